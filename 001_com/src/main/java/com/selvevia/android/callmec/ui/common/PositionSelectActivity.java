/*
 * Lets the user choose a position through a LocationView that offers city selection, address
 * search and the saved home and company addresses. The chosen PositionInfo goes back to the caller
 * under "key_data", together with the type and any city picked here. onContentAdded reads the
 * inputs from the starting intent. Child screens answer through onActivityResult by request code:
 * 111 is the city picker, 4099 a collection entry, and 4097 and 4098 new home and company
 * addresses, which are also saved to the member profile.
 */
package com.selvevia.android.callmec.ui.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CollectionInfoBean;
import com.selvevia.android.callmec.data.api.params.AddressParam;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.home.express.LocationView;

@Route(path = "/home/position")
public class PositionSelectActivity extends AppThemeActivity {

    @BindView(R.id.location)
    LocationView mLocation;

    /**
     * type comes from "key_type" with default 2 and chooses both the city screen and the hint.
     * businessType comes from "type_business" with default 1 and is passed to LocationView.
     */
    private int type, businessType;

    /**
     * Set only when the city picker returns a CityInfo. It stays null when the located city is
     * chosen or nothing is picked.
     */
    private CityInfo selectedCity;
    private String currentCity;
    private LatLonPoint selectPosition;

