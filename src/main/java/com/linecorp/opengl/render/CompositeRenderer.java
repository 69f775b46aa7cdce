/*
 * Renders itself into an offscreen framebuffer sized like the attached target whenever it has
 * children, then lets each child draw onto the real target with that framebuffer's texture bound
 * as its surface. Lifecycle calls from the controller pass through the Internal overrides, which
 * redirect this renderer to getEffectiveTarget and then forward each step to every child in list
 * order. Children are added on the render thread through post and share this renderer's
 * EglRenderer thread.
 */
package com.linecorp.opengl.render;

import java.util.ArrayList;

import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.FramebufferRenderTarget;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.math.Vector3;

public abstract class CompositeRenderer extends BaseRenderer {

    private RenderTarget attachedTarget;
    private FramebufferRenderTarget offscreen;
    private boolean attached;
    private Texture viewport;
    private ArrayList<BaseRenderer> children;

    private boolean useAlternateColor;
    /**
     * Fixed texture transforms that drawInternal hands to children in place of the caller's
     * transform; alternateColor is an X reflection composed with defaultColor and is chosen when
     * useAlternateColor is set.
     */
    private static final Matrix4 alternateColor;
    private static final Matrix4 defaultColor;

    static {
        defaultColor = new Matrix4();
        defaultColor.setReflection(Vector3.UNIT_Y, new Vector3(0, 0.5f, 0));

        alternateColor = new Matrix4();
        alternateColor.setReflection(Vector3.UNIT_X, new Vector3(0.5f, 0, 0));
        alternateColor.multiply(defaultColor);
    }

    public void addChild(final BaseRenderer child) {
        // Posted so the list changes on the render thread, or once a thread is attached. A child
        // added then has missed attachThread's loop, so it is attached to the thread here.
        post(new Runnable() {
            @Override
            public void run() {
                // The list is created lazily, so every loop over it is guarded by hasChildren.
                if (children == null) {
                    children = new ArrayList<BaseRenderer>();
                }
                children.add(child);
                EglRenderer thread = getTarget();
                if (thread != null) {
                    child.attachThread(thread);
                }
            }
        });
    }

    @Override
    protected void attachThread(EglRenderer thread) {
        super.attachThread(thread);
        if (hasChildren(children)) {
            for (BaseRenderer child : children) {
                child.attachThread(thread);
            }
        }
    }

    @Override
    protected void attachInternal(RenderTarget target, boolean created) {
        this.attachedTarget = target;
        this.attached = created;
        if (hasChildren(children)) {
            // The offscreen target exists only if children are present when attachInternal runs; a
            // child added later gets the thread in addChild but is not attached or bound until
            // attachInternal runs again.
            offscreen = new FramebufferRenderTarget(target.getWidth(), target.getHeight());
        }
        super.attachInternal(getEffectiveTarget(), created);
        if (hasChildren(children)) {
            for (BaseRenderer child : children) {
                // Children are attached with created false and bound to the offscreen texture, so
                // they sample what this renderer drew into it.
                child.attachInternal(target, false);
                child.bindSurfaceInternal(target, offscreen.getTexture());
            }
        }
    }

    @Override
    protected void bindSurfaceInternal(RenderTarget target, Texture surface) {
        this.viewport = surface;
        super.bindSurfaceInternal(getEffectiveTarget(), surface);
    }

    @Override
    protected void unbindSurfaceInternal(RenderTarget target, Texture surface) {
        super.unbindSurfaceInternal(getEffectiveTarget(), surface);
        viewport = null;
    }

    @Override
    protected void resizeInternal(RenderTarget target) {
        // Children drop the offscreen texture before it is resized and are rebound only after this
        // renderer has resized, so no child holds the surface while its size changes.
        if (hasChildren(children) && offscreen != null) {
            for (BaseRenderer child : children) {
                child.unbindSurfaceInternal(target, offscreen.getTexture());
                offscreen.setSize(target.getWidth(), target.getHeight());
            }
        }
        super.resizeInternal(getEffectiveTarget());
        if (hasChildren(children) && offscreen != null) {
            for (BaseRenderer child : children) {
                child.resizeInternal(target);
                child.bindSurfaceInternal(target, offscreen.getTexture());
            }
        }
    }

    @Override
    protected void drawInternal(RenderTarget target, Matrix4 transform) {
        // This renderer fills the offscreen target first, so the texture the children then sample
        // holds the current frame.
        super.drawInternal(getEffectiveTarget(), transform);
        if (hasChildren(children)) {
            for (BaseRenderer child : children) {
                child.drawInternal(target, useAlternateColor ? alternateColor : defaultColor);
            }
        }
    }

    @Override
    protected void releaseInternal() {
        // Children are unbound and released against attachedTarget before that field is cleared
        // below.
        if (hasChildren(children) && offscreen != null) {
            for (BaseRenderer child : children) {
                child.unbindSurfaceInternal(attachedTarget, offscreen.getTexture());
                child.releaseInternal();
                offscreen.clearRenderers();
            }
        }
        super.releaseInternal();
        this.attachedTarget = null;
        this.offscreen = null;
    }

    @Override
    protected void clearThread() {
        // Children lose the thread before this renderer does.
        if (hasChildren(children)) {
            for (BaseRenderer child : children) {
                child.clearThread();
            }
        }
        super.clearThread();
    }

    /** Draws into the offscreen target while it exists, otherwise into the attached target. */
    private RenderTarget getEffectiveTarget() {
        return offscreen == null ? attachedTarget : offscreen;
    }

    /**
     * A null list and an empty list both count as no children.
     */
    private static boolean hasChildren(ArrayList<BaseRenderer> c) {
        return c != null && c.size() > 0;
    }

}
