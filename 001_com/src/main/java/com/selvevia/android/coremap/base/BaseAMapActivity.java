/*
 * Abstract activity that hosts a TextureMapView from a fixed layout and places subclass content in
 * a FrameLayout. onCreate stores the saved bundle before calling super, so it is already set when
 * onContentAdded passes it to mapView.onCreate. A MapPresenter then receives each lifecycle
 * callback and forwards it to the map view.
 */
package com.selvevia.android.coremap.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.amap.api.maps.TextureMapView;
import com.evriza.platform.base.BaseActivity;
import com.selvevia.android.coremap.R;
import com.selvevia.android.coremap.lifecycle.BaseMapLifecycle;
import com.selvevia.android.coremap.presenter.MapPresenter;

public abstract class BaseAMapActivity extends BaseActivity {

    protected Bundle savedState;
    protected TextureMapView mapView;
    protected BaseMapLifecycle presenter;
    FrameLayout contentContainer;

    @Override protected View getContentView() {
        return inflate(R.layout.activity_base_amap);
    }

    /**
     * The order matters: subclass content is added before ButterKnife binds, so its views can be
     * bound. onMapReady runs last, so subclasses see mapView and presenter already set.
     */
    @Override protected void onContentAdded() {
        mapView = ((TextureMapView) findViewById(R.id.cmap));
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        View content = createContent();
        if (content != null) {
            contentContainer.addView(content);
        }
        mUnbinder = ButterKnife.bind(this);
        if (mapView != null) {
            mapView.onCreate(savedState);
        }
        presenter = new MapPresenter(this, mapView);
        onMapReady();
    }

    @Override protected boolean delayBind() {
        return true;
    }

    /**
     * May return null, in which case the container stays empty.
     */
    protected abstract View createContent();

    protected abstract void onMapReady();

    @Override protected void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        // The null checks cover callbacks that arrive before onContentAdded has created the
        // presenter.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.handleLowMemory();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }
}
