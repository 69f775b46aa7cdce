/*
 * Callbacks for one load's start, failure, success and release; instant is true when an answer
 * needed no waiting.
 */
package jp.quatenex.toybox.drawablefactory;

public interface LoadListener {

	public void onStarted(DrawableFactory factory, ImageDrawable drawable);

	public void onFailed(DrawableFactory factory, ImageDrawable drawable, Exception e);

	public void onSucceeded(DrawableFactory factory, ImageDrawable drawable, boolean instant);

	public void onReleased(DrawableFactory factory, ImageDrawable drawable);
}
