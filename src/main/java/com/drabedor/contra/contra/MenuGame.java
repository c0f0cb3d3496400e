/*
 * Builds and runs the start menu. onLoadResources loads the textures, music and firing sound, and
 * it must run before onLoadScene, which builds a Scene from those regions. The scene's update
 * handler lays every sprite out against the current camera on each tick. Tapping an invisible
 * ButtonSprite sets one of isNew, isCont or isHack and sets count to 1. The handler then steps
 * count once per tick, reveals three bullet sprites with a sound, and finally starts a new game,
 * continues, calls sendSMS or resets the menu. newGame and continueGame unload the menu's
 * resources and pass control to a Loading scene through SceneSwitcher.
 */
package com.drabedor.contra.contra;

import android.util.Log;

import com.drabedor.contra.scenemanager.IScenePattern;
import com.drabedor.contra.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * A menu scene in the IScenePattern lifecycle: onLoadResources, then onLoadScene, then
 * onUnloadResoures once the menu hands off to a game screen.
 */
public class MenuGame implements IScenePattern{
	private Scene mScene;
	private BitmapTextureAtlas buttonAtlas;
	private TiledTextureRegion buttonRegion;
	private AnimatedSprite buttonNewSprite;
	private AnimatedSprite buttonContSprite;
	private AnimatedSprite buttonHackSprite;
	private AnimatedSprite textSprite;
	private BitmapTextureAtlas textAtlas;
	private TiledTextureRegion textRegion;
	private BitmapTextureAtlas personAtlas;
	private TiledTextureRegion personRegion;
	private AnimatedSprite personSprite;
	private BitmapTextureAtlas bullet1Atlas;
	private TiledTextureRegion bullet1Region;
	private AnimatedSprite bullet1Sprite;
	private BitmapTextureAtlas bullet2Atlas;
	private TiledTextureRegion bullet2Region;
	private AnimatedSprite bullet2Sprite;
	private BitmapTextureAtlas bullet3Atlas;
	private TiledTextureRegion bullet3Region;
	private AnimatedSprite bullet3Sprite;
	private BitmapTextureAtlas virtualButtonAtlas;
	private TiledTextureRegion virtualButtonRegion;
	private ButtonSprite virtualNew, virtualCont, virtualHack;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	private AnimatedSprite medalSprite;
	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion numbRegion;
	/**
	 * Four counter sprites drawn from one number sheet: slot 0 always shows tile 10, and slots 1
	 * to 3 show the hundreds, tens and units digits of mainGame.infoLife.
	 */
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private AnimatedSprite stageSprite;
    private AnimatedSprite buttonMuteSprite;
	public Music backGroundMusic;
	public Sound soundFire;
	/**
	 * Only one of isCont, isNew and isHack is set per tap, and it records which button started the
	 * firing animation.
	 */
	private boolean isCont = false;
	private boolean isNew = false;
	private boolean isHack = false;
    /**
     * Animation step and tap lock: 0 means idle and taps are accepted, 1 is set by a tap, and from
     * then on the update handler increments it on each gated tick until the chosen action runs or
     * the state is reset to 0.
     */
    private int count = 0;
	MainGame mainGame ;
	/**
	 * Time at which resources were loaded; the update handler does nothing until 40 ms after this.
	 */
	private long testTime;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Camera bounds, recomputed on every gated tick so the layout follows the camera's current
	 * center and size.
	 */
	float xCen;
	float xMin;
	float xMax;
	float yCen;
	float  yMin;
	float width;
	float height;

	//Main game //Width height screen
	public MenuGame(MainGame myGame, int pCameraWidth, int pCameraHeight){
		// The camera size is kept so onLoadScene can recenter the camera and so Loading and the
		// game screens are built with the same dimensions.
		mainGame = myGame;
		CAMERA_WIDTH = pCameraWidth;
		CAMERA_HEIGHT = pCameraHeight;
	}
	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The asset base path is global factory state, so the order matters: the menu art loads
		// from menu/, the medal and digits from button/, and the stage sheet from the root.
		BitmapTextureAtlasTextureRegionFactory
		.setAssetBasePath("menu/");
		
