package com.evriza.platform.glsrender.gl11;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A bitmap uploaded as a GL texture the first time it is drawn. The bitmap stays owned by the
 * caller; recycle only frees the texture.
 */
public class GlBitmapTexture {

    private Bitmap bitmap;
    private int textureId = 0;
    /** The texture to delete on the next draw call of the render thread. */
    private int staleTextureId = 0;
    private final FloatBuffer vertices = floats(8);
    private final FloatBuffer texCoords = floats(8);

    public GlBitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
        texCoords.put(new float[]{0, 0, 1, 0, 0, 1, 1, 1}).position(0);
    }

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** The texture is freed on the render thread's next use; the bitmap is not drawn again. */
    public synchronized void recycle() {
        staleTextureId = textureId;
        textureId = 0;
        bitmap = null;
    }

    /** The GL context was lost: its texture name no longer exists. */
    public synchronized void forgetTexture() {
        textureId = 0;
        staleTextureId = 0;
    }

    /**
     * Draws the texture into the rectangle (x, y, w, h). Returns false when there is nothing to
     * draw.
     */
    public synchronized boolean draw(GL11 gl, float x, float y, float w, float h) {
        if (staleTextureId != 0) {
            gl.glDeleteTextures(1, new int[]{staleTextureId}, 0);
            staleTextureId = 0;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (textureId == 0) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            textureId = ids[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        vertices.put(new float[]{x, y, x + w, y, x, y + h, x + w, y + h}).position(0);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        return true;
    }
}
