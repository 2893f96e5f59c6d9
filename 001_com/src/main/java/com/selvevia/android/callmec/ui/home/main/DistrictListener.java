/*
 * Callback that receives the district item found by a district search.
 */
package com.selvevia.android.callmec.ui.home.main;

import com.amap.api.services.district.DistrictItem;

/**
 * 区域变化监听
 */
public interface DistrictListener {

    void onDistrictChanged(DistrictItem item);

}
