/*
 * Base for drawing destinations: it keeps a size and a list of ResizeListeners that setSize
 * notifies, while each subclass chooses its framebuffer in bind.
 */
package com.linecorp.opengl;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderTarget {
    public interface ResizeListener {
        void onSizeChanged(RenderTarget renderTarget, int width, int height);
    }

    /**
     * Backed by an ArrayList, so the same listener may be added twice, and remove drops only the
     * first occurrence.
     */
    protected List<ResizeListener> renderers = new ArrayList<>();
    protected int width;
    protected int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clearRenderers() {
        renderers.clear();
    }

    public void addRenderer(ResizeListener renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(ResizeListener renderer) {
        renderers.remove(renderer);
    }

    public void setSize(int width, int height) {
        // The fields are updated before listeners run in insertion order, so getWidth and
        // getHeight inside a callback already return the new size.
        this.width = width;
        this.height = height;
        for (int index = 0, size = renderers.size(); index < size; index++) {
            ResizeListener renderer = renderers.get(index);
            renderer.onSizeChanged(this, width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public abstract void bind();
}
