/*
 * Drives the player character of a side-scrolling shooter. It loads the character, splash, bullet
 * and explosion textures, builds an animated sprite tied to a Box2D body, and runs a state machine
 * over stand, lie, run, jump, fall and die states. The owning screen calls update every frame;
 * update paces bullet movement to 16 ms steps and input plus the state machine to TIME_UPDATE
 * steps. Meanwhile the physics connector checks water, moves the camera and toggles platform
 * collision on every physics step. Bullets use ten pooled slots and explosions fifty, all created
 * hidden in create2 and reused. The constructor loads textures, create, create2 and create3 must
 * run before update, and unload ends the object's use.
 */
package com.drabedor.contra.contra;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Positions here are scene pixels with y growing downward, so a negative vertical velocity moves
 * the character up; physics transforms divide pixels by 32 to get Box2D units.
 */
public class MainCharacter2D {
	/**
	 * Owning screen; it supplies the engine, scene, camera, physics world, water tiles, sounds and
	 * the shared game info (lives, starting gun) that this class reads and writes.
	 */
	GameScreen2D myGameScreen;

	/**
	 * Loads every texture at construction, so the engine's texture manager must already exist;
	 * sprites are only made later by the create methods.
	 */
	public MainCharacter2D(GameScreen2D myGameScreen) {
		this.myGameScreen = myGameScreen;
		onLoadResource();
	}

	/**
	 * mySprite is the character, built in create; waterSprite is the splash drawn at the water
	 * line, built in create3 and hidden until checkWater3 finds the character in water.
	 */
	public AnimatedSprite mySprite, waterSprite;
	/**
	 * Dynamic body built in create; the state handlers overwrite its velocity on every action
	 * tick, so speed applied elsewhere lasts only until the next tick.
	 */
	public Body myBody;

	/**
	 * TIME_UPDATE is the minimum milliseconds between input/state ticks, SIZE_CELL_MAP the map
	 * cell size in pixels, and the TYPE_GUN values are what myGunType and typeBullet hold and what
	 * fire and updateBullet switch on.
	 */
	public final static int TIME_UPDATE = 65, SIZE_CELL_MAP = 64,
			TYPE_GUN_R = 10, TYPE_GUN_F = 20, TYPE_GUN_M = 30, TYPE_GUN_S = 40,
			TYPE_GUN_L = 50;
	private TiledTextureRegion myRegion, waterRegion, bullet_R_Region,
			bullet_MS_Region, bulletExplodeRegion,bullet_F_Region;
	private BitmapTextureAtlas myAtlas, waterAtlas, bullet_R_Atlas,
			bullet_MS_Atlas, bulletExplodeAtlas, bullet_F_Atlas;

	/**
	 * STT values are the states held in myStt, numbered to match the Status comments on the
	 * animation arrays; the Y_STT values are the vertical phase counter that updateInfo moves
	 * between Y_STT_UP and Y_STT_DOWN.
	 */
	private static final int WIDTH_SPRITE = 64,
	HEIGHT_SPRITE = 128, // Height Sprite Image
			STT_STAND_NORMAL = 0, STT_STAND_NORMAL_WATER = 1, STT_STAND_UP = 2,
			STT_STAND_UP_WATER = 3, STT_LIE = 4, STT_LIE_WATER = 5,
			STT_RUN = 6, STT_RUN_WATER = 7, STT_RUN_UP = 8,
			STT_RUN_UP_WATER = 9, STT_RUN_DOWN = 10, STT_RUN_DOWN_WATER = 11,
			STT_JUMP = 12, STT_FALL = 13, STT_DIE = 14,
			Y_STT_UP = 1,
								Y_STT_DOWN = 3,
								Y_STT_TRANSITION = 2,
								Y_STT_TRANSITION2 = 3,
			Y_STT_TRANSITION3 = 4, Y_STT_TRANSITION4 = 5,Y_STT_TRANSITION5 = 6;

	/**
	 * Current gun, one of the TYPE_GUN values; set from the saved game info in create2, changed by
	 * getReward, and reset to TYPE_GUN_R on death.
	 */
	public int myGunType;
	/**
	 * addVx and addVy are the run speed and jump speed in physics units per second; the stand,
	 * stand-up and lie handlers compare velocity magnitudes to exactly these values to tell this
	 * tick's input from leftover motion.
	 */
	private static final int BULLET_TYPE_UP = 5,
			BULLET_TYPE_RIGHT = 15,
			BULLET_TYPE_RIGHT_UP = 10,
			BULLET_TYPE_RIGHT_DOWN = 20,
			BULLET_TYPE_DOWN = 25,
			BULLET_TYPE_LEFT_DOWN = 30,
			BULLET_TYPE_LEFT_UP = 40,
			BULLET_TYPE_LEFT = 35,
	DIRECTION_LEFT = 1, DIRECTION_RIGHT = 2,
			addVx = 5, addVy = 12;
	/**
	 * ratioXFly damps horizontal speed in the air when no direction is held, ratioXLand does the
	 * same on the ground, vyChangeFall is the downward speed above which a running state becomes a
	 * fall, and ratioY scales vertical speed every frame in update.
	 */
	private static final float ratioY=1.f,ratioXFly=0.7f, ratioXLand=0.1f, vyChangeFall=0.5f;

	// state of the main character
	private int timeCreate=0,myYStt = Y_STT_TRANSITION, myStt = STT_JUMP, myDirection = DIRECTION_RIGHT;
	/**
	 * Millisecond timestamps from System.currentTimeMillis that update uses to pace bullet steps,
	 * action ticks and the periodic garbage collection.
	 */
	private long lastTime, lastTimeBullet,timeTestVibrate,lastTimeGc;
	/**
	 * False until the first update call, which only seeds the timestamps and places the camera.
	 */
	private boolean testTime;
	/**
	 * Velocity copied from the body at the start of each action tick by updateInfo, then changed
	 * by the state handlers before being written back.
	 */
	private float vx, vy;
	/**
	 * Held-key flags for the current action tick, set by getKey after resetKey2 clears them;
	 * checkWater clears isJump while in water, and action forces isFire true before firing.
	 */
	private boolean isRight, isLeft, isUp, isDown, isFire, isJump;
	/**
	 * countWater and countFire are tick counters modulo 4 and 12 that space out checkWater2 and
	 * firing; lastIndexBullet is the last bullet slot handed out by testBullet.
	 */
	private int countWater, countFire = 0, lastIndexBullet = 0;
	/**
	 * isCollision mirrors which mask the body's fixture currently has, so the filter is rewritten
	 * only on a change; isCollideDown is a landing signal set from outside by setCollideDown and
	 * consumed by actionJump or actionFall.
	 */
	private boolean isCollision = true, isCollideDown = false;
	
	/**
	 * Bullet slot i owns index i in all seven ten-element sprite arrays and in the isUse,
	 * typeBullet and add*Bullet arrays; typeBullet[i] decides which of them updateBullet moves.
	 */
	public AnimatedSprite[] bullet_R_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_MS1_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_MS2_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_MS3_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_MS4_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_MS5_Sprite=new AnimatedSprite[10];
	public AnimatedSprite[] bullet_F_Sprite=new AnimatedSprite[10];
	/**
	 * Explosion pool of fifty sprites, independent of the bullet slots; isUseExp marks the taken
	 * entries.
	 */
	public AnimatedSprite[] bulletExpSprite=new AnimatedSprite[50];
	/**
	 * True while slot i has a bullet in flight; updateBullet clears it when the bullet leaves the
	 * camera view or its sprite is hidden.
	 */
	private boolean[] isUse=new boolean[10];
	private boolean[] isUseExp=new boolean[50];
	
	/**
	 * Per-slot step in pixels added to a bullet's position each bullet tick; the first pair drives
	 * bullet_R, bullet_F and bullet_MS1, and pairs 2 to 5 drive bullet_MS2 to bullet_MS5.
	 */
	private float[] addXBullet=new float[10],addYBullet=new float[10];
	private float[] addX2Bullet=new float[10],addY2Bullet=new float[10];
	private float[] addX3Bullet=new float[10],addY3Bullet=new float[10];
	private float[] addX4Bullet=new float[10],addY4Bullet=new float[10];
	private float[] addX5Bullet=new float[10],addY5Bullet=new float[10];
	//bullet_M,bullet_S dồn cung 1 lan sprite
	private int[] typeBullet=new int[10];

