/*
 * Glide bitmap transformation that turns an image into a circle. The centred square of the source
 * is cut out, then drawn through a shader as an anti-aliased circle onto a square bitmap, taken
 * from Glide's pool when one is available and freshly allocated otherwise.
 */
package com.evriza.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {
	/** Crops the centered square of the source into a circle. */
	public static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;

		// The square side is the shorter edge, and the offsets centre it; a 300x200 source gives
		// size 200, cut from x 50, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(source,
				(source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2,
				size,
				size);

		Bitmap result = null;
		// A fresh bitmap is created when there is no pool or pool.get returns null.
		if (pool != null) {
			result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		}
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		// Only the inscribed circle of radius size/2 is painted; the corners are left as they are
		// in the target bitmap.
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i1) {
		// The requested width and height are not used; the output side equals the source's shorter
		// edge.
		return circleCrop(pool, bitmap);
	}

	@Override
	public String getId() {
		// Glide builds this id into its cache key, so all instances share cached results.
		return CircleCropTransformation.class.getName();
	}

	public CircleCropTransformation(Context context) {
		super(context);
	}
}
