package com.evriza.platform.glsrender.gl11;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

/**
 * Content drawn by a GLRootView on its render thread. The root calls every method with its
 * render lock held, so a view's state is never changed while a frame is drawn.
 */
public abstract class GLView {

    private GLRootView root;
    protected int width;
    protected int height;

    final void attachToRoot(GLRootView root) {
        this.root = root;
    }

    /** Asks the root for another frame. */
    protected final void invalidate() {
        if (root != null) {
            root.requestRender();
        }
    }

    final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        onSizeChanged(width, height);
    }

    protected void onSizeChanged(int width, int height) {
    }

    /** Draws the view; the projection maps one unit to one pixel, origin at the top left. */
    protected abstract void render(GL11 gl);

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    /** The GL context is gone: textures of the old context are forgotten, not deleted. */
    protected void onContextLost() {
    }
}
