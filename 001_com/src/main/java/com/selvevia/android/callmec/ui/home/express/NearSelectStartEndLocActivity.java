/*
 * Lets the user pick a start or end scope from a StateBean. The scopes are shown both as a list
 * and as map markers through ScopeMarkerManager, and a selection in either one updates the other.
 * onContentAdded runs in a fixed order: it reads the extras, creates the map and marker manager,
 * arranges the camera fit, then fills both views. The confirm button returns the choice through
 * setResult. The map view's lifecycle is forwarded from the activity's own lifecycle methods.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.coremap.CTextureMapView;

import java.util.List;

/**
 * 附近选择起终点
 */
public class NearSelectStartEndLocActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.near_map_view)
    CTextureMapView mMapView;

    @BindView(R.id.location_list_view)
    ListView mLocationLv;

    @BindView(R.id.bottom_layout)
    View mBottomLl;

    private int selectType; // 2-起点
    /**
     * Starts from the intent extra, changes on list or marker taps, and is returned on confirm; it
     * can stay null.
     */
    private ScopeBean selectedScope;
    private StateBean stateBean;
    private ScopeMarkerManager scopeMapAdapter;
    private AMap map;
    private List<ScopeBean> scopes;
    private ScopeListAdapter scopeListAdapter;

    /**
     * Picks the title by selectType and waits for the bottom panel's first non-zero height. The
     * listener then removes itself so it runs once, and fits the camera while leaving room for the
     * panel; scopeMapAdapter must already exist, so initMap runs first.
     */
    private void initView() {
        setTitle(selectType == 2 ? 2131689630 : 2131689627);
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scopeMapAdapter.moveCameraToBounds(mBottomLl.getHeight());
                }
            }
        });
    }

    /**
     * Without an intent, selectType stays 0, which is handled as an end-point pick.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        selectType = intent.getIntExtra("select_type", 0);
        selectedScope = (ScopeBean) intent.getSerializableExtra("select_loc");
        stateBean = (StateBean) intent.getSerializableExtra("key_line_bean");
    }

    /**
     * The map view gets onCreate with the saved state before getMap. Only start selection shows
     * the user's own location, with a transparent accuracy circle and a 2000 ms update interval.
     */
    private void initMap(Bundle sis) {
        mMapView.onCreate(sis);
        map = mMapView.getMap();
        if (selectType == 2) { // 如果是选择起点，则需要显示自己的位置
            map.setMyLocationEnabled(true);
            MyLocationStyle locationStyle = new MyLocationStyle();
            locationStyle.myLocationType(0);
            locationStyle.showMyLocation(true);
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(2131231032));
            locationStyle.strokeColor(Color.TRANSPARENT);
            locationStyle.radiusFillColor(Color.TRANSPARENT);
            locationStyle.interval(2000L);
            map.setMyLocationStyle(locationStyle);
        }
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        uiSettings.setScrollGesturesEnabled(true);
        scopeMapAdapter = new ScopeMarkerManager(this, map) {
            @Override
            public void onScopeSelected(ScopeBean scopeBean) {
                selectedScope = scopeBean;
                scopeListAdapter.setSelectedScopeId(selectedScope.id);
                scopeListAdapter.notifyDataSetChanged();
                mLocationLv.setSelection(scopes.indexOf(selectedScope));
            }
        };
    }

    @Override
    protected View getContentView() {
        return inflate(2131492923);
    }

    @OnClick({R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Returns the choice under the same keys as the incoming extras.
                Intent intent = new Intent();
                intent.putExtra("select_type", selectType);
                intent.putExtra("select_loc", selectedScope);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onContentAdded() {
        readIntentExtras();
        initMap(mSavedInstanceState);
        initView();
        if (stateBean != null) {
            // Selection type 2 uses the start points, anything else the end points; 0 is passed as
            // the selected id when none was given.
            scopes = selectType == 2 ? stateBean.startPoints : stateBean.endPoints;
            scopeListAdapter = new ScopeListAdapter(this, scopes);
            if (selectedScope != null) {
                scopeListAdapter.setSelectedScopeId(selectedScope.id);
            }
            mLocationLv.setAdapter(scopeListAdapter);
            scopeMapAdapter.showScopes(scopes, selectedScope == null ? 0 : selectedScope.id);
            mLocationLv.setSelection(scopeListAdapter.selectedPosition);
        }
        mLocationLv.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (scopeMapAdapter != null) {
            // Markers are cleared before the map view is destroyed.
            scopeMapAdapter.clear();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list tap updates the highlight, the map marker and the scroll position together.
        selectedScope = scopeListAdapter.getItem(position);
        scopeListAdapter.setSelectedScopeId(selectedScope.id);
        scopeListAdapter.notifyDataSetChanged();
        scopeMapAdapter.selectByScopeId(selectedScope.id);
        mLocationLv.setSelection(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded so the map view pauses and resumes with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }
}
