/*
 * Runs one stage of the game. onLoadResources reads the map text and loads the textures, the
 * sounds and the character. onLoadScene then builds a Box2D world from the map's cells, places the
 * hazards, the throwers, the stage's boss and the on-screen controls, and registers a per-frame
 * handler. Each frame that handler first acts on gameStt (leave the stage, offer the life
 * purchase, respawn, return to the menu); only in STT_PLAYING does it read touches, update the
 * character and check pickups and the exit. Hazards, grenades and the boss advance only through
 * updateOther and report hits through testBullets and testCollideMainCharacter. mapRows backs
 * getCell and every map-size getter.
 */
package com.drabedor.contra.contra;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.drabedor.contra.scenemanager.IScenePattern;
import com.drabedor.contra.scenemanager.SceneSwitcher;

import inputkey.Input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * A stage played in 2D. The stage's map (assets map/stageN.txt) has one character a cell of
 * SIZE_CELL_MAP px: '.' empty, '#' ground, '=' one-way platform, '~' water (ground to wade in),
 * 'S' start, 'E' exit, 'm' 'f' 'l' 's' gun pickups, 'g' grenade thrower, 'B' boss, 'u' and 'n'
 * the boss's floor and ceiling flowers. Lines with spaces place fire jets and flowers: "fireTop",
 * "fireRight", "fireLeft" or "flower", then column, row and length in px.
 */