        // A 177x156 atlas cut into 1 column and 3 rows gives three 177x52 tiles. The layout uses
        // tile 0 for new, tile 1 for continue and tile 2 for the third button, and it sizes the
        // touch areas to 177x52 to match.
        this.buttonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 177, 156, TextureOptions.BILINEAR);
        if(MainGame.isVietNam){
        	this.buttonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.buttonAtlas, mainGame.getAssets(), "menuButtonFT.png", 0, 0, 1, 3);
        }else{
        	this.buttonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.buttonAtlas, mainGame.getAssets(), "menuButtonFT.png", 0, 0, 1, 3);
        }
        this.buttonAtlas.load();
		
        this.textAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 382, 158, TextureOptions.BILINEAR);
        this.textRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.textAtlas, mainGame.getAssets(), "menu-text.png", 0, 0, 1, 1);
        this.textAtlas.load();
        
        this.personAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 171, 140, TextureOptions.BILINEAR);
        this.personRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.personAtlas, mainGame.getAssets(), "menu-person.png", 0, 0, 1, 1);
        this.personAtlas.load();
        
        this.bullet1Atlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 30, 30, TextureOptions.BILINEAR);
        this.bullet1Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.bullet1Atlas, mainGame.getAssets(), "menu-bullet1.png", 0, 0, 1, 1);
        this.bullet1Atlas.load();
        
        this.bullet2Atlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 20, 20, TextureOptions.BILINEAR);
		this.bullet2Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.bullet2Atlas, mainGame.getAssets(), "menu-bullet2.png", 0, 0, 1, 1);
		this.bullet2Atlas.load();	
		
		this.bullet3Atlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 15, 15, TextureOptions.BILINEAR);
		this.bullet3Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.bullet3Atlas, mainGame.getAssets(), "menu-bullet3.png", 0, 0, 1, 1);
		this.bullet3Atlas.load();	
		
		// A 20x10 image split into two 10x10 tiles, which the ButtonSprite uses for its states;
		// the buttons are stretched to 177x52 during layout.
		this.virtualButtonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 20, 10, TextureOptions.BILINEAR);
		this.virtualButtonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.virtualButtonAtlas, mainGame.getAssets(), "menu-virtual-button.png", 0, 0, 2, 1);
		this.virtualButtonAtlas.load();
		
		BitmapTextureAtlasTextureRegionFactory
		.setAssetBasePath("button/");
		
		this.medalAtlas = new BitmapTextureAtlas(mainGame.getEngine().getTextureManager(), 14, 30, TextureOptions.BILINEAR);
		this.medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1, 1);
		this.medalAtlas.load();
		
		this.numbAtlas = new BitmapTextureAtlas(mainGame.getEngine().getTextureManager(), 60, 60, TextureOptions.BILINEAR);
		// 60x60 cut into 4 columns and 3 rows gives twelve 15x20 tiles. Indices 0 to 9 are picked
		// by digit value, and the 15 px tile width matches the 15 px digit spacing in the layout.
		this.numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		this.numbAtlas.load();
		
		BitmapTextureAtlasTextureRegionFactory
		.setAssetBasePath("");
		
		this.stageAtlas = new BitmapTextureAtlas(mainGame.getEngine().getTextureManager(), 400, 320, TextureOptions.BILINEAR);
		// 400x320 cut into 2 columns and 8 rows gives sixteen 200x40 tiles, indexed by infoStage -
		// 1.
		this.stageRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.stageAtlas, mainGame.getAssets(), "stage.png", 0, 0, 2, 8);
		this.stageAtlas.load();
        
        this.testTime = System.currentTimeMillis();
                 
		// If the music fails to load, the IOException is logged and backGroundMusic stays null;
		// the update handler checks for null before playing it.
		MusicFactory.setAssetBasePath("music/");
		try {
			this.backGroundMusic = MusicFactory.createMusicFromAsset(mainGame.getEngine().getMusicManager(), mainGame, "menu.mp3");
			this.backGroundMusic.setLooping(true);
			this.backGroundMusic.setVolume(0.8f);
		} catch (final IOException e) {
			Debug.e(e);
		}
		SoundFactory.setAssetBasePath("music/");
		try {
			this.soundFire=SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.mp3");
		} catch (final IOException e) {
		  e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(final BaseGameActivity mBaseGameActivity) {
		Log.e(">>>>>>>>>>>>>>>>>>>>", "hien thi quang cao");
		mainGame.handler.sendMessage(mainGame.handler.obtainMessage(200));
		this.mScene = new Scene();
		this.mScene.setBackground(new Background(0,0,0));
		
		// Stops the camera following any entity and recenters it, because the layout is computed
		// from the camera center and would otherwise land wherever the camera was left.
		mainGame.mCamera.setChaseEntity(null);
       	mainGame.mCamera.setCenter(CAMERA_WIDTH/2,CAMERA_HEIGHT/2);
		
        // Every sprite starts at 0,0; the update handler sets its real position on each tick.
        this.textSprite = new AnimatedSprite(0,0, this.textRegion,mainGame.getVertexBufferObjectManager());        
        this.mScene.attachChild(this.textSprite);
        
		this.buttonNewSprite = new AnimatedSprite(0,0, this.buttonRegion,mainGame.getVertexBufferObjectManager());        
		this.mScene.attachChild(this.buttonNewSprite);
		
		this.buttonHackSprite = new AnimatedSprite(0,0, this.buttonRegion,mainGame.getVertexBufferObjectManager());        
		this.mScene.attachChild(this.buttonHackSprite);
		
		this.personSprite = new AnimatedSprite(0,0, this.personRegion,mainGame.getVertexBufferObjectManager());        
        this.mScene.attachChild(this.personSprite);
        
        this.bullet1Sprite = new AnimatedSprite(0,0, this.bullet1Region,mainGame.getVertexBufferObjectManager());
        this.bullet2Sprite = new AnimatedSprite(0,0, this.bullet2Region,mainGame.getVertexBufferObjectManager());
        this.bullet3Sprite = new AnimatedSprite(0,0, this.bullet3Region,mainGame.getVertexBufferObjectManager());
        // The bullets stay hidden until the firing animation reveals them one by one.
        bullet1Sprite.setVisible(false);
        bullet2Sprite.setVisible(false);
        bullet3Sprite.setVisible(false);
        
        // testCont refreshes mainGame.isCont. Only when it is 1 are virtualCont and
        // buttonContSprite created, so both stay null otherwise, and the layout touches them only
        // under the same isCont == 1 check.
        mainGame.testCont();
        if(mainGame.isCont == 1){
        	this.virtualCont = new ButtonSprite(0,0,this.virtualButtonRegion,mainGame.getVertexBufferObjectManager(),
        			new ButtonSprite.OnClickListener(){
    					@Override
    					public void onClick(ButtonSprite buttonSprite,
    							float pTouchAreaLocalX,
    							float pTouchAreaLocalY) {
    						// The count == 0 guard lets only the first tap through; later taps on
    						// any button are ignored until count is reset to 0.
    						if(count == 0){
    							isCont = true;
    							count = 1;
    						}
    					}   
    				}
        	 );
            mScene.attachChild(this.virtualCont);
            this.mScene.registerTouchArea(this.virtualCont);
            
            this.buttonContSprite = new AnimatedSprite(0,0, this.buttonRegion,mainGame.getVertexBufferObjectManager());        
            this.mScene.attachChild(this.buttonContSprite);
        }        
        
        
        //bullet chi co the them sau nut continue
        this.mScene.attachChild(this.bullet1Sprite);
        this.mScene.attachChild(this.bullet2Sprite);
        this.mScene.attachChild(this.bullet3Sprite);
        
        // The new-game touch area is always registered, whatever the other flags are.
        this.virtualNew = new ButtonSprite(0,0,this.virtualButtonRegion,mainGame.getVertexBufferObjectManager(),
			new ButtonSprite.OnClickListener(){
				@Override
				public void onClick(ButtonSprite buttonSprite,
						float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					if(count == 0){
						isNew = true;
						count = 1;
					}
				}   
			}
        );
        this.mScene.attachChild(this.virtualNew);
        this.mScene.registerTouchArea(this.virtualNew);
        
        this.virtualHack = new ButtonSprite(0,0,this.virtualButtonRegion,mainGame.getVertexBufferObjectManager(),
			new ButtonSprite.OnClickListener(){
				@Override
				public void onClick(ButtonSprite buttonSprite,
						float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					if(count == 0){
						isHack = true;
						count = 1;
					}
				}   
			}
        );
        this.mScene.attachChild(this.virtualHack);
        // The third button is touchable only when isVietNam is set; otherwise its art is hidden
        // and virtualHack, though attached, never receives touches, so isHack cannot be set.
        if(MainGame.isVietNam)
        	this.mScene.registerTouchArea(this.virtualHack);
        else buttonHackSprite.setVisible(false);
        
        this.medalSprite = new AnimatedSprite(0,0, this.medalRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.medalSprite);
        
        this.numbSprite[0] = new AnimatedSprite(0,0, this.numbRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.numbSprite[0]);
        this.numbSprite[0].setCurrentTileIndex(10);
        
        this.numbSprite[1] = new AnimatedSprite(0,0, this.numbRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.numbSprite[1]);
        // Digit extraction: for infoLife 125, 125/100%10 = 1, 125/10%10 = 2 and 125%10 = 5. Adding
        // 10 and taking %10 again maps a negative remainder into 0 to 9, so -3 gives tile 7.
        this.numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10+10)%10);
        
        this.numbSprite[2] = new AnimatedSprite(0,0, this.numbRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.numbSprite[2]);
        this.numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10+10)%10);
        
        this.numbSprite[3] = new AnimatedSprite(0,0, this.numbRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.numbSprite[3]);
        this.numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife%10+10)%10));
        
        this.stageSprite = new AnimatedSprite(0,0, this.stageRegion,mainGame.getEngine().getVertexBufferObjectManager());
        this.mScene.attachChild(this.stageSprite);
        // Stage numbers start at 1: stage 1 shows tile 0, and the valid range is 1 to 16 for this
        // sheet.
        this.stageSprite.setCurrentTileIndex(mainGame.infoStage - 1);

		this.mScene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Only the 40 ms check after load gates ticks; after that, every frame runs the
				// layout and advances count.
				if(System.currentTimeMillis() > testTime + 40){

					// Checked on every tick, so the music is started again whenever it is not
					// playing.
					if(backGroundMusic != null && !backGroundMusic.isPlaying()) backGroundMusic.play();
					 xCen = mainGame.getCamera().getCenterX();
					 yCen = mainGame.getCamera().getCenterY();
					 width = mainGame.getCamera().getWidth();
					 height = mainGame.getCamera().getHeight();
					  xMin = xCen - width/2;
					  xMax = xCen + width/2;
					  yMin = yCen - height/2;

					// The medal uses personSprite's position from the previous tick, because the
					// person is placed further down; on the first tick that value is still 0. The
					// digits sit 18 px to its right and 15 px apart.
					medalSprite.setPosition(personSprite.getX(), yMin);
					numbSprite[0].setPosition(medalSprite.getX() + 18, yMin);
					numbSprite[1].setPosition(medalSprite.getX() + 18 + 15, yMin);
					numbSprite[2].setPosition(medalSprite.getX() + 18 + 30, yMin);
					numbSprite[3].setPosition(medalSprite.getX() + 18 + 45, yMin);
					// Centers the stage label horizontally on the left edge of the hundreds digit,
					// 32 px below the top of the camera.
					stageSprite.setPosition(numbSprite[1].getX() - stageSprite.getWidth()/2, yMin + 32);
					// Text and person share equal side margins of (width-576)/4. With an 800-wide
					// camera that is 56 px, so the text starts at xMin+56 and the person ends at
					// xMax-56.
					textSprite.setPosition(xMin + (width-576)/4, yMin + 80);
					personSprite.setPosition(xMax - (width-576)/4 - personSprite.getWidth(), yMin+96);

					if(MainGame.isVietNam){
						if(mainGame.isCont == 1){	
							buttonNewSprite.setCurrentTileIndex(0);
							// Three-button row with side margins of (width-576)/6 and the continue
							// button centered; for width 800 the margin is about 37.3 px.
							buttonNewSprite.setPosition(xMin + (width-576)/6, yMin + 320);
							// Stretches each invisible touch area to the 177x52 button tile and
							// places it on that tile, so a tap lands exactly on the visible
							// button.
							virtualNew.setSize(177, 52);
							virtualNew.setPosition(xMin + (width-576)/6, yMin + 320);
							
							buttonContSprite.setCurrentTileIndex(1);	
							buttonContSprite.setPosition(xCen - buttonContSprite.getWidth()/2,yMin + 320);	
							virtualCont.setSize(177, 52);
							virtualCont.setPosition(xCen - buttonContSprite.getWidth()/2,yMin + 320);

							buttonHackSprite.setCurrentTileIndex(2);
							buttonHackSprite.setPosition(xMax - (width-576)/6 - buttonHackSprite.getWidth(), yMin+320);
							virtualHack.setSize(177, 52);
							virtualHack.setPosition(xMax - (width-576)/6 - buttonHackSprite.getWidth(), yMin+320);
						}else{
							buttonNewSprite.setCurrentTileIndex(0);
							// Two-button rows use margins of (width-384)/4; for width 800 that
							// puts each button 104 px in from its edge.
							buttonNewSprite.setPosition(xMin + (width-384)/4, yMin + 320);
							virtualNew.setSize(177, 52);
							virtualNew.setPosition(xMin + (width-384)/4, yMin + 320);
							buttonHackSprite.setCurrentTileIndex(2);
							buttonHackSprite.setPosition(xMax - (width-384)/4 - buttonHackSprite.getWidth(), yMin+320);
							virtualHack.setSize(177, 52);
							virtualHack.setPosition(xMax - (width-384)/4 - buttonHackSprite.getWidth(), yMin+320);
						}
					}else{
						if(mainGame.isCont == 1){
							buttonNewSprite.setCurrentTileIndex(0);
							buttonNewSprite.setPosition(xMin + (width-384)/4, yMin + 320);
							virtualNew.setSize(177, 52);
							virtualNew.setPosition(xMin + (width-384)/4, yMin + 320);

							buttonContSprite.setCurrentTileIndex(1);
							buttonContSprite.setPosition(xMax - (width-384)/4 - buttonContSprite.getWidth(), yMin+320);
							virtualCont.setSize(177, 52);
							virtualCont.setPosition(xMax - (width-384)/4 - buttonContSprite.getWidth(), yMin+320);
						}else{
							buttonNewSprite.setCurrentTileIndex(0);
							buttonNewSprite.setPosition(xCen - buttonNewSprite.getWidth()/2, yMin + 320);
							virtualNew.setSize(177, 52);
							virtualNew.setPosition(xCen - buttonNewSprite.getWidth()/2, yMin + 320);
						}
					}


					// Timeline after a tap: at count 1 the bullets are placed once over the tapped
					// button at fixed offsets, and count then steps by 1 per tick. The bullets
					// appear with a sound at 6, 12 and 18, and the action runs from 19 on.
					if(count > 0){
						if(count == 1){
							if(isCont){
								bullet1Sprite.setPosition(buttonContSprite.getX() + 20, buttonContSprite.getY() + 5);
								bullet2Sprite.setPosition(buttonContSprite.getX() + 130, buttonContSprite.getY() + 15);
								bullet3Sprite.setPosition(buttonContSprite.getX() + 80, buttonContSprite.getY() + 30);
							}else if(isNew){
								bullet1Sprite.setPosition(buttonNewSprite.getX() + 20, buttonNewSprite.getY() + 5);
								bullet2Sprite.setPosition(buttonNewSprite.getX() + 130, buttonNewSprite.getY() + 15);
								bullet3Sprite.setPosition(buttonNewSprite.getX() + 80, buttonNewSprite.getY() + 30);
							}else if(isHack){
								bullet1Sprite.setPosition(buttonHackSprite.getX() + 20, buttonHackSprite.getY() + 5);
								bullet2Sprite.setPosition(buttonHackSprite.getX() + 130, buttonHackSprite.getY() + 15);
								bullet3Sprite.setPosition(buttonHackSprite.getX() + 80, buttonHackSprite.getY() + 30);
							}
						}
						count ++;
						if(count == 6){
							bullet1Sprite.setVisible(true);
							soundFire.play();
						}
						if(count == 12){
							bullet2Sprite.setVisible(true);
							soundFire.play();
						}
						if(count == 18){
							bullet3Sprite.setVisible(true);
							soundFire.play();
						}
						if(count > 18){
							// Outside the isVietNam case an Internet connection is required: a
							// toast is shown and all flags, count and bullets are reset so the
							// menu accepts a tap again.
							if(!MainGame.isVietNam && !MainGame.isInternet){
								mainGame.showToast("You must connect to Internet to play Game!");
								count = 0;
								isCont = isNew = isHack = false;
								bullet1Sprite.setVisible(false);
								bullet2Sprite.setVisible(false);
								bullet3Sprite.setVisible(false);
							}else if(isNew){
								newGame();
							}else if(isCont){
								// Continuing on stage 2 goes through sendSMS(0) unless regGame is
								// 1, and the menu is reset. Otherwise the game continues if lives
								// remain, or reports that none are left.
								if(mainGame.infoStage == 2 && mainGame.regGame != 1){
									mainGame.sendSMS(0);
									isCont = false;
									count = 0;
									bullet1Sprite.setVisible(false);
									bullet2Sprite.setVisible(false);
									bullet3Sprite.setVisible(false);
								}else if(mainGame.infoLife > 0){
									continueGame();
								}else continueGameWithoutLife();
							}else {
								// The remaining case, where only isHack can be set, calls
								// sendSMS(1) and resets the menu for another tap.
								isHack = false;
								count = 0;
								mainGame.sendSMS(1);
								bullet1Sprite.setVisible(false);
								bullet2Sprite.setVisible(false);
								bullet3Sprite.setVisible(false);
							}
						}
					}

				}
			}
			@Override
			public void reset() {	}
		});

		return this.mScene;
	}
	/**
	 * Runs the same new or continue choice as the end of the animation, but skips the Internet and
	 * stage 2 checks. It does nothing when neither isNew nor isCont is set.
	 */
	public void processSuggestLife(){
		if(isNew){
			newGame();
		}else if(isCont){
			if(mainGame.infoLife > 0){				
				continueGame();
			}
			else continueGameWithoutLife();
		}
	}
	/**
	 * resetInfo runs first so that the infoStage given to GameScreen2D is the reset value. A new
	 * game always opens the 2D screen.
	 */
	public void newGame(){
		mainGame.resetInfo();

		MainGame.isLoading = true;
		// The menu's textures and audio are released before the loading scene is built, so this
		// scene's sprites must not be shown again without reloading them.
		onUnloadResoures(mainGame);
		mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH,CAMERA_HEIGHT);
		mainGame.myLoading.onLoadResources(mainGame);
		// The loading scene is created and loaded here and handed to SceneSwitcher along with the
		// game screen that follows it.
		Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);
		mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH,CAMERA_HEIGHT,mainGame.infoStage);
		SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, loadScene, mainGame.myLoading, true);
		System.out.println("SWITCH");
		// mySttScene records which screen is active; continueGame sets SCENE_GAME3D instead when
		// it opens the 3D screen.
		mainGame.mySttScene = MainGame.SCENE_GAME;
	}
	/**
	 * Follows the same handoff as newGame but keeps the current info, so play resumes at
	 * mainGame.infoStage.
	 */
	public void continueGame(){
		MainGame.isLoading = true;
		onUnloadResoures(mainGame);
		mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH,CAMERA_HEIGHT);
		mainGame.myLoading.onLoadResources(mainGame);
		Scene loadScene = mainGame.myLoading.onLoadScene(mainGame);
		// Stages 2 and 4 use the 3D screen (SCENE_GAME3D); all others use the 2D screen
		// (SCENE_GAME).
		if(mainGame.infoStage ==2 || mainGame.infoStage ==4){		
			mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH,CAMERA_HEIGHT, mainGame.infoStage);
			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen3D, loadScene, mainGame.myLoading, true);
			mainGame.mySttScene = MainGame.SCENE_GAME3D;	
		}else{
			mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH,CAMERA_HEIGHT,mainGame.infoStage);
			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, loadScene, mainGame.myLoading, true);
			mainGame.mySttScene = MainGame.SCENE_GAME;		
		}
	}

	public void continueGameWithoutLife(){
		// Clears the tap state and hides the bullets so another button can be tapped; the message
		// then depends on isVietNam.
		isCont = false;
		count = 0;
		bullet1Sprite.setVisible(false);
		bullet2Sprite.setVisible(false);
		bullet3Sprite.setVisible(false);
		if(MainGame.isVietNam)
			mainGame.showToast("Bạn đã hết mạng chơi, hãy mua thêm mạng hoặc chơi lại từ đầu!");
		else mainGame.showToast("Run out of life!");
	}
	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		// Each null check lets this run even if onLoadResources never ran or an asset failed to
		// load; music and sound are released as well as unloaded textures.
		if(this.buttonAtlas != null)
			this.buttonAtlas.unload();
		if(this.textAtlas != null)
			this.textAtlas.unload();
		if(this.personAtlas != null)
			this.personAtlas.unload();
		if(this.bullet1Atlas != null)
			this.bullet1Atlas.unload();
		if(this.bullet2Atlas != null)
			this.bullet2Atlas.unload();
		if(this.bullet3Atlas != null)
			this.bullet3Atlas.unload();
		if(this.virtualButtonAtlas != null)
			this.virtualButtonAtlas.unload();
		if(this.medalAtlas != null)
			this.medalAtlas.unload();
		if(this.numbAtlas != null)
			this.numbAtlas.unload();
		if(this.stageAtlas != null)
			this.stageAtlas.unload();
		if(backGroundMusic != null)
			backGroundMusic.release();
		if(this.soundFire != null)
			this.soundFire.release();
	}

	/**
	 * True stops the scene from updating, which pauses both the layout and the firing animation.
	 * mScene exists only after onLoadScene, so this must not be called before it.
	 */
	public void setIgnoreUpdateScene(boolean isUpdate) {
		this.mScene.setIgnoreUpdate(isUpdate);
	}

	/**
	 * Redraws the three life digits with the same formula used in onLoadScene. Any exception is
	 * swallowed, including the null sprites seen when this is called before onLoadScene.
	 */
	public void updateDisplayInfo(){
		try{

				numbSprite[1].setCurrentTileIndex((mainGame.infoLife/100%10+10)%10);
				numbSprite[2].setCurrentTileIndex((mainGame.infoLife/10%10+10)%10);
				numbSprite[3].setCurrentTileIndex(Math.max(0,(mainGame.infoLife%10+10)%10));

		}catch(Exception e){}	
	}

}
