/*
 * Shows a swipeable pager of images passed in the intent, with a 1-based page number and a total.
 * onCreate inflates the layout, finds the views, loads the list and start position, then attaches
 * a page listener that keeps currentPosition and the page label in step with swipes.
 */
package com.selvevia.android.callmec.ui.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.HackyViewPager;

import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity {
  private HackyViewPager pager;
  private TextView pageIndexText;
  private TextView totalText;
  private List<String> images;
  private PhotoPagerAdapter imageAdapter;
  private int currentPosition;


  private void loadImages() {
    images = (List<String>) getIntent().getSerializableExtra("images");
    imageAdapter  = new PhotoPagerAdapter(this, images);
    // The default of -1 means no position was passed; then, as with a null or empty list, the
    // adapter is never set and the labels keep their layout text.
    currentPosition = getIntent().getIntExtra("position", -1);

    if (images != null && images.size() > 0 && currentPosition != -1) {
      totalText.setText(images.size() + "");
      pager.setAdapter(imageAdapter);
      // Labels are 1-based: position 0 shows "1".
      pageIndexText.setText((currentPosition + 1) + "" );
      pager.setCurrentItem(currentPosition);
    }
  }

  private void bindPageListener() {
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        currentPosition = i;
        pageIndexText.setText(( i + 1 ) + "");
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  private void initViews() {
    pager = findViewById(R.id.mImagePager);
    // Keeps one page on each side of the current one.
    pager.setOffscreenPageLimit(1);
    pageIndexText = findViewById(R.id.mPageIndex);
    totalText = findViewById(R.id.mTotal);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_preview);
    initViews();
    loadImages();
    bindPageListener();
  }
}
