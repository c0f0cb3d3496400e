package com.drabedor.contra.contra;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Boss of stage 5: a 128x128 block standing on the floor at the map's 'B' cell. It wakes when the
 * camera's right edge reaches its own, takes one health per bullet hit and kills the character on
 * touch. Its explosion clears the stage.
 */
public class Boss5 {
	private static final int SIZE_CELL_MAP = MainCharacter2D.SIZE_CELL_MAP;
	/**
	 * Seven explosion frames; the last is held for 7500 ms so update() sees tile 6 before the
	 * animation loops.
	 */
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };

	GameScreen2D myGameScreen;
	private BitmapTextureAtlas myAtlas;
	private TiledTextureRegion myRegion;
	private AnimatedSprite mySprite;
	private AnimatedSprite myExpSprite;
	private int health;
	private boolean isDie;
	private boolean isClear;

	/**
	 * pX and pY are the top-left pixel of the 'B' cell. The sprite's bottom sits on the floor
	 * below that cell and its left edge on the cell's left edge, so it fills the cell and the one
	 * to its right.
	 */
	public Boss5(GameScreen2D screen, float pX, float pY) {
		this(screen, pX, pY, "game/boss5.png", 30);
	}

	/** A boss of this kind drawn from another 128x128 image, with other health. */
	protected Boss5(GameScreen2D screen, float pX, float pY, String file, int health) {
		this.myGameScreen = screen;
		this.health = health;
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.myAtlas = new BitmapTextureAtlas(screen.getEngine().getTextureManager(), 128, 128,
				TextureOptions.BILINEAR);
		this.myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.myAtlas,
				screen.mainGame.getAssets(), file, 0, 0, 1, 1);
		this.myAtlas.load();

		this.mySprite = new AnimatedSprite(pX, pY + SIZE_CELL_MAP - this.myRegion.getHeight(), this.myRegion,
				screen.getEngine().getVertexBufferObjectManager());
		screen.getScene().attachChild(this.mySprite);

		this.myExpSprite = new AnimatedSprite(0, 0, screen.explodeRegion, screen.getEngine()
				.getVertexBufferObjectManager());
		screen.getScene().attachChild(this.myExpSprite);
		this.myExpSprite.setVisible(false);
	}

	/**
	 * True while the boss lives and the camera's right edge has reached the sprite's right edge.
	 */
	public boolean isFighting() {
		return !this.isDie
				&& this.myGameScreen.getCamera().getXMax() >= this.mySprite.getX() + this.mySprite.getWidth();
	}

	public void update() {
		if (!this.isDie) {
			this.health -= this.myGameScreen.testBullets(getCenterX(), getCenterY(), getRadiusX(), getRadiusY());
			this.myGameScreen.testCollideMainCharacter(getCenterX(), getCenterY(), getRadiusX(), getRadiusY());
			// Several hits in one pass can take health below zero, so <= is used.
			if (this.health <= 0) {
				die();
			}
		} else if (this.myExpSprite.isVisible() && this.myExpSprite.getCurrentTileIndex() == 6) {
			this.myExpSprite.stopAnimation();
			this.myExpSprite.setVisible(false);
			if (!this.isClear) {
				this.isClear = true;
				this.myGameScreen.clearStage();
			}
		}
	}

	protected void die() {
		this.isDie = true;
		this.mySprite.setVisible(false);
		// The explosion is centred on the boss.
		this.myExpSprite.setPosition(getCenterX() - this.myExpSprite.getWidth() / 2,
				getCenterY() - this.myExpSprite.getHeight() / 2);
		this.myExpSprite.setVisible(true);
		this.myExpSprite.animate(ANIMATED_EXP, 0, 6, true);
		this.myGameScreen.soundExplode.play();
	}

	public void unload() {
		this.myAtlas.unload();
	}

	private float getCenterX() {
		return this.mySprite.getX() + this.mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return this.mySprite.getY() + this.mySprite.getHeight() / 2;
	}

	private float getRadiusX() {
		return this.mySprite.getWidth() / 2;
	}

	private float getRadiusY() {
		return this.mySprite.getHeight() / 2;
	}
}
