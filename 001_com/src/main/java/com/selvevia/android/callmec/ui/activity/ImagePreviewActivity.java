/*
 * Shows a full-screen, title-less pager of images whose list and starting index come from the
 * launching intent's "images" and "position" extras. onCreate sets up the window first, then finds
 * the views, loads the data and adds the page listener, because the later steps use views found
 * earlier. A page counter shows the one-based number of the current page beside the total count.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.ImagePagerAdapter;
import com.selvevia.android.callmec.view.HackyViewPager;

import java.util.List;

/**
 * 查看大图
 */
public class ImagePreviewActivity extends Activity {

	private HackyViewPager viewPager;
	private TextView currentPageText, countText;
	private ImagePagerAdapter imageAdapter;
	private List<String> images;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or Android throws, so this
		// order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview_image);
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		viewPager = (HackyViewPager) findViewById(R.id.vp);
		viewPager.setOffscreenPageLimit(1);
		currentPageText = (TextView) findViewById(R.id.tv_current_page);
		countText = (TextView) findViewById(R.id.tv_count);
	}

	private void initData() {
		images = (List<String>) getIntent().getSerializableExtra("images");
		imageAdapter = new ImagePagerAdapter(this, images);
		// A missing index reads as -1. With that, or with null or empty images, the method returns
		// before the adapter is set, leaving the pager empty and both counters blank.
		position = getIntent().getIntExtra("position", -1);
		if (images == null || images.size() <= 0 || position == -1) {
			return;
		}
		countText.setText(images.size() + "");
		viewPager.setAdapter(imageAdapter);
		// Example: position 2 of a 5-image list shows "3" beside "5".
		currentPageText.setText((position + 1) + "");
		viewPager.setCurrentItem(position);
	}

	private void setListeners() {
		viewPager.a(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the field in step with the visible page.
				ImagePreviewActivity.this.position = position;
				currentPageText.setText((position + 1) + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
}
