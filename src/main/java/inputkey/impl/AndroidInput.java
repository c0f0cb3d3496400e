package inputkey.impl;

import android.view.MotionEvent;
import android.view.View;

import inputkey.Input;

import org.andengine.opengl.view.RenderSurfaceView;

/**
 * Records the touch points of the render view as a listener that takes nothing from it, so the
 * engine still gets every touch.
 */
public class AndroidInput implements Input, View.OnTouchListener {
	private static final int MAX_POINTERS = 10;
	private final View view;
	private final boolean[] isTouched = new boolean[MAX_POINTERS];
	private final int[] touchX = new int[MAX_POINTERS];
	private final int[] touchY = new int[MAX_POINTERS];

	public AndroidInput(RenderSurfaceView view) {
		this.view = view;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			int action = event.getActionMasked();
			for (int i = 0; i < event.getPointerCount(); i++) {
				int pointer = event.getPointerId(i);
				if (pointer >= MAX_POINTERS) {
					continue;
				}
				touchX[pointer] = (int) event.getX(i);
				touchY[pointer] = (int) event.getY(i);
				// Only the pointer that the action is about goes down or up; the others move.
				if (i == event.getActionIndex() || action == MotionEvent.ACTION_CANCEL) {
					if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
						isTouched[pointer] = true;
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
							|| action == MotionEvent.ACTION_CANCEL) {
						isTouched[pointer] = false;
					}
				}
			}
		}
		return false;
	}

	@Override
	public synchronized boolean isTouchDown(int pointer) {
		return pointer >= 0 && pointer < MAX_POINTERS && isTouched[pointer];
	}

	@Override
	public synchronized int getTouchX(int pointer) {
		return touchX[pointer];
	}

	@Override
	public synchronized int getTouchY(int pointer) {
		return touchY[pointer];
	}

	@Override
	public int getWidth() {
		return view.getWidth();
	}

	@Override
	public int getHeight() {
		return view.getHeight();
	}
}