public class GameScreen2D implements IScenePattern {
	/**
	 * When the stage just finished is this one or a later one, finishStage shows the Ending
	 * instead of the Question.
	 */
	public static final int LAST_STAGE = 8;
	/**
	 * The frame handler switches on these values; only STT_PLAYING falls through to normal play.
	 */
	public static final int STT_PLAYING = 0, STT_CLEAR = 1, STT_OUT_OF_LIFE = 2, STT_BUYING = 3, STT_END = 4;
	/**
	 * The wall and the ground always stop the character; platforms only while it is not rising,
	 * when its mask is MASKBITS_CIRCLE. Circles (the character, grenades) never meet each other.
	 */
	public static final short CATEGORYBIT_WALL = 1, CATEGORYBIT_PLATFORM = 2, CATEGORYBIT_GROUND = 4,
			CATEGORYBIT_CIRCLE = 8;
	/**
	 * Leaves out CATEGORYBIT_PLATFORM. CIRCLE_FIXTURE_DEF's mask 7 is 1|2|4 (wall, platform and
	 * ground), so a circle starts out meeting platforms as well.
	 */
	public static final short MASKBITS_CIRCLE = CATEGORYBIT_WALL | CATEGORYBIT_GROUND;
	/**
	 * The arguments are density 1, elasticity 0, friction 0, not a sensor, category, mask and
	 * group 0.
	 */
	public static final FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0, 0, false,
			CATEGORYBIT_CIRCLE, (short) 7, (short) 0);
	/**
	 * Each static kind masks only circles, so static pieces never report contacts with one
	 * another.
	 */
	private static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false,
			CATEGORYBIT_WALL, CATEGORYBIT_CIRCLE, (short) 0);
	private static final FixtureDef GROUND_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false,
			CATEGORYBIT_GROUND, CATEGORYBIT_CIRCLE, (short) 0);
	private static final FixtureDef PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false,
			CATEGORYBIT_PLATFORM, CATEGORYBIT_CIRCLE, (short) 0);
	private static final int SIZE = MainCharacter2D.SIZE_CELL_MAP;
	/**
	 * Positive y points down the screen, so this pulls bodies downward.
	 */
	private static final float GRAVITY = 14;
	/**
	 * A touch less than PAD_DEAD px from the pad's centre on an axis does not count as a direction
	 * on that axis.
	 */
	private static final int PAD_SIZE = 128, PAD_DEAD = 20, JUMP_SIZE = 96, MARGIN = 16;
	/** Calls of updateOther between two throws of each grenade thrower. */
	private static final int THROW_TIME = 150, N_GRENADE = 4;

	public MainGame mainGame;
	public MainCharacter2D mainCharacter;
	public int myStage;
	public int gameStt = STT_PLAYING;
	public boolean testBuy;
	public Music backGroundMusic;
	public Sound soundDie, soundFire, soundExplode, soundGrenade;
	public TiledTextureRegion fireHorizonRegion, fireVerticalRegion, flowerRegion, grenadeRegion, explodeRegion;
	public AnimatedSprite[] directControlSprite = new AnimatedSprite[9];
	public AnimatedSprite[] waterSprite;
	public int nWater;
	public Body wallBody;
	public Boss5 boss5;
	public Boss8 boss8;

	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private Scene mScene;
	private PhysicsWorld mPhysicsWorld;
	/**
	 * Every atlas made by loadRegion, so onUnloadResoures can free them all in one loop.
	 */
	private final ArrayList<BitmapTextureAtlas> atlases = new ArrayList<BitmapTextureAtlas>();
	private TiledTextureRegion tilesRegion, rewardRegion, throwerRegion, directControlRegion, jumpRegion,
			medalRegion, numbRegion;
	/**
	 * The map lines without spaces, top row first; the column count is taken from the first row.
	 */
	private final ArrayList<String> mapRows = new ArrayList<String>();
	private final ArrayList<String> mapObjects = new ArrayList<String>();
	private final ArrayList<FireGun> fireGuns = new ArrayList<FireGun>();
	private final ArrayList<Flower> flowers = new ArrayList<Flower>();
	private final ArrayList<AnimatedSprite> throwers = new ArrayList<AnimatedSprite>();
	private final ArrayList<AnimatedSprite> rewards = new ArrayList<AnimatedSprite>();
	/**
	 * Left empty unless the map has throwers, so the grenade loops in updateOther do nothing on
	 * other stages.
	 */
	private Grenade[] grenades = new Grenade[0];
	private int countThrow;
	private AnimatedSprite exitSprite, jumpSprite, medalSprite;
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	/**
	 * isTouchJump holds whether the jump area was touched on the previous frame, so a held touch
	 * gives only one jump.
	 */
	private boolean isPressLeft, isPressRight, isPressUp, isPressDown, isPressFire, isPressJump, isTouchJump;

	public GameScreen2D(int pWidth, int pHeight, int pStage) {
		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;
		myStage = pStage;
	}

	@Override
	public void onLoadResources(BaseGameActivity mBaseGameActivity) {
		// The activity given must be the MainGame.
		mainGame = (MainGame) mBaseGameActivity;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mainGame.getAssets().open("map/stage" + myStage + ".txt")));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line with any space is an object line, a blank line is dropped, and every
				// other line is a map row.
				if (line.indexOf(' ') >= 0) {
					mapObjects.add(line);
				} else if (line.length() > 0) {
					mapRows.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// Without its map the stage cannot be built, so the load stops with the IOException as
			// the cause.
			throw new IllegalStateException("No map for stage " + myStage, e);
		}
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("game/");
		// The arguments are atlas width, height, columns and rows; for example 128x16 split 8x1
		// gives eight 16x16 frames.
		fireHorizonRegion = loadRegion("fireHorizon.png", 128, 16, 8, 1);
		fireVerticalRegion = loadRegion("fireVertical.png", 128, 16, 8, 1);
		flowerRegion = loadRegion("flower.png", 96, 16, 3, 1);
		grenadeRegion = loadRegion("grenade.png", 24, 24, 1, 1);
		explodeRegion = loadRegion("explode.png", 448, 64, 7, 1);
		tilesRegion = loadRegion("tiles.png", 320, 64, 5, 1);
		rewardRegion = loadRegion("reward.png", 128, 32, 4, 1);
		throwerRegion = loadRegion("thrower.png", 64, 64, 1, 1);
		// 384x384 split 3x3 gives nine 128x128 tiles, one for each pad state, matching PAD_SIZE.
		directControlRegion = loadRegion("directControl.png", 384, 384, 3, 3);
		jumpRegion = loadRegion("jump.png", 128, 64, 2, 1);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		medalRegion = loadRegion("medal.png", 14, 30, 1, 1);
		// 60x60 split 4x3 gives twelve 15x20 tiles; layoutControls spaces the digits 15 px apart,
		// which is one tile's width.
		numbRegion = loadRegion("number.png", 60, 60, 4, 3);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		mainCharacter = new MainCharacter2D(this);

		MusicFactory.setAssetBasePath("music/");
		SoundFactory.setAssetBasePath("music/");
		// If one file fails to load, that field and the fields after it stay null; the music is
		// null-checked before play and release.
		try {
			backGroundMusic = MusicFactory.createMusicFromAsset(mainGame.getMusicManager(), mainGame, "game.mp3");
			backGroundMusic.setLooping(true);
			soundDie = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-die.mp3");
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.mp3");
			soundExplode = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
			soundGrenade = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-grenade.mp3");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	/**
	 * Makes one atlas the size of the image, reading the file from the factory's current base
	 * path, and records the atlas for unloading.
	 */
	private TiledTextureRegion loadRegion(String file, int width, int height, int columns, int rows) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(getEngine().getTextureManager(), width, height,
				TextureOptions.BILINEAR);
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas,
				mainGame.getAssets(), file, 0, 0, columns, rows);
		atlas.load();
		atlases.add(atlas);
		return region;
	}

	@Override
	public Scene onLoadScene(BaseGameActivity mBaseGameActivity) {
		mScene = new Scene();
		mScene.setBackground(new Background(0.3f, 0.6f, 0.9f));
		// The false argument keeps bodies from ever being put to sleep.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, GRAVITY), false);
		mScene.registerUpdateHandler(mPhysicsWorld);
		getCamera().setChaseEntity(null);
		getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		// createMap adds bodies and sprites, so it must come after mScene and mPhysicsWorld exist.
		createMap();
		// The wall stands just left of the view; MainCharacter2D moves it with the camera.
		wallBody = PhysicsFactory.createBoxBody(mPhysicsWorld, -SIZE / 4, getMapHeight() / 2, SIZE / 2,
				getMapHeight() * 2, BodyDef.BodyType.StaticBody, WALL_FIXTURE_DEF);
		for (String object : mapObjects) {
			// Splitting on runs of spaces allows extra spacing. Each object line needs four
			// fields, and an unknown name is skipped.
			String[] part = object.trim().split(" +");
			int column = Integer.parseInt(part[1]);
			int row = Integer.parseInt(part[2]);
			float length = Float.parseFloat(part[3]);
			if (part[0].equals("fireTop")) {
				fireGuns.add(new FireGun(this, column * SIZE + SIZE / 2, row * SIZE, FireGun.TYPE_TOP, length));
			} else if (part[0].equals("fireRight")) {
				// For example "fireRight 4 2 96" puts the gun at x = 5 * SIZE and y = 2 * SIZE +
				// SIZE / 2, the middle of cell (4, 2)'s right edge.
				fireGuns.add(new FireGun(this, (column + 1) * SIZE, row * SIZE + SIZE / 2, FireGun.TYPE_RIGHT, length));
			} else if (part[0].equals("fireLeft")) {
				fireGuns.add(new FireGun(this, column * SIZE, row * SIZE + SIZE / 2, FireGun.TYPE_LEFT, length));
			} else if (part[0].equals("flower")) {
				flowers.add(new Flower(this, column * SIZE + SIZE / 2, row * SIZE, length));
			}
		}
		// The grenade pool exists only when the map has a 'g' cell.
		if (!throwers.isEmpty()) {
			grenades = new Grenade[N_GRENADE];
			for (int i = 0; i < N_GRENADE; i++) {
				grenades[i] = new Grenade(this);
			}
		}

		// findCell gives row * columns + column, so % and / recover the two; with 40 columns,
		// index 123 gives column 3 and row 3. The map needs an 'S' cell.
		int startColumn = findCell('S') % getMapColumns();
		int startRow = findCell('S') / getMapColumns();
		mainCharacter.create(startColumn, startRow - 1);
		mainCharacter.create2(startColumn, startRow - 1);
		mainCharacter.create3();
		// create centres the view on the character; it is kept within the map's height.
		getCamera().setCenter(getCamera().getCenterX(), Math.max(CAMERA_HEIGHT / 2,
				Math.min(getCamera().getCenterY(), getMapHeight() - CAMERA_HEIGHT / 2)));
		int boss = findCell('B');
		// The boss is picked by stage % 8: stages 5, 13, … get Boss5, and stages 8, 16, … get
		// Boss8. A 'B' cell on any other stage is ignored.
		if (boss >= 0 && myStage % 8 == 5) {
			boss5 = new Boss5(this, boss % getMapColumns() * SIZE, boss / getMapColumns() * SIZE);
		} else if (boss >= 0 && myStage % 8 == 0) {
			boss8 = new Boss8(this, boss % getMapColumns() * SIZE, boss / getMapColumns() * SIZE);
		}
		// The controls are created after the map and the boss, so they are attached later and
		// drawn above them.
		createControls();

		mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				// A fall that meets the ground or a platform from above is a landing.
				Body body = mainCharacter.myBody;
				// A normal with |y| > 0.7 means a mostly vertical contact, and a y velocity above
				// 1 means the body is falling, so side bumps and contacts while rising are not
				// landings.
				if ((contact.getFixtureA().getBody() == body || contact.getFixtureB().getBody() == body)
						&& Math.abs(contact.getWorldManifold().getNormal().y) > 0.7f
						&& body.getLinearVelocity().y > 1) {
					mainCharacter.setCollideDown();
				}
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
		});
		mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				switch (gameStt) {
				case STT_CLEAR:
					// finishStage switches the scene; the return keeps this frame from playing on.
					finishStage();
					return;
				case STT_OUT_OF_LIFE:
					// Offered once; sendSMS freezes the scene until the purchase is answered.
					if (!testBuy) {
						testBuy = true;
						gameStt = STT_BUYING;
						mainGame.sendSMS(1);
					}
					return;
				case STT_BUYING:
					// The handler stays in this state while infoLife is 0 or less.
					if (mainGame.infoLife <= 0) {
						return;
					}
					mainCharacter.regen();
					gameStt = STT_PLAYING;
					// The physics step moves the sprite to the respawn before the character updates again.
					return;
				case STT_END:
					// The run ends at the menu, as MainGame's back-to-menu does.
					mainGame.saveData();
					mainGame.myMenuGame = new MenuGame(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
					SceneSwitcher.switchThroughLoading(mainGame, mainGame.myMenuGame, MainGame.SCENE_MENU);
					return;
				}
				// The keys are read before the character update, so this frame's touches drive it.
				readKeys();
				mainCharacter.update(isPressLeft, isPressRight, isPressUp, isPressDown, isPressFire, isPressJump);
				for (AnimatedSprite reward : rewards) {
					if (reward.isVisible() && overlapsCharacter(reward.getX() + reward.getWidth() / 2,
							reward.getY() + reward.getHeight() / 2, reward.getWidth() / 2, reward.getHeight() / 2)) {
						reward.setVisible(false);
						// A reward's tile is its index in "mfls", and hiding it first means each
						// pickup is taken only once.
						mainCharacter.getReward(reward.getCurrentTileIndex());
					}
				}
				// The exit is tested as a full cell-sized box around its cell.
				if (exitSprite != null && overlapsCharacter(exitSprite.getX() + SIZE / 2, exitSprite.getY() + SIZE / 2,
						SIZE / 2, SIZE / 2)) {
					clearStage();
				}
				// The controls are laid out after the character update, because the camera may
				// have moved during it.
				layoutControls();
			}

			@Override
			public void reset() {
			}
		});
		if (backGroundMusic != null) {
			backGroundMusic.play();
		}
		return mScene;
	}

	/** Sprites for every cell, and one static body for each row's run of ground or of platform. */
	private void createMap() {
		// Counts '~' cells by the drop in length; "##~~#" is 5 long and "###" is 3, which gives 2.
		int nCell = 0;
		for (String row : mapRows) {
			nCell += row.length() - row.replace("~", "").length();
		}
		waterSprite = new AnimatedSprite[nCell];
		for (int row = 0; row < getMapRows(); row++) {
			for (int column = 0; column < getMapColumns(); column++) {
				char cell = getCell(column, row);
				float x = column * SIZE, y = row * SIZE;
				// The tile is the symbol's index: '#' 0, '=' 1, '~' 3, 'E' 4.
				int tile = "#= ~E".indexOf(cell);
				if (tile >= 0) {
					AnimatedSprite sprite = newSprite(x, y, tilesRegion, tile);
					if (cell == '~') {
						waterSprite[nWater++] = sprite;
					} else if (cell == 'E') {
						exitSprite = sprite;
					}
				} else if ("mfls".indexOf(cell) >= 0) {
					// Pickups are drawn a quarter cell right and half a cell down from the cell's
					// corner.
					rewards.add(newSprite(x + SIZE / 4, y + SIZE / 2, rewardRegion, "mfls".indexOf(cell)));
				} else if (cell == 'g') {
					throwers.add(newSprite(x, y, throwerRegion, 0));
				}
				// A body starts where the left neighbour is not in the same run: '#' and '~' join
				// one ground run, and '=' joins only '='. getCell returns '.' outside the row, so
				// column 0 and the row's end need no check. For example, in "..##~#==." the ground
				// body starts at column 2 with length 4, centred at x = 4 * SIZE.
				if ((isSolid(cell) || cell == '=') && !isSameRun(getCell(column - 1, row), cell)) {
					int length = 1;
					while (isSameRun(getCell(column + length, row), cell)) {
						length++;
					}
					if (cell == '=') {
						// A platform is a thin box: the top quarter of the cell, centred SIZE / 8
						// below the cell's top.
						PhysicsFactory.createBoxBody(mPhysicsWorld, x + length * SIZE / 2, y + SIZE / 8, length * SIZE,
								SIZE / 4, BodyDef.BodyType.StaticBody, PLATFORM_FIXTURE_DEF);
					} else {
						PhysicsFactory.createBoxBody(mPhysicsWorld, x + length * SIZE / 2, y + SIZE / 2, length * SIZE,
								SIZE, BodyDef.BodyType.StaticBody, GROUND_FIXTURE_DEF);
					}
				}
			}
		}
	}

	private static boolean isSameRun(char other, char cell) {
		return isSolid(cell) ? isSolid(other) : other == cell;
	}

	private static boolean isSolid(char cell) {
		return cell == '#' || cell == '~';
	}

	/**
	 * Sprites are attached in creation order, so later ones are drawn over earlier ones.
	 */
	private AnimatedSprite newSprite(float x, float y, TiledTextureRegion region, int tile) {
		AnimatedSprite sprite = new AnimatedSprite(x, y, region, getEngine().getVertexBufferObjectManager());
		sprite.setCurrentTileIndex(tile);
		mScene.attachChild(sprite);
		return sprite;
	}

	/** The direction pad (one sprite a direction, as getKey shows them), jump and the lives. */
	private void createControls() {
		// All nine pad sprites share one position, and only tile 0 is visible at rest.
		for (int i = 0; i < 9; i++) {
			directControlSprite[i] = newSprite(0, 0, directControlRegion, i);
			directControlSprite[i].setAlpha(0.6f);
			directControlSprite[i].setVisible(i == 0);
		}
		jumpSprite = newSprite(0, 0, jumpRegion, 0);
		jumpSprite.setSize(JUMP_SIZE, JUMP_SIZE);
		jumpSprite.setAlpha(0.6f);
		medalSprite = newSprite(0, 0, medalRegion, 0);
		for (int i = 0; i < 4; i++) {
			// Tile 10 is set on all four; updateDisplayInfo changes only sprites 1 to 3, so sprite
			// 0 keeps tile 10.
			numbSprite[i] = newSprite(0, 0, numbRegion, 10);
		}
		updateDisplayInfo();
		layoutControls();
	}

	private void layoutControls() {
		// Positions are offset from the camera's corner, so the controls stay fixed on screen
		// while the camera scrolls.
		float xMin = getCamera().getXMin();
		float yMin = getCamera().getYMin();
		for (int i = 0; i < 9; i++) {
			directControlSprite[i].setPosition(xMin + MARGIN, yMin + CAMERA_HEIGHT - MARGIN - PAD_SIZE);
		}
		jumpSprite.setPosition(xMin + CAMERA_WIDTH - MARGIN - JUMP_SIZE, yMin + CAMERA_HEIGHT - MARGIN - JUMP_SIZE);
		jumpSprite.setCurrentTileIndex(isTouchJump ? 1 : 0);
		medalSprite.setPosition(xMin + MARGIN, yMin + MARGIN);
		for (int i = 0; i < 4; i++) {
			numbSprite[i].setPosition(medalSprite.getX() + 18 + 15 * i, yMin + MARGIN);
		}
	}

	/**
	 * Directions are held while a touch stays on the pad; jump acts once a press, until resetKey.
	 * Touches are in the render view's pixels, which the camera fills.
	 */
	private void readKeys() {
		Input input = mainGame.input;
		// Converts view pixels to camera units; a view 1600 px wide with an 800 px camera gives
		// 0.5. A zero size falls back to 1.
		float ratioX = input.getWidth() > 0 ? (float) CAMERA_WIDTH / input.getWidth() : 1;
		float ratioY = input.getHeight() > 0 ? (float) CAMERA_HEIGHT / input.getHeight() : 1;
		boolean left = false, right = false, up = false, down = false, jump = false;
		for (int pointer = 0; pointer < 10; pointer++) {
			if (!input.isTouchDown(pointer)) {
				continue;
			}
			// The offsets are measured from the pad's centre in screen units, not world units. The
			// accepted square is PAD_SIZE each way, twice the pad's size. For example dx = -30 and
			// dy = 10 sets only left.
			float dx = input.getTouchX(pointer) * ratioX - (MARGIN + PAD_SIZE / 2);
			float dy = input.getTouchY(pointer) * ratioY - (CAMERA_HEIGHT - MARGIN - PAD_SIZE / 2);
			if (Math.abs(dx) < PAD_SIZE && Math.abs(dy) < PAD_SIZE) {
				left |= dx < -PAD_DEAD;
				right |= dx > PAD_DEAD;
				up |= dy < -PAD_DEAD;
				down |= dy > PAD_DEAD;
			} else if (input.getTouchX(pointer) * ratioX > CAMERA_WIDTH - 2 * MARGIN - JUMP_SIZE
					&& input.getTouchY(pointer) * ratioY > CAMERA_HEIGHT - 2 * MARGIN - JUMP_SIZE) {
				jump = true;
			}
		}
		isPressLeft = left;
		isPressRight = right;
		isPressUp = up;
		isPressDown = down;
		// Set only on a new touch; it then stays set after release, until resetKey clears it.
		if (jump && !isTouchJump) {
			isPressJump = true;
		}
		isTouchJump = jump;
	}

	public void resetKey() {
		isPressJump = false;
	}

	public void resetFire() {
		isPressFire = false;
	}

	/** Hazards, grenades, the boss and shots against the ground; MainCharacter2D calls it each bullet tick. */
	public void updateOther() {
		for (FireGun fireGun : fireGuns) {
			fireGun.update();
		}
		for (Flower flower : flowers) {
			flower.update();
		}
		// The counter wraps at THROW_TIME, so throws happen on the one call in every 150 where it
		// reaches 0.
		countThrow = (countThrow + 1) % THROW_TIME;
		for (AnimatedSprite thrower : throwers) {
			// A thrower well inside the view throws from above its cell with the first free grenade.
			if (countThrow == 0 && thrower.getX() > getCamera().getXMin() + SIZE
					&& thrower.getX() + 2 * SIZE < getCamera().getXMax()) {
				for (Grenade grenade : grenades) {
					if (!grenade.isUse()) {
						grenade.activate(thrower.getX() + SIZE / 2, thrower.getY() - SIZE / 4);
						break;
					}
				}
			}
		}
		for (Grenade grenade : grenades) {
			grenade.update();
		}
		if (boss5 != null) {
			boss5.update();
		}
		if (boss8 != null) {
			boss8.update();
		}
		// Negative radii put testBullets in ground mode, so any shot inside a '#' cell explodes.
		testBullets(0, 0, -1, -1);
	}

	/**
	 * Every visible shot of the character whose centre is in the box (or, for a negative radius,
	 * in a ground cell) explodes there; returns how many did.
	 */
	public int testBullets(float centerX, float centerY, float radiusX, float radiusY) {
		int hits = 0;
		// The character's seven sprite pools of shots, all tested the same way.
		AnimatedSprite[][] bullets = { mainCharacter.bullet_R_Sprite, mainCharacter.bullet_MS1_Sprite,
				mainCharacter.bullet_MS2_Sprite, mainCharacter.bullet_MS3_Sprite, mainCharacter.bullet_MS4_Sprite,
				mainCharacter.bullet_MS5_Sprite, mainCharacter.bullet_F_Sprite };
		for (AnimatedSprite[] sprites : bullets) {
			for (AnimatedSprite bullet : sprites) {
				float x = bullet.getX() + bullet.getWidth() / 2;
				float y = bullet.getY() + bullet.getHeight() / 2;
				// The shot's centre is floored to its cell; in ground mode only '#' counts, not
				// '~'.
				boolean hit = radiusX < 0 ? getCell((int) Math.floor(x / SIZE), (int) Math.floor(y / SIZE)) == '#'
						: Math.abs(x - centerX) < radiusX && Math.abs(y - centerY) < radiusY;
				// Hiding the shot on a hit means it is counted once and skipped by later tests.
				if (bullet.isVisible() && hit) {
					bullet.setVisible(false);
					mainCharacter.explodeBullet(x, y);
					hits++;
				}
			}
		}
		return hits;
	}

	private boolean overlapsCharacter(float centerX, float centerY, float radiusX, float radiusY) {
		// Two boxes overlap when their centres are closer on both axes than the sum of their
		// half-sizes; with half-widths 16 and 16 the centres must be under 32 px apart.
		return Math.abs(centerX - mainCharacter.getCenterX()) < radiusX + mainCharacter.getRadiusX()
				&& Math.abs(centerY - mainCharacter.getCenterY()) < radiusY + mainCharacter.getRadiusY();
	}

	/** A box that touches the character costs it a life; returns whether it touched. */
	public boolean testCollideMainCharacter(float centerX, float centerY, float radiusX, float radiusY) {
		boolean isTouch = overlapsCharacter(centerX, centerY, radiusX, radiusY);
		if (isTouch) {
			mainCharacter.getCollision();
		}
		return isTouch;
	}

	/** The stage is left on the next frame, since this may run in the middle of an update. */
	public void clearStage() {
		// A call in any other state is ignored, so clearing the stage while a purchase is pending
		// does nothing.
		if (gameStt == STT_PLAYING) {
			gameStt = STT_CLEAR;
		}
	}

	/** Saves the next stage and the gun, then shows the Question, or the Ending after the last stage. */
	private void finishStage() {
		// These are set before saveData so the save holds the next stage. On the last stage
		// resetInfo runs between them and saveData.
		mainGame.infoStage = myStage + 1;
		mainGame.infoGun = mainCharacter.myGunType;
		if (myStage >= LAST_STAGE) {
			mainGame.resetInfo();
			mainGame.saveData();
			mainGame.myEnding = new Ending(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			SceneSwitcher.switchThroughLoading(mainGame, mainGame.myEnding, MainGame.SCENE_ENDING);
		} else {
			mainGame.saveData();
			mainGame.endStage = new Question(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			SceneSwitcher.switchThroughLoading(mainGame, mainGame.endStage, MainGame.SCENE_ENDSTAGE);
		}
	}

	public void updateDisplayInfo() {
		// Sets the hundreds, tens and units digits of infoLife; 127 gives 1, 2 and 7. The +10 %10
		// maps a negative remainder into 0..9, so -3 gives 7.
		numbSprite[1].setCurrentTileIndex((mainGame.infoLife / 100 % 10 + 10) % 10);
		numbSprite[2].setCurrentTileIndex((mainGame.infoLife / 10 % 10 + 10) % 10);
		numbSprite[3].setCurrentTileIndex(Math.max(0, (mainGame.infoLife % 10 + 10) % 10));
	}

	public void setIgnoreUpdateScene(boolean isUpdate) {
		// True stops the scene's updates, which freezes the physics and the frame handler
		// together.
		mScene.setIgnoreUpdate(isUpdate);
	}

	@Override
	public void onUnloadResoures(BaseGameActivity mBaseGameActivity) {
		for (BitmapTextureAtlas atlas : atlases) {
			atlas.unload();
		}
		if (backGroundMusic != null) {
			backGroundMusic.release();
		}
		// A sound that failed to load is null and is skipped.
		Sound[] sounds = { soundDie, soundFire, soundExplode, soundGrenade };
		for (Sound sound : sounds) {
			if (sound != null) {
				sound.release();
			}
		}
		if (mainCharacter != null) {
			mainCharacter.unload();
		}
		if (boss5 != null) {
			boss5.unload();
		}
		if (boss8 != null) {
			boss8.unload();
		}
	}

	/** The cell at a column and row of the map, '.' outside it. */
	public char getCell(int column, int row) {
		// Bounds are checked against each row's own length, so reading past a shorter row gives
		// '.'.
		if (row < 0 || row >= mapRows.size() || column < 0 || column >= mapRows.get(row).length()) {
			return '.';
		}
		return mapRows.get(row).charAt(column);
	}

	/** The first cell that holds the symbol, as row * columns + column, or -1. */
	private int findCell(char symbol) {
		for (int row = 0; row < getMapRows(); row++) {
			int column = mapRows.get(row).indexOf(symbol);
			if (column >= 0) {
				// The index is built with the first row's column count, matching the decoding in
				// onLoadScene.
				return row * getMapColumns() + column;
			}
		}
		return -1;
	}

	public int getMapColumns() {
		// Every row is taken to be as long as the first.
		return mapRows.get(0).length();
	}

	public int getMapRows() {
		return mapRows.size();
	}

	public float getMapWidth() {
		return getMapColumns() * SIZE;
	}

	public float getMapHeight() {
		return getMapRows() * SIZE;
	}

	public int getCameraWidth() {
		return CAMERA_WIDTH;
	}

	public int getCameraHeight() {
		return CAMERA_HEIGHT;
	}

	public Engine getEngine() {
		return mainGame.getEngine();
	}

	public Scene getScene() {
		return mScene;
	}

	/**
	 * This is MainGame's camera, the one the controls and the boss tests follow.
	 */
	public BoundCamera getCamera() {
		return mainGame.getCamera();
	}

	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}
}