    /**
     * Also forwards selectedCity, which may be null, so the caller learns which city was picked on
     * this screen.
     */
    private void finishWithResult(PositionInfo info) {
        Intent intent = new Intent();
        intent.putExtra("key_data", info);
        intent.putExtra("key_type", type);
        intent.putExtra("key_select_city_info", selectedCity);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openCitySelect(boolean isAutoIn) {
        // Type 1 opens OpenCitysActivity; every other type opens CitySelectActivity. The forwarded
        // "key_type" is read again from the intent with default 0, while the field defaults to 2.
        // isAutoIn is true only for the automatic launch made when no current city is known.
        Intent it = new Intent(this, type == 1 ? OpenCitysActivity.class : CitySelectActivity.class);
        it.putExtra("type_business", getIntent().getIntExtra("type_business", 1));
        it.putExtra("key_type", getIntent().getIntExtra("key_type", 0));
        it.putExtra("is_auto_in", isAutoIn);
        it.putExtra("start_city", currentCity);
        startActivityForResult(it, 111);
        overridePendingTransition(R.anim.pop_enter, 0);
    }

    /**
     * 保存地址
     */
    private void saveAddress(final int type, final String address, final LatLonPoint position) {
        // Guests are not saved. The LocationView has already been updated by the caller before
        // this runs.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // Type 1 fills the company fields and type 2 the home fields, with coordinates sent as
        // decimal strings. Any other type sends only param.type.
        AddressParam param = new AddressParam();
        if (type == 1) {
            param.companyAddress = address;
            param.companyLatitude = String.valueOf(position.getLatitude());
            param.companyLongitude = String.valueOf(position.getLongitude());
        } else if (type == 2) {
            param.homeAddress = address;
            param.homeLatitude = String.valueOf(position.getLatitude());
            param.homeLongitude = String.valueOf(position.getLongitude());
        }
        param.type = type;
        MemberRepository.updateAddress(this, param, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int errorCode, String errMsg) {
                String typeName = "";
                if (type == 2) {
                    typeName = getString(R.string.member_home);
                } else if (type == 1) {
                    typeName = getString(R.string.member_company);
                }
                // The server message wins. Otherwise a local text is built, for example the home
                // label followed by the save_failed string.
                ToastUtil.show(PositionSelectActivity.this, !TextUtils.isEmpty(errMsg) ? errMsg : typeName + getString(R.string.save_failed));
            }

            @Override
            public void onSuccess(ResultBean result) {
                // The session copy changes only after the server accepts the change, and it is
                // then persisted.
                if (type == 2) {
                    UserSession.getUserInfo().homeAddress = address;
                    UserSession.getUserInfo().homeLatitude = String.valueOf(position.getLatitude());
                    UserSession.getUserInfo().homeLongitude = String.valueOf(position.getLongitude());
                } else if (type == 1) {
                    UserSession.getUserInfo().companyAddress = address;
                    UserSession.getUserInfo().companyLatitude = String.valueOf(position.getLatitude());
                    UserSession.getUserInfo().companyLongitude = String.valueOf(position.getLongitude());
                }
                UserSession.persistUserInfo(PositionSelectActivity.this);

                String typeName = "";
                if (type == 2) {
                    typeName = getString(R.string.member_home);
                } else if (type == 1) {
                    typeName = getString(R.string.member_company);
                }
                ToastUtil.show(PositionSelectActivity.this, !TextUtils.isEmpty(result.message) ? result.message : typeName + getString(R.string.save_success));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, where an exit animation is set. The pop exit animation is used
        // only when a city is selected in the view.
        if (!TextUtils.isEmpty(mLocation.getSelectCity())) {
            overridePendingTransition(0, R.anim.pop_exit);
        }
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_position_select);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK without data closes this screen as well. select_location means the
                // located city was chosen, and its name is read from UserSession.location.
                if (null == data) {
                    finish();
                } else if (data.getBooleanExtra("select_location", false)) {
                    mLocation.setCitySelect(UserSession.location.getLocationCityName());
                } else {
                    CityInfo city = (CityInfo) data.getSerializableExtra("city_data");
                    if (null != city) {
                        mLocation.setCitySelect(city.city);
                        selectedCity = city;
                    }
                }
            } else if (resultCode == -2) {
                setResult(-2);
                finish();
            }
        } else if (requestCode == 4099) {
            if (resultCode == RESULT_OK && null != data) {
                CollectionInfoBean collectionInfo = (CollectionInfoBean) data.getSerializableExtra("collection");
                PositionInfo info = new PositionInfo();
                // Coordinates arrive as strings and are parsed here. eLocation wins over
                // commonAddress when it is present, and the result is returned at once.
                info.latitude = Double.parseDouble(collectionInfo.commonLatitude);
                info.longitude = Double.parseDouble(collectionInfo.commonLongitude);
                String eLocation = collectionInfo.eLocation;
                info.address = TextUtils.isEmpty(eLocation) ? collectionInfo.commonAddress : eLocation;
                finishWithResult(info);
            }
        } else if (requestCode == 4097) {
            if (resultCode == RESULT_OK && null != data) {
                PoiItem poi = data.getParcelableExtra("poi_item");
                // The POI title is shown and saved as the home address (type 2). The 4098 branch
                // does the same for the company as type 1.
                mLocation.setHomeAddress(poi.getTitle());
                saveAddress(2, poi.getTitle(), poi.getLatLonPoint());
            }
        } else if (requestCode == 4098) {
            if (resultCode == RESULT_OK && null != data) {
                PoiItem poi = data.getParcelableExtra("poi_item");
                mLocation.setCompanyAddress(poi.getTitle());
                saveAddress(1, poi.getTitle(), poi.getLatLonPoint());
            }
        }
    }

    @Override
    protected void onContentAdded() {
        needHeader(false);
        currentCity = getIntent().getStringExtra("key_current_city");
        businessType = getIntent().getIntExtra("type_business", 1);
        type = getIntent().getIntExtra("key_type", 2);
        selectPosition = (LatLonPoint) getIntent().getParcelableExtra("key_select_position");
        boolean isFlight = getIntent().getBooleanExtra("key_flight", false);

        if (TextUtils.isEmpty(currentCity)) {
            openCitySelect(true);
        }

        mLocation.setCitySelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelect(false);
            }
        });

        mLocation.setUser(UserSession.getUserInfo());
        // The view gets the user, then the starting city, then setup data from the intent:
        // business type, type, the "key_select_address" tag, the preselected position and the
        // flight flag.
        mLocation.setCity(currentCity, false);

        String tag = getIntent().getStringExtra("key_select_address");
        mLocation.setup(businessType, type, tag, selectPosition, isFlight);
        // Type 1 shows the start address hint; any other type shows the end address hint.
        if (type == 1) {
            mLocation.setLocationHint(getString(R.string.input_start_address_hint));
        } else {
            mLocation.setLocationHint(getString(R.string.input_end_address_hint));
        }

        // A position picked inside the view ends this screen with that position as the result.
        mLocation.setOnLocationSelectListener(new LocationView.OnLocationSelectListener() {
            @Override
            public void onLocationSelected(PositionInfo location) {
                finishWithResult(location);
            }
        });

        mLocation.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