	/**
	 * Frame durations in milliseconds for AnimatedSprite.animate; each array's length must equal
	 * the tile range passed with it, e.g. ANIMATE_RUN's four entries match tiles 0 to 3.
	 * ANIMATE_DIE's long last frame holds tile 17 so that actionDie sees it on a tick.
	 */
	private static final long[] ANIMATE_STAND_NORMAL = {}, // Status : 0
			ANIMATE_STAND_NORMAL_WATER = {}, // Status : 1
			ANIMATE_STAND_UP = {}, // Status : 2
			ANIMATE_STAND_UP_WATER = {}, // Status : 3
			ANIMATE_LIE = {}, // Status : 4
			ANIMATE_LIE_WATER = {}, // Status : 5
			ANIMATE_RUN = { 75, 75, 75, 75 }, // Status : 6
			ANIMATE_RUN_WATER = { 75, 75, 75, 75 }, // Status : 7
			ANIMATE_RUN_UP = { 75, 75, 75, 75 }, // Status : 8
			ANIMATE_RUN_UP_WATER = { 75, 75, 75, 75 }, // Status : 9
			ANIMATE_RUN_DOWN = { 75, 75, 75, 75 }, // Status : 10
			ANIMATE_RUN_DOWN_WATER = { 75, 75, 75, 75 }, // Status : 11
			ANIMATE_JUMP = { 75, 75, 75, 75 }, // Status : 12
			ANIMATE_FALL = {}, // Status : 13
			ANIMATE_DIE = { 400, 7500 }, // Status : 14
			BULLET_ANIMATE_F = { 30, 30, 30, 30, 30, 30, 30, 30 },
			ANIMATED_BULLET_EXP = {75,75,7500},
			ANIMATED_WATER = {200,200};

	/**
	 * Bullet speed in pixels per bullet tick along the firing direction, before the per-gun
	 * multipliers in updateBullet.
	 */
	private static final float ADD_XY_BULLET = 10.4f;
	private static final int BULLET_0 = 1, BULLET_M = 2, BULLET_L = 3,
			BULLET_S = 4, BULLET_F = 5,SIZE_BULLET_M=12;

	/**
	 * Muzzle offsets from the sprite's top-left corner, indexed by the current tile index; fire
	 * mirrors gunX when facing left and uses the sprite center for tiles whose gunX is 0. Both
	 * arrays are 32 long, covering every index of the 24-tile sheet.
	 */
	private static final int gunX[] = { 60, 62, 64, 61, 59, 33,
			55, 55, 55, 54, 67, 60,
			52, 53, 52, 52, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 },
			gunY[] = { 52, 52, 50, 52, 50, 5,
					23, 23, 23, 24, 80, 46,
					75, 75, 73, 75, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Bullet pool size; testBullet cycles indexes modulo this value, so it must not exceed the
	 * ten-element bullet arrays.
	 */
	public static final int nBullet=10;
	
	/**
	 * Each atlas is sized to hold its asset's tile grid exactly, and load sends it to the GPU;
	 * unload releases all six.
	 */
	public void onLoadResource() {
		// Asset names below are relative to character/; the base path is set back to empty at the
		// end so loaders elsewhere resolve from the asset root.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("character/");

		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 512, 384, TextureOptions.BILINEAR);
		// 512 by 384 split into 8 columns and 3 rows gives 64 by 128 tiles, matching WIDTH_SPRITE
		// and HEIGHT_SPRITE and the tile indexes 0 to 23 used by setAnimateSprite and gunX.
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				myAtlas, myGameScreen.mainGame.getAssets(),
				"imageMainCharacter.png", 0, 0, 8, 3);
		myAtlas.load();

		waterAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 256, 64, TextureOptions.BILINEAR);
		// Four 64 by 64 tiles: checkWater3 loops tiles 0 and 1 while upright and tiles 2 and 3
		// while lying.
		waterRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				waterAtlas, myGameScreen.mainGame.getAssets(),
				"waterSprite.png", 0, 0, 4, 1);
		waterAtlas.load();
		
		bullet_R_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 16, 16, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_R_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletR.png", 0,0, 1,1);
		bullet_R_Atlas.load();
		
		bullet_MS_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 32, 16, TextureOptions.BILINEAR);
		// Two 16 by 16 tiles; fire shows tile 0 for M and S bullets and tile 1 for laser bullets.
		bullet_MS_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_MS_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletMS.png", 0,0, 2,1);
		bullet_MS_Atlas.load();
		
		bullet_F_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 512, 64, TextureOptions.BILINEAR);
		// Eight 64 by 64 frames, looped by BULLET_ANIMATE_F while an F bullet flies.
		bullet_F_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_F_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletF.png", 0,
						0, 8, 1);
		bullet_F_Atlas.load();
		
	    bulletExplodeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),72, 24, TextureOptions.BILINEAR);
	    // Three 24 by 24 frames; updateExpBullet frees an explosion once it shows the third.
	    bulletExplodeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletExplodeAtlas,
	            myGameScreen.mainGame.getAssets(), "bulletExplode.png", 0, 0, 3, 1);
	    bulletExplodeAtlas.load();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");

	}

	/**
	 * Builds the splash sprite; checkWater3, run by the physics connector from create, reads it on
	 * every physics step.
	 */
	public void create3() {
		waterSprite = new AnimatedSprite(0, 0, waterRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(waterSprite);
		waterSprite.setVisible(false);
	}

	/**
	 * Fills the bullet and explosion pools with hidden sprites at (100, 100) that are only
	 * repositioned when used, and copies the starting gun from the shared game info.
	 */
	public void create2(int column, int row) {
		myGunType=myGameScreen.mainGame.infoGun;
		int i;
		for(i=0;i<50;i++){
			bulletExpSprite[i]=new AnimatedSprite(100, 100, bulletExplodeRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
		for(i=0;i<10;i++){
			bullet_F_Sprite[i]=new AnimatedSprite(100,100,bullet_F_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_F_Sprite[i]);
			bullet_F_Sprite[i].setVisible(false);
			
			bullet_R_Sprite[i]=new AnimatedSprite(100,100,bullet_R_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_R_Sprite[i]);
			// R and M/S/L bullets are drawn at 12 by 12 while F bullets keep their 64-pixel
			// frames; fire centers each bullet on the muzzle using these sizes.
			bullet_R_Sprite[i].setSize(12, 12);
			bullet_R_Sprite[i].setVisible(false);
			
			bullet_MS1_Sprite[i]=new AnimatedSprite(100,100,bullet_MS_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS1_Sprite[i]);
			bullet_MS1_Sprite[i].setSize(12, 12);
			bullet_MS1_Sprite[i].setVisible(false);
			
			bullet_MS2_Sprite[i]=new AnimatedSprite(100,100,bullet_MS_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS2_Sprite[i]);
			bullet_MS2_Sprite[i].setSize(12, 12);
			bullet_MS2_Sprite[i].setVisible(false);
			
			bullet_MS3_Sprite[i]=new AnimatedSprite(100,100,bullet_MS_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS3_Sprite[i]);
			bullet_MS3_Sprite[i].setSize(12, 12);
			bullet_MS3_Sprite[i].setVisible(false);
			
			bullet_MS4_Sprite[i]=new AnimatedSprite(100,100,bullet_MS_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS4_Sprite[i]);
			bullet_MS4_Sprite[i].setSize(12, 12);
			bullet_MS4_Sprite[i].setVisible(false);
			
			bullet_MS5_Sprite[i]=new AnimatedSprite(100,100,bullet_MS_Region,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS5_Sprite[i]);
			bullet_MS5_Sprite[i].setSize(12, 12);
			bullet_MS5_Sprite[i].setVisible(false);
		
		}
	}

	public void create(int column, int row) {
		// column sets x and row sets y, both in 64-pixel cells.
		mySprite = new AnimatedSprite(column * WIDTH_SPRITE, row
				* SIZE_CELL_MAP, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());

		// camera => Main Player
		myGameScreen
				.getCamera()
				.setCenter(myGameScreen.getCamera().getCenterX(),
						mySprite.getY() + mySprite.getHeight() / 2);

		Vector2[] khung = new Vector2[6];
		// Sprite width 64 gives a ratio of 32, so the vertices below are pixel offsets divided by
		// 32, e.g. 14 px becomes 0.4375 units: a hexagon 28 pixels wide and 24 high around the
		// body center.
		final float ratio = 2048f / mySprite.getWidthScaled();
		khung[0] = new Vector2(14 / ratio, 0);
		khung[1] = new Vector2(7 / ratio, 12 / ratio);
		khung[2] = new Vector2(-7 / ratio, 12 / ratio);
		khung[3] = new Vector2(-14 / ratio, 0);
		khung[4] = new Vector2(-7 / ratio, -12 / ratio);
		khung[5] = new Vector2(7 / ratio, -12 / ratio);

		
		 // Uses the screen's shared fixture definition; the filter it sets on fixture 0 is the one
		 // whose mask the connector below rewrites.
		 myBody = PhysicsFactory.createPolygonBody(myGameScreen.getPhysicsWorld(), mySprite,khung, BodyDef.BodyType.DynamicBody,GameScreen2D.CIRCLE_FIXTURE_DEF);
		// Fixed rotation keeps the character upright; the connector is also told to copy position
		// only, not rotation.
		myBody.setFixedRotation(true);
		

		// Runs on every physics step, separately from action ticks: after copying the body
		// position to the sprite it updates the splash, the camera and the collision mask. Any
		// exception inside is caught and dropped, so a failure silently skips the rest of that
		// step.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true,false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							checkWater3();
							updateCamera();
							// while moving up fast the body passes through platforms
							if (myBody.getLinearVelocity().y < -0.7) {
								// Rising faster than 0.7 units per second switches the mask to
								// MASKBITS_CIRCLE; any other vertical speed restores mask 7.
								// isCollision records the current choice so setFilterData runs
								// only when it changes.
								if (isCollision) {
									isCollision = false;
									Filter filter = myBody.getFixtureList()
											.get(0).getFilterData();
									// isCollision is already false here, so this yields
									// MASKBITS_CIRCLE; the matching line in the else branch yields
									// 7.
									filter.maskBits = isCollision ? (short) 7 : GameScreen2D.MASKBITS_CIRCLE;
									myBody.getFixtureList().get(0).setFilterData(filter);
								}
							} else {
								if (!isCollision) {
									isCollision = true;
									Filter filter = myBody.getFixtureList().get(0).getFilterData();
									filter.maskBits = isCollision ? (short) 7 : GameScreen2D.MASKBITS_CIRCLE;
									myBody.getFixtureList().get(0).setFilterData(filter);
								}
							}
						} catch (Exception e) {
						}
					}
				});
		// Attached after the connector is registered; setAnimateSprite then loops the jump frames,
		// tiles 18 to 21.
		myGameScreen.getScene().attachChild(mySprite);
		myStt=STT_JUMP;
		setAnimateSprite(myStt,true);
		// 50 action ticks, about 3.25 seconds at 65 ms per tick, during which action blinks the
		// sprite and getCollision ignores hits.
		timeCreate=50;
	}

	/**
	 * Applies facing before choosing frames, so a direction change alone needs a call here to flip
	 * the sprite. Still states stop on one tile; moving states loop four-tile ranges at 75 ms per
	 * frame. STT_DIE has no case; checkDie and getCollision start its animation directly.
	 */
	private void setAnimateSprite(int numberSprite, boolean isLoop) {
		if (myDirection == DIRECTION_LEFT) {
			mySprite.setFlippedHorizontal(true);
		} else {
			mySprite.setFlippedHorizontal(false);
		}
		/* SET SPRITE WHEN ANIMATE */
		switch (numberSprite) {
		// Water variants share the frames of their dry states, and falling reuses standing tile 4.
		case STT_STAND_NORMAL:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(4);
			break;
		case STT_STAND_NORMAL_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(4);
			break;
		case STT_STAND_UP:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;
		case STT_STAND_UP_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;
		case STT_LIE:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(10);
			break;
		case STT_LIE_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(10);
			break;
		case STT_RUN:
			mySprite.animate(ANIMATE_RUN, 0, 3, isLoop);
			break;
		case STT_RUN_WATER:
			mySprite.animate(ANIMATE_RUN_WATER, 0, 3, isLoop);
			break;
		case STT_RUN_UP:
			mySprite.animate(ANIMATE_RUN_UP, 6, 9, isLoop);
			break;
		case STT_RUN_UP_WATER:
			mySprite.animate(ANIMATE_RUN_UP_WATER, 6, 9, isLoop);
			break;
		case STT_RUN_DOWN:
			mySprite.animate(ANIMATE_RUN_DOWN, 12, 15, isLoop);
			break;
		case STT_RUN_DOWN_WATER:
			mySprite.animate(ANIMATE_RUN_DOWN_WATER, 12, 15, isLoop);
			break;
		case STT_JUMP:
			mySprite.animate(ANIMATE_JUMP, 18, 21, isLoop);

			break;
		case STT_FALL:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(4);
			break;

		}
	}

	/**
	 * Stores this tick's input and highlights the pressed direction on the on-screen pad; update
	 * calls it once per action tick.
	 */
	public void getKey(boolean isPressLeft, boolean isPressRight,
			boolean isPressUp, boolean isPressDown, boolean isPressFire,
			boolean isPressJump) {
		// Vibrates 50 ms only when a direction key goes from released to pressed since the last
		// tick, not while held; fire and jump never vibrate.
		if(((!isLeft&&isPressLeft)||(!isRight&&isPressRight)||(!isUp&&isPressUp)||!isDown&&isPressDown)){
			//Vibrate
			myGameScreen.getEngine().vibrate(50);
		}
		// Clears all flags before copying so no key from an earlier tick survives.
		resetKey2();
		isLeft = isPressLeft;
		isRight = isPressRight;
		isUp = isPressUp;
		isDown = isPressDown;
		isFire = isPressFire;
		isJump = isPressJump;
		
		// j picks the pad column (0 none, 1 left, 2 right) and i the row (0 none, 1 up, 2 down);
		// left wins over right and up over down when both are held.
		int i = 0, j = 0;
		if (isLeft) {
			j = 1;
		} else if (isRight) {
			j = 2;
		}
		if (isUp) {
			i = 1;
		} else if (isDown) {
			i = 2;
		}
		// Pad index is row*3+column, e.g. up with right gives 1*3+2 = 5 and no key gives 0;
		// exactly one of the nine pad sprites is shown.
		int pos=i * 3 + j;
		for(int i3=0;i3<9;i3++){
			if(i3!=pos){
				myGameScreen.directControlSprite[i3].setVisible(false);	
			}else{
				myGameScreen.directControlSprite[i3].setVisible(true);
			}
		}
	}

	/**
	 * Set by checkWater on each update call; testBullet reads it to block shots while lying in
	 * water.
	 */
	private boolean isUnderSea;

	/**
	 * A water tile contains the character when the character's center is within half a cell
	 * horizontally of the tile's center and below a line half a cell above the tile's top.
	 * Example: a tile at x 128, y 320 has center 160, so a center at (150, 300) counts since
	 * |160-150| < 32 and 300 > 288.
	 */
	private void checkWater() {
		isUnderSea = false;
		final float dWater = SIZE_CELL_MAP;
		final float xCha = getCenterX();
		final float yCha = getCenterY();
		for (int iw = 0; iw < myGameScreen.nWater; iw++) {
			final float xWater = myGameScreen.waterSprite[iw].getX() + dWater
					/ 2;
			final float yWater = myGameScreen.waterSprite[iw].getY();
			if (Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2) {
				isJump = false;
				isUnderSea = true;
			}
		}
	}

	/**
	 * Same containment test as checkWater, run on every physics step to show the splash; the last
	 * matching tile's top becomes the splash's y.
	 */
	private void checkWater3() {
		boolean test=false;
		float yTest=0;
		final float dWater = SIZE_CELL_MAP;
		final float xCha = getCenterX();
		final float yCha = getCenterY();
		for (int iw = 0; iw < myGameScreen.nWater; iw++) {
			final float xWater = myGameScreen.waterSprite[iw].getX() + dWater
					/ 2;
			final float yWater = myGameScreen.waterSprite[iw].getY();
			if (Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2) {
				test=true;
				yTest=yWater;
			}
		}
		if(test){
		    if (myStt==STT_LIE) {
				if (!waterSprite.isVisible()) {
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER,2, 3, true);
				} else {
					// Restarts the lying loop only when the splash is showing an upright frame
					// (tile 0 or 1), so a loop already running is not reset every step; the
					// upright branch does the reverse.
					if (waterSprite.getCurrentTileIndex() < 2) {
						waterSprite.animate(ANIMATED_WATER,2, 3, true);
					}
				}
			} else {
				if (!waterSprite.isVisible()) {
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER,0, 1, true);
				} else {
					if (waterSprite.getCurrentTileIndex() > 1) {
						waterSprite.animate(ANIMATED_WATER,0, 1, true);
					}
				}
			}

			// The splash follows the sprite's left edge horizontally and sits on the water tile's
			// top edge.
			waterSprite.setPosition(mySprite.getX(), yTest);
		}else{
			// With no water tiles on the map the splash is never made visible, so there is nothing
			// to hide.
			if(myGameScreen.nWater>0){
			waterSprite.setVisible(false);
			}
		}
	}
	/**
	 * Runs on one action tick in four. When the character rests in water while standing, standing
	 * up or lying, not firing and with zero vertical speed, it deactivates and reactivates the
	 * body, which makes Box2D drop and rebuild its contacts, then restores the saved velocity and
	 * replays the current animation.
	 */
	private void checkWater2() {
		final float dWater = SIZE_CELL_MAP;
		
		final float xCha = getCenterX();
		final float yCha = getCenterY();
		
		for (int iw = 0; iw < myGameScreen.nWater; iw++) {
			final float xWater = myGameScreen.waterSprite[iw].getX() + dWater
					/ 2;
			final float yWater = myGameScreen.waterSprite[iw].getY();
			if (Math.abs(xWater - xCha) < dWater / 2 && yCha > yWater - dWater / 2&&myBody.getLinearVelocity().y==0&&!isFire&&(myStt==STT_LIE||myStt==STT_STAND_NORMAL||myStt==STT_STAND_UP)) {
				// Velocity is copied into a new vector before the toggle and set back afterwards,
				// so the toggle leaves the motion as it was.
				Vector2 tempV=new Vector2();
	            tempV.x=myBody.getLinearVelocity().x;
	            tempV.y=myBody.getLinearVelocity().y;
	            myBody.setActive(false);
	            myBody.setAwake(false);
	            myBody.setAwake(true);
	            myBody.setActive(true);
	            myBody.setLinearVelocity(tempV);
	            setAnimateSprite(myStt, true);
			}
		}
	}
	/**
	 * Called once per frame by the screen with the current key states; the keys are read only when
	 * an action tick is due and ignored in between.
	 */
	public void update(boolean isPressLeft, boolean isPressRight,
			boolean isPressUp, boolean isPressDown, boolean isPressFire,
			boolean isPressJump) {
		checkWater();
		// The first call only records the start time for all four timers and places the camera; no
		// movement or input happens until the second call.
		if(!testTime){
			lastTime=System.currentTimeMillis();
			lastTimeBullet=System.currentTimeMillis();
			testTime=true;
			timeTestVibrate=System.currentTimeMillis();
			lastTimeGc=System.currentTimeMillis();
			updateCamera();
		}else{
		  // Bullet steps run at most once per 16 ms, so bullet speed depends on this period: 10.4
		  // px per step is about 650 px per second at a steady 16 ms. The screen's other objects
		  // advance at the same pace.
		  if(System.currentTimeMillis()-lastTimeBullet>=16){
		    myGameScreen.updateOther();
		    updateBullet();
		    lastTimeBullet=System.currentTimeMillis();
		  }	
		// Input and state-machine tick; at 65 ms that is about 15 per second, and every tick count
		// in this class (blink time, fire rate, water check) is in these ticks.
		if (System.currentTimeMillis()-lastTime>=TIME_UPDATE) {
			getKey(isPressLeft, isPressRight, isPressUp, isPressDown,
					isPressFire, isPressJump);
			action();
			lastTime = System.currentTimeMillis();
		}
		// Requests a JVM garbage collection every 18 seconds.
		if(System.currentTimeMillis()-lastTimeGc>=18000){
			Runtime.getRuntime().gc();
			lastTimeGc=System.currentTimeMillis();
		}
	}
	
                if(System.currentTimeMillis()-timeTestVibrate>=60){
                        timeTestVibrate=System.currentTimeMillis();
                }	
		// With ratioY at 1 this writes back the vertical speed unchanged; any other value would
		// scale it on every frame, compounding. Exceptions are ignored, e.g. once unload has
		// cleared myBody.
		try{
			myBody.setLinearVelocity(myBody.getLinearVelocity().x, myBody.getLinearVelocity().y
					*ratioY);
		}catch(Exception e){}
	}

	/**
	 * myYStt counts up from Y_STT_UP to Y_STT_DOWN, one per tick, while the body is nearly still
	 * vertically or moving down, and drops back to Y_STT_UP as soon as it rises. After a jump peak
	 * it goes 1, 2, 3, so actionJump's landing test needs at least two non-rising ticks.
	 */
	private void updateInfo() {
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		if (Math.abs(vy) < 0.03 || vy > 0) {
			if (myYStt < Y_STT_DOWN)
				myYStt++;
		} else {
			myYStt = Y_STT_UP;
		}
	}

	/**
	 * Hands out the next slot round-robin, slot 0 after slot 9, even if the previous bullet in
	 * that slot is still flying; that bullet then restarts from the muzzle. Returns -1, which
	 * cancels the shot, only while lying in water; the counter advances in that case too.
	 */
	private int testBullet() {
		lastIndexBullet=(lastIndexBullet+1)%nBullet;
		if (myStt!=STT_LIE||!isUnderSea) {
			return lastIndexBullet;
		} else {
			return -1;
		}
	}

	/**
	 * One state-machine tick: refresh velocity, check for death by falling, update blinking, run
	 * the current state's handler, then fire, periodically rebuild contacts in water, free
	 * finished explosions and call the screen's resetKey.
	 */
	private void action() {
		updateInfo();
		if(myStt!=STT_DIE){
			checkDie();
		}
		// timeCreate counts down to 0 and stops; while it is odd the sprite is drawn at 56%
		// opacity, so it blinks every tick until protection ends and then stays opaque.
		if(timeCreate>0){
			timeCreate--;
		}
		if(timeCreate%2==0){
			mySprite.setAlpha(1f);
		}else{
			mySprite.setAlpha(0.56f);
		}
		switch (myStt) {
		case STT_STAND_NORMAL:
			actionStand();
			break;
		case STT_STAND_NORMAL_WATER:
			actionStandWater();
			break;
		case STT_STAND_UP:
			actionStandUp();
			break;
		case STT_STAND_UP_WATER:
			actionStandUPWater();
			break;
		case STT_LIE:
			actionLie();
			break;
		case STT_LIE_WATER:
			actionLieWater();
			break;

		case STT_RUN:
			actionRun();
			break;
		case STT_RUN_WATER:
			actionRunWater();
			break;
		case STT_RUN_UP:
			actionRunUp();
			break;
		case STT_RUN_UP_WATER:
			actionRunUpWater();
			break;
		case STT_RUN_DOWN:
			actionRunDown();
			break;
		case STT_RUN_DOWN_WATER:
			actionRunDownWater();
			break;
		case STT_JUMP:
			actionJump();
			break;
		case STT_FALL:
			actionFall();
			break;
		case STT_DIE:
			actionDie();
			break;
		}

		// Grounded states keep no vertical speed, so the body does not drift between ticks; a
		// handler that started a jump has already switched myStt to STT_JUMP and keeps its upward
		// speed.
		if (myStt != STT_JUMP && myStt != STT_FALL) {
			myBody.setLinearVelocity(myBody.getLinearVelocity().x, 0);
		}
		
		// Shots follow the schedule whether or not the fire key is held, because isFire is forced
		// true here and fire checks only this flag. countFire cycles 0 to 11: the M gun shoots on
		// the six even values, every 2 ticks (about 130 ms); other guns on 0, 4 and 8, every 4
		// ticks (about 260 ms).
		isFire=true;
		if(isGunM()){
		if(countFire%2==0){
		  fire();
		  isFire=false;
		  myGameScreen.resetFire();
		}
		}else{
		  if(countFire%4==0){
		    fire();
		      isFire=false;
		      myGameScreen.resetFire();
		  }    
		}
		countFire=(countFire+1)%12;
		// countWater is 0 on one tick in four, so checkWater2 runs at that rate.
		if(countWater==0){
			checkWater2();
		}
		countWater=(countWater+1)%4;
		updateExpBullet();
		resetKey();
	}

	/**
	 * Runs each tick while dead. Waits until the death animation reaches its long second frame
	 * (tile 17), then spends a life (never below 0), resets the gun and the display, and either
	 * respawns with 100 blinking ticks or, with no lives left, sets the screen's gameStt to 2 and
	 * testBuy to false.
	 */
	private void actionDie() {
		if(mySprite.getCurrentTileIndex()==17){
			mySprite.stopAnimation();
			myGameScreen.mainGame.infoLife--;	
			if(myGameScreen.mainGame.infoLife<0){
				myGameScreen.mainGame.infoLife=0;
			}
			myGunType=TYPE_GUN_R;
			myGameScreen.updateDisplayInfo();
			if(myGameScreen.mainGame.infoLife>=1){
				// The body is inactive while regeneration moves it and is woken afterwards; regen
				// repeats the same sequence.
				myBody.setActive(false);
				myBody.setAwake(false);
				regeneration();
				myBody.setAwake(true);
				myBody.setActive(true);
				myStt=STT_JUMP;
				// On stages 2 and 4 (modulo 8) the respawned body gets an upward speed of 8;
				// regeneration does not move the body on those stages, so the character restarts
				// where it is.
				if(myGameScreen.myStage%8==2||myGameScreen.myStage%8==4){
			        myBody.setLinearVelocity(0,-8f);    
			    }
				setAnimateSprite(myStt, true);
				updateCamera();
				timeCreate=100;
			}else{
				myGameScreen.gameStt=2;
				myGameScreen.testBuy=false;
			}
		}
	}
	
	public void regen(){
		myBody.setActive(false);
		myBody.setAwake(false);
		regeneration();
		myBody.setAwake(true);
		myBody.setActive(true);
		myStt=STT_JUMP;
		if(myGameScreen.myStage%8==2||myGameScreen.myStage%8==4){
			myBody.setLinearVelocity(0,-8f);
		}
		setAnimateSprite(myStt, true);
		updateCamera();
		timeCreate=100;
	}
	/**
	 * Stages 0, 1, 5, 6 and 7 place the body three cells left of the camera center and one and a
	 * half cells below the camera top; stage 3 uses the camera's vertical center. Example: camera
	 * center (640, 240), height 480 gives x (640-192)/32 = 14 and y (240-240+96)/32 = 3.
	 */
	private void regeneration(){
		switch(myGameScreen.myStage%8){
		case 0:
		case 1:
		case 5:
		case 6:
		case 7:
		myBody.setTransform((myGameScreen.getCamera().getCenterX()-3*SIZE_CELL_MAP)/32f,(myGameScreen.getCamera().getCenterY()-myGameScreen.getCameraHeight()/2+SIZE_CELL_MAP*3/2)/32f, 0);
			break;
		case 3:
		myBody.setTransform((myGameScreen.getCamera().getCenterX()-3*SIZE_CELL_MAP)/32f,(myGameScreen.getCamera().getCenterY())/32f, 0);
		  break;
		}
	}
	private void setPosition(){
		
	}
	/**
	 * An explosion's frames last 75, 75 and 7500 ms, so the third tile (index 2) stays long enough
	 * for a tick to see it and hide the sprite.
	 */
	private  void updateExpBullet(){
		for(int i=0;i<50;i++){
			if(bulletExpSprite[i].getCurrentTileIndex()==2){
				isUseExp[i]=false;
				bulletExpSprite[i].setVisible(false);
			}
		}
	}
	/**
	 * Moves each in-use bullet one step per bullet tick. A bullet whose top-left corner leaves the
	 * camera bounds is hidden and frees its slot; for spread and laser shots the slot stays busy
	 * while any of its five sprites is visible and in view.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (isUse[i]) {
				switch (typeBullet[i]) {
				case TYPE_GUN_R:
					// A sprite already hidden frees the slot, though it is still moved in this
					// step.
					if (!bullet_R_Sprite[i].isVisible()) {
						isUse[i] = false;
					}
					float Xbullet = bullet_R_Sprite[i].getX();
					float Ybullet = bullet_R_Sprite[i].getY();
					if (!(bullet_R_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_R_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_R_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_R_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						bullet_R_Sprite[i].setPosition(Xbullet + addXBullet[i],
								Ybullet + addYBullet[i]);
					}else{
						bullet_R_Sprite[i].setVisible(false);
						isUse[i]=false;
					}
					
					break;
				case TYPE_GUN_F:
					if (!bullet_F_Sprite[i].isVisible()) {
						isUse[i] = false;
					}
					Xbullet = bullet_F_Sprite[i].getX();
					Ybullet = bullet_F_Sprite[i].getY();
					if (!(bullet_F_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_F_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_F_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_F_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						// F bullets move 1.3 times the base step, M bullets 1.5, laser 1.2, and R
						// and spread bullets 1.
						bullet_F_Sprite[i].setPosition(Xbullet + addXBullet[i]*1.3f,
								Ybullet + addYBullet[i]*1.3f);
					}else{
						bullet_F_Sprite[i].setVisible(false);
						isUse[i]=false;
					}
					
					break;
				case TYPE_GUN_M:
					Xbullet = bullet_MS1_Sprite[i].getX();
					Ybullet = bullet_MS1_Sprite[i].getY();
					if(!bullet_MS1_Sprite[i].isVisible()){
						isUse[i]=false;
					}
					if (!(bullet_MS1_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS1_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS1_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS1_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						bullet_MS1_Sprite[i].setPosition(Xbullet + addXBullet[i]*1.5f,
								Ybullet + addYBullet[i]*1.5f);
					}else{
						bullet_MS1_Sprite[i].setVisible(false);
						isUse[i]=false;
					}
					break;
				case TYPE_GUN_S:  
				case TYPE_GUN_L:
					float ratioAdd=1f;
					if(typeBullet[i]==TYPE_GUN_L){
						ratioAdd=1.2f;
					}
					// Collects whether any of the five sprites is still visible and in view;
					// hidden sprites are skipped without moving.
					boolean stillInUse=false;
					Xbullet = bullet_MS1_Sprite[i].getX();
					Ybullet = bullet_MS1_Sprite[i].getY();
					if(bullet_MS1_Sprite[i].isVisible()){
					if (!(bullet_MS1_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS1_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS1_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS1_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						stillInUse=true;
						bullet_MS1_Sprite[i].setPosition(Xbullet + addXBullet[i]*ratioAdd,
								Ybullet + addYBullet[i]*ratioAdd);
					}else{
						bullet_MS1_Sprite[i].setVisible(false);
						
					}
					}
					Xbullet = bullet_MS2_Sprite[i].getX();
					Ybullet = bullet_MS2_Sprite[i].getY();
					if(bullet_MS2_Sprite[i].isVisible()){
					if (!(bullet_MS2_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS2_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS2_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS2_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						stillInUse=true;
						bullet_MS2_Sprite[i].setPosition(Xbullet + addX2Bullet[i]*ratioAdd,
								Ybullet + addY2Bullet[i]*ratioAdd);	
					}else{
						bullet_MS2_Sprite[i].setVisible(false);
					}
					}
					Xbullet = bullet_MS3_Sprite[i].getX();
					Ybullet = bullet_MS3_Sprite[i].getY();
					if(bullet_MS3_Sprite[i].isVisible()){
					if (!(bullet_MS3_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS3_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS3_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS3_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						stillInUse=true;
						bullet_MS3_Sprite[i].setPosition(Xbullet + addX3Bullet[i]*ratioAdd,
								Ybullet + addY3Bullet[i]*ratioAdd);
					}else{
						bullet_MS3_Sprite[i].setVisible(false);
					}
					}
					Xbullet = bullet_MS4_Sprite[i].getX();
					Ybullet = bullet_MS4_Sprite[i].getY();
					if(bullet_MS4_Sprite[i].isVisible()){
					if (!(bullet_MS4_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS4_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS4_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS4_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						stillInUse=true;
						bullet_MS4_Sprite[i].setPosition(Xbullet + addX4Bullet[i]*ratioAdd,
								Ybullet + addY4Bullet[i]*ratioAdd);
					}else{
						bullet_MS4_Sprite[i].setVisible(false);
					}
					}
					Xbullet = bullet_MS5_Sprite[i].getX();
					Ybullet = bullet_MS5_Sprite[i].getY();
					if(bullet_MS5_Sprite[i].isVisible()){
					if (!(bullet_MS5_Sprite[i].getX()<myGameScreen.getCamera().getXMin())
							&&!(bullet_MS5_Sprite[i].getX()>myGameScreen.getCamera().getXMax())
							&&!(bullet_MS5_Sprite[i].getY()<myGameScreen.getCamera().getYMin())
							&&!(bullet_MS5_Sprite[i].getY()>myGameScreen.getCamera().getYMax())) {
						bullet_MS5_Sprite[i].setPosition(Xbullet + addX5Bullet[i]*ratioAdd,
								Ybullet + addY5Bullet[i]*ratioAdd);
						stillInUse=true;
					}else{
						bullet_MS5_Sprite[i].setVisible(false);
					}
					}
					// False only when all five sprites are hidden or out of view.
					isUse[i] = stillInUse;
					
					break;

				}

			}
		}
	}
	/**
	 * Airborne steering: holding one direction sets full run speed and may flip facing; otherwise
	 * horizontal speed decays by ratioXFly each tick (5, 3.5, 2.45, ...). Lands into standing when
	 * vertical speed is under 0.25 or a downward collision was reported.
	 */
	private void actionFall() {
		boolean isTrans = false;
		if (isLeft && !isRight) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isTrans = true;
			}
			vx = -addVx;
		} else if (isRight && !isLeft) {
			if (myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				isTrans = true;
			}
			vx = addVx;
		} else {
			vx *= ratioXFly;
		}		
		myBody.setLinearVelocity(vx, vy);
		if (Math.abs(vy) < 0.25||isCollideDown) {
			myStt = STT_STAND_NORMAL;
			isCollideDown=false;
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			myBody.setAngularDamping(10);
			isTrans = true;
		}
		if (isTrans) {
			setAnimateSprite(myStt, true);
		}
	}

	/**
	 * Same steering as actionFall, but landing needs both near-zero vertical speed and myYStt at
	 * Y_STT_DOWN, so the slow moment at the top of a jump, where rising reset the counter, is not
	 * taken as landing; a reported downward collision lands at once.
	 */
	private void actionJump() {
		boolean isTrans = false;
		if (isLeft && !isRight) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isTrans = true;
			}
			vx = -addVx;
		} else if (isRight && !isLeft) {
			if (myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				isTrans = true;
			}
			vx = addVx;
		} else {
			vx *= ratioXFly;
		}
		myBody.setLinearVelocity(vx, vy);
		if ((Math.abs(vy) < 0.1 && myYStt == Y_STT_DOWN)||isCollideDown) {
			isCollideDown=false;
			myStt = STT_STAND_NORMAL;
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			isTrans = true;
		}
		if (isTrans) {
			setAnimateSprite(myStt, true);
		}
	}

	private void actionRunUpWater() {
	}

	/**
	 * Running while aiming up, with the same movement rules as actionRun: horizontal input first
	 * (possibly flipping and starting a jump), ground decay with no horizontal key, then the
	 * choice of the next grounded state.
	 */
	private void actionRunUp() {
		boolean isTrans = false;
		// Exactly one of left and right must be held; both or neither count as no horizontal
		// input.
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				isTrans = true;
			}
			if (isTrans) {
				setAnimateSprite(myStt, true);
			}
		} else {
			// Ground decay: 5 becomes 0.5 and then 0.05, so with no other change the state turns
			// to standing on the second tick after release.
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
		// Falling is checked before stopping, so leaving an edge (downward speed above 0.5)
		// becomes a fall even while slowing. Then up released with down held turns into running
		// down, and any other release of up into plain running.
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				isTrans = true;
			} else if (Math.abs(vx) < 0.1) {

				myStt = STT_STAND_NORMAL;
				isTrans = true;
			} else if (isDown && !isUp) {
				myStt = STT_RUN_DOWN;
				isTrans = true;
			} else if (isDown || !isUp) {
				myStt = STT_RUN;
				isTrans = true;
			}
		}
		if (isTrans) {
			setAnimateSprite(myStt, true);
		}
	}

	private void actionRunDownWater() {
	}

	/**
	 * Mirror of actionRunUp for aiming down: releasing down switches to running up if up is held,
	 * otherwise to plain running.
	 */
	private void actionRunDown() {
		boolean isTrans = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				isTrans = true;
			}

			if (isTrans) {
				setAnimateSprite(myStt, true);
			}
		} else {
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				isTrans = true;
			} else if (Math.abs(vx) < 0.1) {

				myStt = STT_STAND_NORMAL;
				isTrans = true;
			} else if (!isDown && isUp) {
				myStt = STT_RUN_UP;
				isTrans = true;
			} else if (!isDown || isUp) {
				myStt = STT_RUN;
				isTrans = true;
			}
		}
		if (isTrans) {
			setAnimateSprite(myStt, true);
		}
	}

	private void actionRunWater() {
	}

	/**
	 * Plain run; while moving, holding up alone or down alone switches to the matching
	 * diagonal-aim run.
	 */
	private void actionRun() {
		boolean isTrans = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isTrans = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isTrans = true;
				}
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				isTrans = true;
			}

			if (isTrans) {
				setAnimateSprite(myStt, true);
			}
		} else {
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				isTrans = true;
			} else if (Math.abs(vx) < 0.1) {
				myStt = STT_STAND_NORMAL;
				isTrans = true;
			} else if (!isDown && isUp) {
				myStt = STT_RUN_UP;
				isTrans = true;
			} else if (isDown && !isUp) {
				myStt = STT_RUN_DOWN;
				isTrans = true;
			}
		}
		if (isTrans) {
			setAnimateSprite(myStt, true);
		}
	}

	private void actionLieWater() {
	}

	/**
	 * Lying: a horizontal key gets up into a run or jump, jump with down drops through the
	 * platform below, up stands aiming up, down alone stays lying, and nothing held stands.
	 */
	private void actionLie() {
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN;
			}
			setAnimateSprite(myStt, true);
		} else if (isJump) {
			if (isDown) {
				// Moves the body 0.5 units (16 pixels) down while it is inactive, then enters the
				// fall state.
				myBody.setActive(false);
				myBody.setAwake(false);
				myBody.setTransform(myBody.getPosition().x,
						myBody.getPosition().y + 0.5f, 0);
				myBody.setActive(true);
				myBody.setAwake(true);
				myStt = STT_FALL;
				setAnimateSprite(myStt, true);
			} else {
				myStt = STT_JUMP;
				vy = -addVy;
				setAnimateSprite(myStt, true);
			}
		} else {
			if (isUp && !isDown) {
				myStt = STT_STAND_UP;
				setAnimateSprite(myStt, true);
			} else if (!isUp && isDown) {
				// not perform here
			} else {
				myStt = STT_STAND_NORMAL;
				setAnimateSprite(myStt, true);
			}
		}
		// Keeps only speeds set from this tick's input: a component whose magnitude equals addVx
		// (5) or addVy (12) is kept and any other is zeroed. Example: pressing right from rest
		// gives vx 5 and vy near 0, so the body gets (5, 0).
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, 0);
			} else {
				myBody.setLinearVelocity(vx, 0);
			}
		} else {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, vy);
			} else {
				myBody.setLinearVelocity(vx, vy);
			}
		}
	}

	private void actionStandUPWater() {
	}

	/**
	 * Standing while aiming up: horizontal input starts a run or jump, jump alone jumps, down
	 * alone lies, up alone keeps the pose, and releasing up returns to normal standing.
	 */
	private void actionStandUp() {
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN;

			}
			setAnimateSprite(myStt, true);
		} else if (isJump) {
			myStt = STT_JUMP;
			vy = -addVy;
			setAnimateSprite(myStt, true);
		} else if (!isUp && isDown) {
			myStt = STT_LIE;
			setAnimateSprite(myStt, true);
		} else if (isUp && !isDown) {
			// not perform here
		} else {
			myStt = STT_STAND_NORMAL;
			setAnimateSprite(myStt, true);
		}
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, 0);
			} else {
				myBody.setLinearVelocity(vx, 0);
			}
		} else {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, vy);
			} else {
				myBody.setLinearVelocity(vx, vy);
			}
		}
	}

	private void actionStandWater() {
	}

	/**
	 * Standing: unlike the up pose, nothing held keeps the state, and up alone switches to aiming
	 * up; the velocity rule matches actionLie.
	 */
	private void actionStand() {
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN;

			}
			setAnimateSprite(myStt, true);
		} else if (isJump) {
			myStt = STT_JUMP;
			vy = -addVy;
			setAnimateSprite(myStt, true);
		} else if (!isUp && isDown) {
			myStt = STT_LIE;
			setAnimateSprite(myStt, true);
		} else if (isUp && !isDown) {
			myStt = STT_STAND_UP;
			setAnimateSprite(myStt, true);
		}
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, 0);
			} else {
				myBody.setLinearVelocity(vx, 0);
			}
		} else {
			if (Math.abs(vx) != Math.abs(addVx)) {
				myBody.setLinearVelocity(0, vy);
			} else {
				myBody.setLinearVelocity(vx, vy);
			}
		}
	}
	
	/**
	 * Fires one shot into the slot from testBullet: takes the muzzle from the current frame and
	 * the direction from the state and keys, shows the right sprites for the gun, and stores their
	 * per-step movement.
	 */
	private void fire() {
		Vector2 postGun = new Vector2();
		if (isFire) {
			int index = testBullet();
			if (index >= 0) {
				// Facing right the muzzle is sprite x + gunX, facing left it is mirrored to x + 64
				// - gunX; y adds gunY either way. Example: tile 0 facing left from x 100 gives 100
				// + 64 - 60 = 104.
				if (gunX[mySprite.getCurrentTileIndex()] > 0) {
					isUse[index] = true;
					if (myDirection == DIRECTION_RIGHT) {
						postGun.set(mySprite.getX()
								+ gunX[mySprite.getCurrentTileIndex()],
								mySprite.getY()
										+ gunY[mySprite.getCurrentTileIndex()]);
					} else {
						postGun.set(mySprite.getX() + WIDTH_SPRITE
								- gunX[mySprite.getCurrentTileIndex()],
								mySprite.getY()
										+ gunY[mySprite.getCurrentTileIndex()]);
					}
				} else if (gunX[mySprite.getCurrentTileIndex()] <= 0) {
					isUse[index] = true;
					if (myDirection == DIRECTION_LEFT) {
						postGun.set(mySprite.getX() + WIDTH_SPRITE / 2,
								mySprite.getY() + HEIGHT_SPRITE / 2);
					} else {
						postGun.set(mySprite.getX() + WIDTH_SPRITE / 2,
								mySprite.getY() + HEIGHT_SPRITE / 2);
					}
				}
				int addVxBullet = 0;
				int addVyBullet = 0;
				// Direction as unit steps in x and y, y positive downward. In the air the held
				// keys aim in eight directions, defaulting to the facing; standing, lying and
				// running shoot straight ahead; the diagonal runs shoot diagonally; the up pose
				// shoots straight up.
				switch (myStt) {
				case STT_JUMP:
				case STT_FALL:
					if (isLeft && !isRight) {
						addVxBullet = -1;
					} else if (isRight && !isLeft) {
						addVxBullet = 1;
					}
					if (isUp && !isDown) {
						addVyBullet = -1;
					} else if (isDown && !isUp) {
						addVyBullet = 1;
					}
					if(addVxBullet == 0 && addVyBullet == 0 ) {
						if(myDirection == DIRECTION_LEFT){
							addVxBullet = -1;
						}else {
							addVxBullet = 1;
						}
					}
					break;
				case STT_LIE:
				case STT_LIE_WATER:
				case STT_RUN:
				case STT_RUN_WATER:
				case STT_STAND_NORMAL:
				case STT_STAND_NORMAL_WATER:
					if (myDirection == DIRECTION_LEFT) {
						addVxBullet = -1;
					} else {
						addVxBullet = 1;
					}
					break;
				case STT_RUN_DOWN:
				case STT_RUN_DOWN_WATER:
					addVyBullet = 1;
					if (myDirection == DIRECTION_LEFT) {
						addVxBullet = -1;
					} else {
						addVxBullet = 1;
					}
					break;
				case STT_RUN_UP:
				case STT_RUN_UP_WATER:
					addVyBullet = -1;
					if (myDirection == DIRECTION_LEFT) {
						addVxBullet = -1;
					} else {
						addVxBullet = 1;
					}
					break;
				case STT_STAND_UP:
				case STT_STAND_UP_WATER:
					addVyBullet = -1;
					break;
				}
				// Records the gun at firing time, so a new gun does not change bullets already in
				// flight.
				typeBullet[index]=myGunType;
				switch(myGunType){
				case TYPE_GUN_R:
					bullet_R_Sprite[index].setVisible(true);
					bullet_R_Sprite[index].setPosition(postGun.x-bullet_R_Sprite[index].getWidth()/2, postGun.y-bullet_R_Sprite[index].getHeight()/2);
					break;
				case TYPE_GUN_F:
					bullet_F_Sprite[index].setVisible(true);
					// F bullets are drawn flipped unless moving right, including straight up or
					// down shots.
					if(addVxBullet>0){
						bullet_F_Sprite[index].setFlippedHorizontal(false);
					}else{
						bullet_F_Sprite[index].setFlippedHorizontal(true);
					}
					 bullet_F_Sprite[index].animate(BULLET_ANIMATE_F, 0,7, true);
					bullet_F_Sprite[index].setPosition(postGun.x-bullet_F_Sprite[index].getWidth()/2, postGun.y-bullet_F_Sprite[index].getHeight()/2);
					break;
				case TYPE_GUN_M:
					bullet_MS1_Sprite[index].setVisible(true);
					// Tile 0 of the shared M/S sheet; the laser block below uses tile 1.
					bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					break;
				case TYPE_GUN_S:
					bullet_MS1_Sprite[index].setVisible(true);
					bullet_MS1_Sprite[index].setCurrentTileIndex(0);
					bullet_MS1_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					bullet_MS2_Sprite[index].setVisible(true);
					bullet_MS2_Sprite[index].setCurrentTileIndex(0);
					// All five spread sprites start at the muzzle, centered with bullet_MS1's
					// size, which is the same 12 by 12 for all of them.
					bullet_MS2_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					bullet_MS3_Sprite[index].setVisible(true);
					bullet_MS3_Sprite[index].setCurrentTileIndex(0);
					bullet_MS3_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					bullet_MS4_Sprite[index].setVisible(true);
					bullet_MS4_Sprite[index].setCurrentTileIndex(0);
					bullet_MS4_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					bullet_MS5_Sprite[index].setVisible(true);
					bullet_MS5_Sprite[index].setCurrentTileIndex(0);
					bullet_MS5_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					break;
				}

				// Normalizes the step to ADD_XY_BULLET: a diagonal (1, -1) has length 1.414,
				// giving about 7.35 on each axis, so diagonal bullets move as fast as straight
				// ones.
				float modunV = (float) Math.sqrt(addVyBullet * addVyBullet
						+ addVxBullet * addVxBullet);
				addXBullet[index]=ADD_XY_BULLET*addVxBullet/modunV;
				addYBullet[index]=ADD_XY_BULLET*addVyBullet/modunV;
				// laser: five bullets in a row along the firing direction
				if(myGunType==TYPE_GUN_L){
					addX2Bullet[index]=addXBullet[index];
					addX3Bullet[index]=addXBullet[index];
					addX4Bullet[index]=addXBullet[index];
					addX5Bullet[index]=addXBullet[index];
					addY2Bullet[index]=addYBullet[index];
					addY3Bullet[index]=addYBullet[index];
					addY4Bullet[index]=addYBullet[index];
					addY5Bullet[index]=addYBullet[index];
					bullet_MS1_Sprite[index].setVisible(true);
					bullet_MS1_Sprite[index].setCurrentTileIndex(1);
					bullet_MS1_Sprite[index].setPosition(postGun.x-bullet_MS1_Sprite[index].getWidth()/2, postGun.y-bullet_MS1_Sprite[index].getHeight()/2);
					bullet_MS2_Sprite[index].setVisible(true);
					bullet_MS2_Sprite[index].setCurrentTileIndex(1);
					// Each further laser sprite starts another 1.2 widths (14.4 pixels at width
					// 12) along the sign of each axis of the firing direction, so the five form a
					// line that then moves with identical steps.
					bullet_MS2_Sprite[index].setPosition((float)(postGun.x+bullet_MS1_Sprite[index].getWidth()*(-0.5+1.2*Math.signum(addXBullet[index]))), (float)(postGun.y+bullet_MS1_Sprite[index].getHeight()*(-0.5+1.2*Math.signum(addYBullet[index]))));
					bullet_MS3_Sprite[index].setVisible(true);
					bullet_MS3_Sprite[index].setCurrentTileIndex(1);
					bullet_MS3_Sprite[index].setPosition((float)(postGun.x+bullet_MS1_Sprite[index].getWidth()*(-0.5+2.4*Math.signum(addXBullet[index]))), (float)(postGun.y+bullet_MS1_Sprite[index].getHeight()*(-0.5+2.4*Math.signum(addYBullet[index]))));
					bullet_MS4_Sprite[index].setVisible(true);
					bullet_MS4_Sprite[index].setCurrentTileIndex(1);
					bullet_MS4_Sprite[index].setPosition((float)(postGun.x+bullet_MS1_Sprite[index].getWidth()*(-0.5+3.6*Math.signum(addXBullet[index]))), (float)(postGun.y+bullet_MS1_Sprite[index].getHeight()*(-0.5+3.6*Math.signum(addYBullet[index]))));
					bullet_MS5_Sprite[index].setVisible(true);
					bullet_MS5_Sprite[index].setCurrentTileIndex(1);
					bullet_MS5_Sprite[index].setPosition((float)(postGun.x+bullet_MS1_Sprite[index].getWidth()*(-0.5+4.8*Math.signum(addXBullet[index]))), (float)(postGun.y+bullet_MS1_Sprite[index].getHeight()*(-0.5+4.8*Math.signum(addYBullet[index]))));
				}
				// spread: extra bullets rotated by +-15 and +-30 degrees
				if (myGunType == TYPE_GUN_S) {
					// y is flipped before rotating and each rotated y is negated again after, so
					// the rotation works with y pointing up; 0.966 and 0.259 are cos and sin of 15
					// degrees, 0.866 and 0.5 of 30. Example facing right: bullet 2 steps x 10.05,
					// y +2.69 (down); bullet 3 steps x 10.05, y -2.69.
					addVyBullet=-addVyBullet;
					float tempVx=(float)(addVxBullet*0.966+addVyBullet*0.259);
					float tempVy=(float)(addVyBullet*0.966-addVxBullet*0.259);
					addX2Bullet[index]=ADD_XY_BULLET*tempVx/modunV;
					addY2Bullet[index]=-ADD_XY_BULLET*tempVy/modunV;
					 tempVx=(float)(addVxBullet*0.966+addVyBullet*-0.259);
					 tempVy=(float)(addVyBullet*0.966-addVxBullet*-0.259);
					addX3Bullet[index]=ADD_XY_BULLET*tempVx/modunV;
					addY3Bullet[index]=-ADD_XY_BULLET*tempVy/modunV;
					 tempVx=(float)(addVxBullet*0.866+addVyBullet*0.5);
					 tempVy=(float)(addVyBullet*0.866-addVxBullet*0.5);
					addX4Bullet[index]=ADD_XY_BULLET*tempVx/modunV;
					addY4Bullet[index]=-ADD_XY_BULLET*tempVy/modunV;
					 tempVx=(float)(addVxBullet*0.866+addVyBullet*-0.5);
					 tempVy=(float)(addVyBullet*0.866-addVxBullet*-0.5);
					addX5Bullet[index]=ADD_XY_BULLET*tempVx/modunV;
					addY5Bullet[index]=-ADD_XY_BULLET*tempVy/modunV;
					
				}
			}

		}

	}

	private void actionExample() {
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		if (isLeft && !isRight) {
			vx = -addVx;
		} else if (!isLeft && isRight) {
			vx = addVx;
		} else {
			vx *= 0.5f;
		}
		if (isJump && !isDown) {
			vy = -addVy;
		} else if (isJump && isDown) {
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(myBody.getPosition().x,
					myBody.getPosition().y + 0.5f, 0);
			myBody.setActive(true);
			myBody.setAwake(true);
		}
		myBody.setLinearVelocity(vx, vy);
		if (isFire) {
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(myBody.getPosition().x,
					myBody.getPosition().y - 0.1f, 0);
			myBody.setActive(true);
			myBody.setAwake(true);
		}
	}
	
	/**
	 * Delegates to the screen's resetKey at the end of each action tick.
	 */
	private void resetKey(){
		myGameScreen.resetKey();
	}

	/**
	 * Clears only the local flags; getKey refills them straight afterwards.
	 */
	private void resetKey2() {
		isJump=false;isFire=false;isUp=false;isDown=false;isLeft=false;isRight=false;
	}

	/**
	 * Horizontal center of the sprite in scene pixels, used by the water tests.
	 */
	public float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	/**
	 * Hit-box half-extents in pixels by pose: lying 24 wide by 5 high, jumping 10 by 10, every
	 * other pose 15 by 24.
	 */
	public float getRadiusX(){
		return (myStt==STT_LIE)?24f:(myStt==STT_JUMP)?10f:15f;
	}
	public float getRadiusY(){
		return (myStt==STT_LIE)?5f:(myStt==STT_JUMP)?10f:24f;	
	}
	/**
	 * The hit center is offset by HEIGHT_SPRITE/10, which is 12 in integer math: 12 pixels below
	 * the sprite center when lying, 12 above otherwise.
	 */
	public float getCenterY() {
		return myStt==STT_LIE?(mySprite.getY() + mySprite.getHeight()/2+HEIGHT_SPRITE/10):mySprite.getY() + mySprite.getHeight() / 2 - HEIGHT_SPRITE / 10;
	}

	/**
	 * Starts death once the sprite's center drops below the camera's bottom edge: plays the sound,
	 * loops death tiles 16 and 17, and sends the body upward at 10 and sideways at 4 against the
	 * facing. action calls it only while not already dead.
	 */
	private void checkDie() {
	    if (mySprite.getY() + mySprite.getHeight() / 2 >
	    ((myGameScreen.getCamera().getCenterY() + myGameScreen.getCameraHeight() / 2))) {
	            myStt = STT_DIE;
	            myGameScreen.soundDie.play();
	            mySprite.animate(ANIMATE_DIE, 16, 17, true);
	            if (myDirection == DIRECTION_LEFT) {
	                    myBody.setLinearVelocity(4, -10);
	            } else {
	                    myBody.setLinearVelocity(-4, -10);
	            }
	    }
	}

	/**
	 * Called from outside when the character is hit; ignored during spawn protection or when
	 * already dead, otherwise starts death the same way as checkDie.
	 */
	public void getCollision() {
		if(timeCreate==0&&myStt!=STT_DIE){
			myStt = STT_DIE;
			myGameScreen.soundDie.play();
			mySprite.animate(ANIMATE_DIE, 16, 17, true);
			if (myDirection == DIRECTION_LEFT) {
				myBody.setLinearVelocity(4, -10);
			} else {
				myBody.setLinearVelocity(-4, -10);
			}			
		}
	}
	/**
	 * Returns the first free explosion slot, or -1 when all fifty are busy.
	 */
	private int testExpBullet(){

		for(int i=0;i<50;i++){
			if(!isUseExp[i]){
				return i;	
			}
		}
		return -1;
	}
	/**
	 * Starts an explosion centered on the given scene point; with no free slot nothing happens,
	 * not even the sound.
	 */
	public void explodeBullet(float x,float y){
			int index=testExpBullet();			
			if(index>=0){
				myGameScreen.soundFire.play();
				isUseExp[index]=true;
				bulletExpSprite[index].setVisible(true);
				bulletExpSprite[index].setCurrentTileIndex(0);
				bulletExpSprite[index].setPosition(x-bulletExpSprite[index].getWidth()/2,y-bulletExpSprite[index].getHeight()/2);
				bulletExpSprite[index].animate(ANIMATED_BULLET_EXP, 0, 2, true);
			}			
	}
	public boolean isGunM(){
		if(myGunType==TYPE_GUN_M){
			return true;
		}
		return false;
	}
	public void setCollideDown(){
		isCollideDown=true;
		
	}
	public boolean isFall(){
		return myStt==STT_FALL;
	}
	/**
	 * Reward codes 0 to 3 select the M, F, L and S guns; any other code leaves the gun unchanged.
	 */
	public void getReward(int type){
		switch(type){
		case 0:
			myGunType=TYPE_GUN_M;
			break;
		case 1:
			myGunType=TYPE_GUN_F;	
			break;
		case 2:
			myGunType=TYPE_GUN_L;
			break;
		case 3:
			myGunType=TYPE_GUN_S;
			break;
		}
		
	}
	/**
	 * True while spawn protection is running.
	 */
	public boolean isCreating(){
		return timeCreate>0;
	}
	
	/**
	 * Camera behavior depends on the stage modulo 8: stage 3 scrolls vertically, stage 5 has a
	 * boss-fight variant, and the rest follow horizontally.
	 */
	public void updateCamera(){	
		switch (myGameScreen.myStage%8) {
		case 0:
		case 1:
		case 2:
		case 4:	
		case 6:
		case 7:
			updateCameraMapHorizon();
			break;
		case 3:
			updateCameraMapVertical();
			break;
		case 5:
			updateMapHorizon5();
			break;
		}    		
	}	
	/**
	 * This method only moves the camera right: it follows once the character's center passes the
	 * camera center and stops half a screen before the map's right edge. Each follow also moves
	 * the screen's wall body to 16 pixels left of the view's left edge.
	 */
	private void updateCameraMapHorizon(){
		if(mySprite.getX()+mySprite.getWidth()/2>myGameScreen.getCamera().getCenterX()&&mySprite.getX()+mySprite.getWidth()/2<myGameScreen.getMapWidth()-myGameScreen.getCameraWidth()/2){
			myGameScreen.getCamera().setCenter(mySprite.getX()+mySprite.getWidth()/2, myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin()-SIZE_CELL_MAP/4)/32f, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}
		// Vertical follow only while the character's center is at least half a screen from the
		// map's top and bottom, so the view stays inside the map vertically.
		if(mySprite.getY()+mySprite.getHeight()/2>=myGameScreen.getCameraHeight()/2&&mySprite.getY()+mySprite.getHeight()/2<=myGameScreen.getMapHeight()-myGameScreen.getCameraHeight()/2){
			myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY()+mySprite.getHeight()/2);
		}			
	}
	/**
	 * Vertical stage: horizontal follow as in updateCameraMapHorizon, then upward scrolling.
	 */
	private void updateCameraMapVertical(){
		if(mySprite.getX()+mySprite.getWidth()/2>myGameScreen.getCamera().getCenterX()&&mySprite.getX()+mySprite.getWidth()/2<myGameScreen.getMapWidth()-myGameScreen.getCameraWidth()/2){
			myGameScreen.getCamera().setCenter(mySprite.getX()+mySprite.getWidth()/2, myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin()-SIZE_CELL_MAP/4)/32f, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}
		// While the character's center is in the top six cells (above y 384), the camera creeps up
		// 1 pixel per call until its top is within 4 pixels of 0. Otherwise the camera follows the
		// character upward only, and also downward during spawn protection, so a respawn can bring
		// the view back down.
		if(mySprite.getY()+mySprite.getHeight()/2<6*SIZE_CELL_MAP&&myGameScreen.getCamera().getYMin()>3){
			if(mySprite.getY()+mySprite.getHeight()/2<6*SIZE_CELL_MAP&&myGameScreen.getCamera().getYMin()>4){
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY()-1);
				
			}
		}else{
			if(mySprite.getY()+mySprite.getHeight()/2<myGameScreen.getCamera().getCenterY()){
                myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY()+mySprite.getHeight()/2);
            }
			if(timeCreate>0){
				if(mySprite.getY()+mySprite.getHeight()/2>myGameScreen.getCamera().getCenterY()){
					myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY()+mySprite.getHeight()/2);	
				}
			}
		}			
	}
	/**
	 * Stage 5: horizontal follow as usual; vertically it tracks the character like the other
	 * horizontal stages until the boss fight starts, then climbs 1 pixel per call until the view's
	 * top reaches 0.
	 */
	private void updateMapHorizon5(){
		if(mySprite.getX()+mySprite.getWidth()/2>myGameScreen.getCamera().getCenterX()&&mySprite.getX()+mySprite.getWidth()/2<myGameScreen.getMapWidth()-myGameScreen.getCameraWidth()/2){
			myGameScreen.getCamera().setCenter(mySprite.getX()+mySprite.getWidth()/2, myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin()-SIZE_CELL_MAP/4)/32f, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}
		if(!myGameScreen.boss5.isFighting()){
			if(mySprite.getY()+mySprite.getHeight()/2>=myGameScreen.getCameraHeight()/2&&mySprite.getY()+mySprite.getHeight()/2<=myGameScreen.getMapHeight()-myGameScreen.getCameraHeight()/2){
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), mySprite.getY()+mySprite.getHeight()/2);
			}			
		}else{
			if(myGameScreen.getCamera().getYMin()>0){
				myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY()-1);
			}
		}
	}
	/**
	 * Releases the six textures and drops the per-bullet arrays and the body reference; afterwards
	 * fire, updateBullet and the physics code would throw, so no other method should be called.
	 */
	public void unload(){
		myAtlas.unload();
		waterAtlas.unload();
		bullet_R_Atlas.unload();
		bullet_MS_Atlas.unload();
		bullet_F_Atlas.unload();
		bulletExplodeAtlas.unload();
		isUse=null;
		isUseExp=null;
		addXBullet=null;addYBullet=null;
		addX2Bullet=null;addY2Bullet=null;
		addX3Bullet=null;addY3Bullet=null;
		addX4Bullet=null;addY4Bullet=null;
		addX5Bullet=null;addY5Bullet=null;
		typeBullet=null;
		myBody=null;
	}
}
