package com.evriza.platform.glsrender.gl11;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GLSurfaceView (OpenGL ES 1.1) that draws one content pane and renders only when asked.
 * Frames are drawn holding the render lock; code on other threads that changes the pane takes
 * the same lock through lockRenderThread and unlockRenderThread.
 */
public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private final ReentrantLock renderLock = new ReentrantLock();
    private GLView contentPane;
    private int width, height;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setContentPane(GLView pane) {
        lockRenderThread();
        try {
            contentPane = pane;
            if (pane != null) {
                pane.attachToRoot(this);
                pane.setSize(width, height);
            }
        } finally {
            unlockRenderThread();
        }
        requestRender();
    }

    public void lockRenderThread() {
        renderLock.lock();
    }

    public void unlockRenderThread() {
        renderLock.unlock();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface means a new context: textures of the old one no longer exist.
        lockRenderThread();
        try {
            if (contentPane != null) {
                contentPane.onContextLost();
            }
        } finally {
            unlockRenderThread();
        }
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // One unit per pixel, y growing downwards as in view coordinates.
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        lockRenderThread();
        try {
            if (contentPane != null) {
                contentPane.setSize(width, height);
            }
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        lockRenderThread();
        try {
            if (contentPane != null) {
                gl.glLoadIdentity();
                contentPane.render((GL11) gl);
            }
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lockRenderThread();
        try {
            return contentPane != null && contentPane.onTouch(event);
        } finally {
            unlockRenderThread();
        }
    }
}
