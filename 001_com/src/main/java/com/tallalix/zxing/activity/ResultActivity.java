/*
 * Shows a scan result: the text passed in the launching intent and, when supplied, an image
 * decoded from compressed bytes, sized to the passed width and height.
 */
package com.tallalix.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

/**
 * 结果界面
 *
 */
public class ResultActivity extends Activity {
  private TextView resultText;
  private ImageView resultImage;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_result);

    // getExtras returns null when the intent carries no extras.
    Bundle resultBundle = this.getIntent().getExtras();
    
    resultImage = (ImageView) findViewById(R.id.result_image);
    resultText = (TextView) findViewById(R.id.result_text);
    
    // Without extras the views keep their layout defaults.
    if (resultBundle != null) {
      // A missing width or height is read as 0 pixels.
      int width = resultBundle.getInt("width");
      int height = resultBundle.getInt("height");
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      // Margins are converted from dp to pixels: at density 2.0 the 30 dp top becomes 60 px and
      // the 20 dp sides 40 px.
      params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
      params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
      params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
      resultImage.setLayoutParams(params);
      String result = resultBundle.getString("result");
      resultText.setText(result);

      byte[] compressedBitmap = resultBundle.getByteArray("barcode_bitmap");
      
      if (compressedBitmap != null) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
        // Mutable copy:
        bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        resultImage.setImageBitmap(bitmap);
      } else {
        resultImage.setImageBitmap(null);
      }
    }
  }
}
