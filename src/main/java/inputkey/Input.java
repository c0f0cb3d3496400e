package inputkey;

/** Touch points on the render view, in its pixels, by pointer id. */
public interface Input {
	public boolean isTouchDown(int pointer);

	public int getTouchX(int pointer);

	public int getTouchY(int pointer);

	/** The render view's size, which the touch points are measured in. */
	public int getWidth();

	public int getHeight();
}
