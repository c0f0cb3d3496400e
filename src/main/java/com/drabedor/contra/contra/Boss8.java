package com.drabedor.contra.contra;

import java.util.ArrayList;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Boss of stage 8, the last stage: a 128x128 core standing at the map's 'B' cell, one FlowerBoss
 * for every 'u' (floor) and 'n' (ceiling) cell, and a small pool of spiders the flowers spawn.
 * Killing the core destroys every flower and clears the stage.
 */
public class Boss8 extends Boss5 {
	private static final int SIZE_CELL_MAP = MainCharacter2D.SIZE_CELL_MAP;
	private static final int N_SPIDER = 6;
	/** Pixels a spider crawls per update on each axis. */
	private static final float SPIDER_STEP = 1.5f;
	private static final long[] ANIMATED_SPIDER = { 150, 150 };

	/** Read by FlowerBoss for its sprites. */
	TiledTextureRegion flowerRegion;

	private BitmapTextureAtlas flowerAtlas, spiderAtlas;
	private TiledTextureRegion spiderRegion;
	ArrayList<FlowerBoss> flowers = new ArrayList<FlowerBoss>();
	Spider[] spiders = new Spider[N_SPIDER];

	/**
	 * pX and pY are the top-left pixel of the 'B' cell; the core is placed as Boss5 is, its
	 * bottom on the floor below the cell.
	 */
	public Boss8(GameScreen2D screen, float pX, float pY) {
		super(screen, pX, pY, "game/boss8.png", 40);
		onLoadResource();

		// One flower per 'u' or 'n' cell; both sit at the cell's top-left, and a ceiling flower
		// is flipped by FlowerBoss.
		for (int row = 0; row < screen.getMapRows(); row++) {
			for (int column = 0; column < screen.getMapColumns(); column++) {
				char cell = screen.getCell(column, row);
				if (cell == 'u' || cell == 'n') {
					this.flowers.add(new FlowerBoss(this, column * SIZE_CELL_MAP, row * SIZE_CELL_MAP, cell == 'u'));
				}
			}
		}

		for (int i = 0; i < N_SPIDER; i++) {
			this.spiders[i] = new Spider();
		}
	}

	private void onLoadResource() {
		// 192x64 split 3x1 gives three 64x64 flower frames.
		this.flowerAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 192, 64,
				TextureOptions.BILINEAR);
		this.flowerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.flowerAtlas,
				this.myGameScreen.mainGame.getAssets(), "game/flowerBoss.png", 0, 0, 3, 1);
		this.flowerAtlas.load();

		this.spiderAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 64, 32,
				TextureOptions.BILINEAR);
		this.spiderRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spiderAtlas,
				this.myGameScreen.mainGame.getAssets(), "game/spider.png", 0, 0, 2, 1);
		this.spiderAtlas.load();
	}

	/**
	 * Flowers are updated even after the core's death, because a destroyed flower only explodes
	 * on its next update.
	 */
	@Override
	public void update() {
		for (FlowerBoss flower : this.flowers) {
			flower.update();
		}
		for (Spider spider : this.spiders) {
			spider.update();
		}
		super.update();
	}

	/** The core's death destroys every flower. */
	@Override
	protected void die() {
		super.die();
		for (FlowerBoss flower : this.flowers) {
			flower.destroy();
		}
	}

	/** Starts a free spider centred at (pX, pY); nothing happens when the pool is used up. */
	public void createSpider(float pX, float pY) {
		for (Spider spider : this.spiders) {
			if (!spider.isUse) {
				spider.start(pX, pY);
				return;
			}
		}
	}

	@Override
	public void unload() {
		super.unload();
		this.flowerAtlas.unload();
		this.spiderAtlas.unload();
	}

	/** Whether the box centred at (pX, pY) overlaps the camera's view. */
	private boolean isInView(float pX, float pY, float radiusX, float radiusY) {
		return pX + radiusX >= this.myGameScreen.getCamera().getXMin()
				&& pX - radiusX <= this.myGameScreen.getCamera().getXMax()
				&& pY + radiusY >= this.myGameScreen.getCamera().getYMin()
				&& pY - radiusY <= this.myGameScreen.getCamera().getYMax();
	}

	/**
	 * A 32x32 spider that crawls a fixed step a tick on each axis toward the character's centre.
	 */
	class Spider {
		AnimatedSprite mySprite;
		boolean isUse;

		Spider() {
			this.mySprite = new AnimatedSprite(0, 0, Boss8.this.spiderRegion, Boss8.this.myGameScreen.getEngine()
					.getVertexBufferObjectManager());
			Boss8.this.myGameScreen.getScene().attachChild(this.mySprite);
			this.mySprite.setVisible(false);
		}

		void start(float pX, float pY) {
			this.isUse = true;
			this.mySprite.setPosition(pX - this.mySprite.getWidth() / 2, pY - this.mySprite.getHeight() / 2);
			this.mySprite.setVisible(true);
			this.mySprite.animate(ANIMATED_SPIDER, 0, 1, true);
		}

		void free() {
			this.isUse = false;
			this.mySprite.stopAnimation();
			this.mySprite.setVisible(false);
		}

		void update() {
			if (!this.isUse) {
				return;
			}
			GameScreen2D screen = Boss8.this.myGameScreen;
			// Crawl toward the character, never overshooting its centre.
			float dx = screen.mainCharacter.getCenterX() - getCenterX();
			float dy = screen.mainCharacter.getCenterY() - getCenterY();
			this.mySprite.setPosition(this.mySprite.getX() + Math.signum(dx) * Math.min(SPIDER_STEP, Math.abs(dx)),
					this.mySprite.getY() + Math.signum(dy) * Math.min(SPIDER_STEP, Math.abs(dy)));
			// Faces the way it crawls.
			this.mySprite.setFlippedHorizontal(dx < 0);

			if (screen.testBullets(getCenterX(), getCenterY(), getRadiusX(), getRadiusY()) > 0) {
				free();
				return;
			}
			screen.testCollideMainCharacter(getCenterX(), getCenterY(), getRadiusX(), getRadiusY());
			if (!isInView(getCenterX(), getCenterY(), getRadiusX(), getRadiusY())) {
				free();
			}
		}

		float getCenterX() {
			return this.mySprite.getX() + this.mySprite.getWidth() / 2;
		}

		float getCenterY() {
			return this.mySprite.getY() + this.mySprite.getHeight() / 2;
		}

		float getRadiusX() {
			return this.mySprite.getWidth() / 2;
		}

		float getRadiusY() {
			return this.mySprite.getHeight() / 2;
		}
	}
}
