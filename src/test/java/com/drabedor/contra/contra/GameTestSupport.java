package com.drabedor.contra.contra;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as the launcher does and plays it through its own view and clock. */
public class GameTestSupport {

	/** Saves progress as a previous run would have, so the next launch reads it. */
	public static void saveProgress(int stage, int life, int gun) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("stage", stage).putInt("life", life).putInt("Gun", gun).commit();
	}

	/** Starts MainGame as the launcher does. */
	public static ActivityController<MainGame> start() {
		return Robolectric.buildActivity(MainGame.class).setup();
	}

	public static MainGame launch() {
		return toMenu(start().get());
	}

	/** Advances until the menu shows, past the splash and the Loading scene. */
	public static MainGame toMenu(final MainGame game) {
		advanceUntil(() -> game.mySttScene == MainGame.SCENE_MENU && !MainGame.isLoading, 5000);
		advance(100);
		return game;
	}

	public static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Advances 16 ms at a time until the condition holds; fails after the limit. */
	public static void advanceUntil(BooleanSupplier condition, long limitMs) {
		for (long t = 0; !condition.getAsBoolean(); t += 16) {
			if (t > limitMs) {
				throw new AssertionError("not reached in " + limitMs + " ms");
			}
			advance(16);
		}
	}

	public static View view(MainGame game) {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch of pointer 0 on the render view at a point of the scene. */
	public static void touch(MainGame game, int action, float sceneX, float sceneY) {
		touch(game, 0, action, sceneX, sceneY);
	}

	public static void touch(MainGame game, int pointer, int action, float sceneX, float sceneY) {
		View view = view(game);
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = pointer;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = (sceneX - game.getCamera().getXMin()) * view.getWidth() / game.getCamera().getWidth();
		coords.y = (sceneY - game.getCamera().getYMin()) * view.getHeight() / game.getCamera().getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(MainGame game, float sceneX, float sceneY) {
		touch(game, MotionEvent.ACTION_DOWN, sceneX, sceneY);
		touch(game, MotionEvent.ACTION_UP, sceneX, sceneY);
	}

	/** The menu's first button: New game, which stands left of Continue when Continue shows. */
	public static void tapNewGame(MainGame game) {
		float width = game.getCamera().getWidth();
		float x = game.isCont == 1 ? game.getCamera().getXMin() + (width - 384) / 4 + 88 : game.getCamera().getCenterX();
		tap(game, x, game.getCamera().getYMin() + 346);
	}

	public static void tapContinue(MainGame game) {
		tap(game, game.getCamera().getXMax() - (game.getCamera().getWidth() - 384) / 4 - 88,
				game.getCamera().getYMin() + 346);
	}

	public static GameScreen2D startStage(int stage) {
		return startStage(stage, 5);
	}

	/** From the app's start with this progress saved: New game on the defaults, else Continue. */
	public static GameScreen2D startStage(int stage, int life) {
		boolean isSaved = stage != 1 || life != 5;
		if (isSaved) {
			saveProgress(stage, life, 10);
		}
		final MainGame game = launch();
		if (isSaved) {
			tapContinue(game);
		} else {
			tapNewGame(game);
		}
		advanceUntil(() -> (game.mySttScene == MainGame.SCENE_GAME || game.mySttScene == MainGame.SCENE_GAME3D)
				&& !MainGame.isLoading, 3000);
		return game.mySttScene == MainGame.SCENE_GAME ? game.myGameScreen : game.myGameScreen3D;
	}

	/** Presses the direction pad (bottom left of the view) toward dx, dy (-1, 0 or 1 each); 0, 0 releases it. */
	public static void pad(MainGame game, int dx, int dy) {
		float x = game.getCamera().getXMin() + 16 + 64, y = game.getCamera().getYMax() - 16 - 64;
		touch(game, dx == 0 && dy == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, x + 50 * dx, y + 50 * dy);
	}

	/** Taps the jump button (bottom right of the view) with a second finger. */
	public static void jump(MainGame game) {
		float x = game.getCamera().getXMax() - 16 - 48, y = game.getCamera().getYMax() - 16 - 48;
		touch(game, 1, MotionEvent.ACTION_DOWN, x, y);
		advance(50);
		touch(game, 1, MotionEvent.ACTION_UP, x, y);
	}

	/** Puts the character at a cell of the map (its centre at the cell's top), jumping from there. */
	public static void moveTo(GameScreen2D screen, int column, int row) {
		screen.mainCharacter.myBody.setTransform((column * 64 + 32) / 32f, row * 2f, 0);
		jump(screen.mainGame);
	}
}
