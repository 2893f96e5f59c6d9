package com.evriza.platform.image.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evriza.platform.glsrender.gl11.GLRootView;

/**
 * A main-thread handler whose messages change what a GLRootView shows: each message is handled
 * holding the view's render lock, so a frame never draws half-changed content.
 */
public abstract class CropMessageHandler extends Handler {

    private final GLRootView rootView;

    public CropMessageHandler(GLRootView rootView) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
    }

    @Override
    public void dispatchMessage(Message msg) {
        rootView.lockRenderThread();
        try {
            super.dispatchMessage(msg);
        } finally {
            rootView.unlockRenderThread();
        }
    }

    @Override
    public abstract void handleMessage(Message message);
}
