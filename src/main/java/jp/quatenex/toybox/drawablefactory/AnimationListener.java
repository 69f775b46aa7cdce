package jp.quatenex.toybox.drawablefactory;

/**
 * The listener interface for receiving Image animation state.
 * The class that is interested in processing a event may implement this interface.
 *
 */
public interface AnimationListener {
    
    /**
     * Called when animation started.
     */
    void onAnimationStart(ImageDrawable drawable);
    
    /**
     * Called when a loop has finished and the animation repeats.
     */
    void onFrameChanged(ImageDrawable drawable);
    
    /**
     * Called when animation has ended.
     */
    void onAnimationEnd(ImageDrawable drawable);
}
