/*
 * A GL root view whose content is one PhotoPane, created by both constructors. Pause and resume
 * are passed to the pane while the render-thread lock is held. The setters give the pane an image
 * source, wrapping a plain Bitmap in a BitmapImageSource first.
 */
package com.evriza.platform.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.evriza.platform.glsrender.gl11.GLRootView;
import com.evriza.platform.image.view.BitmapImageSource;
import com.evriza.platform.image.view.PhotoPane;
import com.evriza.platform.image.view.TiledImage;

public class PhotoView extends GLRootView {

   private PhotoPane contentPane;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentPane(context);
    }

    private void initContentPane(Context context) {
    	contentPane = new PhotoPane(context);
        setContentPane(contentPane);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lock is released in finally, so an exception thrown by the pane cannot leave the
        // render thread locked.
        lockRenderThread();
        try {
        	contentPane.pause();
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lockRenderThread();
        try {
        	contentPane.resume();
        } finally {
            unlockRenderThread();
        }
    }

    /**
     * The second argument goes to the pane unchanged, and the one-argument overloads pass 0.
     */
    public void setDataModelAt(TiledImage.Source source, int tileSize) {
    	contentPane.setDataModel(source, tileSize);
    }
    
    public void setBitmapAt(Bitmap bitmap, int tileSize) {
    	contentPane.setDataModel(new BitmapImageSource(bitmap, 512), tileSize);
    }
    
    public void setDataModel(TiledImage.Source source) {
    	setDataModelAt(source, 0);
    }

    public void setImageBitmap(Bitmap bitmap) {
    	setBitmapAt(bitmap, 0);
    }

	public PhotoView(Context context) {
		super(context);
		initContentPane(context);
	}

}
