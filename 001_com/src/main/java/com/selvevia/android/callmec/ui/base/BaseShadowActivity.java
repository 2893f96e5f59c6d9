/*
 * Hosts a subclass's content in a frame under its own title bar and an optional map view, hiding
 * the base header. onCreate keeps the saved state, and onContentAdded then inserts createContent()
 * into the detail_content frame. After that it binds views with ButterKnife, creates the map from
 * the kept state and calls setupContent, in that order. Each lifecycle callback is forwarded to
 * the map view, guarded by a null check.
 */
package com.selvevia.android.callmec.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.selvevia.android.callmec.R;

public abstract class BaseShadowActivity extends AppThemeActivity {

    @BindView(R.id.map)
    TextureMapView mMapView;

    @BindView(R.id.shadow)
    View mShadow;

    @BindView(R.id.back_image)
    ImageView mBackImage;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.title_fl)
    public FrameLayout mTitleFl;
    FrameLayout contentContainer;
    private Bundle savedState;

    public AMap getMap() {
        // Returns null when no map view is bound, so callers must handle a missing map.
        return mMapView != null ? mMapView.getMap() : null;
    }

    @OnClick(R.id.back_image)
    public void onClick(View v) {
        if (v.getId() == R.id.back_image) {
            finish();
        }
    }

    @Override
    protected void onContentAdded() {
        // The base header is hidden because this layout brings its own title bar and back button.
        needHeader(false);

        contentContainer = (FrameLayout) findViewById(R.id.detail_content);
        View view = createContent();
        contentContainer.addView(view);
        //内容添加完成，注入绑定
        mUnbinder = ButterKnife.bind(this);
        if (mMapView != null) {
            // The map must be created before setupContent, which may already use getMap().
            mMapView.onCreate(savedState);
        }
        setupContent();
    }

    protected abstract View createContent();

    protected abstract void setupContent();

    @Override
    protected View getContentView() {
        return inflate(R.layout.app_detail_base);
    }

    @Override
    protected boolean delayBind() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before calling super so it is already set whenever onContentAdded hands it to the
        // map.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // The map is destroyed before the base teardown, while the activity is still valid.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        // The base pauses first and the map after; onResume keeps the same order.
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Writes to this layout's own title view, not to the hidden base header.
        mTitle.setText(titleId);
    }
}
