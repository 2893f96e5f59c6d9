/*
 * A tab strip with one background image that slides under the chosen tab. init reads sizes from
 * bitmap resources, pads the container and shows a single default tab; callers replace the list
 * with setInfos and rebuild it with show. A click is debounced and reported to the listener at
 * once. It then starts a chained animation: the image shrinks to height 0, its left margin jumps
 * to the new slot, it grows back, and only then does select mark the tab and set mCurrent.
 */
package com.selvevia.android.callmec.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OpenTypeBean;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class TabView extends FrameLayout {

	private List<OpenTypeBean> infos;

	private List<TabItemView> mItems;
	private LinearLayout mContainer;
	private ImageView mImage;
	/**
	 * -1 means nothing is selected, so the select(0) at the end of the first show is not skipped
	 * as a repeat.
	 */
	private int mCurrent = -1;
	private int mMargin;
	private int mItemWidth;
	private int mBgHeight;
	private OnTabClickListener mListener;

	/**
	 * Each constructor ends in init, so a default tab exists before setInfos is ever called.
	 */
	public TabView(Context context) {
		super(context);
		init();
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(21)
	public TabView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Pins the layout height to the current pixel height, so the view's size stops following the
	 * image while its height animates to 0 and back.
	 */
	private void anchorHeight() {
		int height = getHeight();
		getLayoutParams().height = height;
	}

	private void animDownBg(final int position) {
		// Tapping the tab that is already selected stops here, though the click handler has still
		// notified the listener.
		if (position == mCurrent) {
			return;
		}
		ObjectAnimator downAnim = ObjectAnimator.ofInt(
				new AnimatorWrapper(mImage), "height", mBgHeight, 0);
		downAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The second half starts only when the shrink ends, so the margin jump happens
				// while the image is hidden.
				animUpBg(position);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		downAnim.setDuration(100);
		downAnim.start();
	}

	private void animUpBg(final int position) {
		moveBg(position);
		ObjectAnimator downAnim = ObjectAnimator.ofInt(
				new AnimatorWrapper(mImage), "height", 0, mBgHeight);
		downAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// mCurrent changes only here, after both 100 ms animations have run.
				select(position);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		downAnim.setDuration(100);
		downAnim.start();
	}

	private void defaultTab() {
		List<OpenTypeBean> infos = new ArrayList<>();
		OpenTypeBean info = getDefaultTab();
		infos.add(info);
		this.infos = infos;
		show();
	}

	public static OpenTypeBean getDefaultTab(){
		OpenTypeBean info = new OpenTypeBean();
		info.niceName = ResourceUtils.getString(2131690160);
		info.serviceCode = 1;
		return info;
	}

	private TabItemView getItem(OpenTypeBean info, int position, int count) {
		TabItemView item = new TabItemView(getContext());
		item.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		if (position == 0) {
			item.select(true);
		} else {
			item.select(false);
		}
		item.setName(info.niceName);
		return item;
	}

	private void init() {
		// initImage must run before setPadding because it computes mMargin, and both views must be
		// found before defaultTab calls show.
		inflate(getContext(), 2131493105, this);
		mContainer = (LinearLayout) findViewById(R.id.tab_container);
		mImage = (ImageView) findViewById(R.id.image);
		initImage();
		mContainer.setPadding(mMargin, 0, mMargin, 0);
		defaultTab();
	}

	private void initImage() {
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				2131231097);
		Bitmap bg2 = BitmapFactory.decodeResource(getResources(),
				2131231099);
		int bgWidth = bg.getWidth();
		int bgSelWidth = bg2.getWidth();
		// Pads each side by half the width difference; e.g. bitmaps 200 px and 180 px wide give 10
		// px.
		mMargin = (bgWidth - bgSelWidth) / 2;
		mItemWidth = BitmapFactory.decodeResource(getResources(),
				2131231098).getWidth();

		mBgHeight = bg.getHeight();
	}

	private void moveBg(final int position) {
		// Posted to the view's queue, so the margin change runs later on the UI thread; e.g.
		// position 2 with 120 px items gives a 240 px left margin.
		post(new Runnable() {
			@Override
			public void run() {
				LayoutParams params = (LayoutParams) mImage.getLayoutParams();
				params.setMargins(position * mItemWidth, 0, 0, 0);
				mImage.setLayoutParams(params);
			}
		});
	}

	private void select(int position) {
		if (position == mCurrent) {
			return;
		}
		this.mCurrent = position;
		// A position at or past the item count still updates mCurrent but changes no item.
		if (mItems != null && mItems.size() > position) {
			for (int i = 0; i < mItems.size(); i++) {
				mItems.get(i).select(false);
			}
			mItems.get(position).select(true);
		}
	}

	/**
	 * Only stores the list; nothing changes on screen until show is called.
	 */
	public void setInfos(List<OpenTypeBean> infos) {
		this.infos = infos;
	}

	public void setOnTabListener(OnTabClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * One timestamp shared by every item's click handler, so the 300 ms gap applies across tabs,
	 * not per tab.
	 */
	private long mLastTimestamp;

	private final int DURATION = 100;

	public void show() {
		mContainer.removeAllViews();
		moveBg(0);
		if (infos == null || infos.size() < 0) {
			return;
		}
		if (mItems == null) {
			mItems = new ArrayList<>();
		}
		mItems.clear();

		for (int i = 0; i < infos.size(); i++) {
			final int index = i;
			OpenTypeBean info = infos.get(i);
			TabItemView item = getItem(info, i, infos.size());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					long ts = System.currentTimeMillis();
					// Clicks within 300 ms of the last accepted one are dropped, which spans both
					// 100 ms animations.
					if (ts - mLastTimestamp < 300) {
						return;
					}
					mLastTimestamp = ts;
					anchorHeight();
					animDownBg(index);
					if (mListener != null) {
						mListener.onTabClick(index);
					}
				}
			});
			mItems.add(item);
			mContainer.addView(item);
		}
		// If mCurrent is already 0, select returns early, but getItem has already marked item 0
		// selected.
		select(0);
	}

	public interface OnTabClickListener {

		void onTabClick(int position);
	}

}
