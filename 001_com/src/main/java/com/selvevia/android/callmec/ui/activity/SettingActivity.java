/*
 * A settings screen that shows the user's home and work addresses, a sound toggle, a service phone
 * entry and a logout entry, all handled by onClick by view id. Tapping an address opens
 * PoiSearchActivity for a result, and onActivityResult posts the chosen place to the server
 * through updateAddress, which on success stores the returned token and user info in AppManager.
 * The phone entry checks the CALL_PHONE permission first and, once it is granted, dials from
 * onRequestPermissionsResult. Logout posts the token to the server when there is one and a user,
 * then logs out locally after the request ends.
 */
package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

/**
 * 描述：个人设置
 */

public class SettingActivity extends BaseActivity {
    private TextView tvFamilyAddress;
    private TextView tvUnitAddress;
    private TextView tvSoundSwitch;
    private TextView tvServiceTel;
    private TextView tvLogout;
    /**
     * The request codes must stay 0 and 1, because onActivityResult compares requestCode with
     * those literals rather than with these fields.
     */
    private final int requestFamilyAddress = 0;
    private final int requestUnitAddress = 1;
    private final int requestCallPermission = 2;
    /**
     * Set in initEvents and used later by the sound switch click to persist the toggle.
     */
    private SharedPreferences preferences;

    @Override
    protected void onTitleBarReady(View leftContainer, TextView leftIv, TextView title, TextView rightIv) {
        title.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvFamilyAddress = (TextView) findViewById(R.id.tv_family_address);
        tvUnitAddress = (TextView) findViewById(R.id.tv_unit_address);
        tvSoundSwitch = (TextView) findViewById(R.id.tv_sound_switch);
        tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        preferences = getSharedPreferences("media", MODE_PRIVATE);
        // The key defaults to true, so the switch shows as selected until the user first turns it
        // off.
        boolean usability = preferences.getBoolean("usability", true);
        tvSoundSwitch.setSelected(usability);
        tvFamilyAddress.setText(AppManager.getInstance().getUserInfo().getSlocation());
        tvUnitAddress.setText(AppManager.getInstance().getUserInfo().getElocation());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // All five views share this activity as listener, so every tap goes through onClick and
        // its switch on the view id.
        tvFamilyAddress.setOnClickListener(this);
        tvUnitAddress.setOnClickListener(this);
        tvSoundSwitch.setOnClickListener(this);
        tvServiceTel.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_family_address:
                Intent family = new Intent(this, PoiSearchActivity.class);
                // The label's current text goes along as the "addressPoi" extra, so the search
                // screen can start from the address already shown.
                family.putExtra("addressPoi", tvFamilyAddress.getText());
                startActivityForResult(family, requestFamilyAddress);
                break;
            case R.id.tv_unit_address:
                Intent unit = new Intent(this, PoiSearchActivity.class);
                unit.putExtra("addressPoi", tvUnitAddress.getText());
                startActivityForResult(unit, requestUnitAddress);
                break;
            case R.id.tv_sound_switch:
                // The state is flipped first and saved second; since view is tvSoundSwitch here,
                // view.isSelected() reads the new state, so true becomes false and false is
                // stored.
                tvSoundSwitch.setSelected(!tvSoundSwitch.isSelected());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("usability", view.isSelected());
                editor.apply();
                break;
            case R.id.tv_service_tel:
                // Without a user or a service number the tap does nothing.
                if (getUser() != null && !TextUtils.isEmpty(getUser().getServiceNo())) {
                    callServicePhone(getUser().getServiceNo());
                }
                break;
            case R.id.tv_logout:
                buildTransaction(AppManager.getInstance().getToken());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or a result with no data leaves both labels and the server untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        PoiItem address = data.getParcelableExtra("");
        if (address == null) {
            return;
        }
        // Request 0 maps to type 1 (home, sent as the s-prefixed fields) and request 1 maps to
        // type 2 (unit, the e-prefixed fields). The label changes before the server replies, so on
        // failure it still shows the new place.
        if (requestCode == 0) {
            tvFamilyAddress.setText(address.getTitle());
            updateAddress(1, address.getTitle(), address.getLatLonPoint());
        } else if (requestCode == 1) {
            tvUnitAddress.setText(address.getTitle());
            updateAddress(2, address.getTitle(), address.getLatLonPoint());
        }
    }

    /**
     * The type picks the field prefix; for any type other than 1 or 2 only the token, id and type
     * are sent. For types 1 and 2, latLonPoint must not be null, since its coordinates are read.
     */
    private void updateAddress(int type, String location, final LatLonPoint latLonPoint) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://work.huwochuxing.com/cEdit")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("", String.valueOf(AppManager.getInstance().getUserInfo().getId()))
                .addParams("type", type + "");

        if (type == 1) {
            builder.addParams("sLocation", location);
            builder.addParams("sLatitude", String.valueOf(latLonPoint.getLatitude()));
            builder.addParams("sLongitude", String.valueOf(latLonPoint.getLongitude()));
        } else if (type == 2) {
            builder.addParams("eLocation", location);
            builder.addParams("eLatitude", String.valueOf(latLonPoint.getLatitude()));
            builder.addParams("eLongitude", String.valueOf(latLonPoint.getLongitude()));
        }

        // On success the token and user info in AppManager are replaced, so later requests carry
        // the token the server returned.
        builder.build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse<UserInfo>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error is only printed, with no toast, and the label keeps the text
                // already set.
                e.printStackTrace();
            }

            @SuppressWarnings("unchecked")
            public void handleResponse(HttpResponse<UserInfo> response, int id) {
                if (response != null && response.getError() == 0) {
                    AppManager.getInstance().setToken(response.getToken());
                    AppManager.getInstance().setUserInfo(response.getData());
                } else {
                    // The toast text is chosen by type, so unit and home failures can show
                    // different messages.
                    String toast = type == 2 ? "" : "";
                    Toast.makeText(SettingActivity.this.getBaseContext(), toast + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void buildTransaction(String token) {
        // With no token or no user there is nothing to tell the server, so the local logout
        // happens at once.
        if (TextUtils.isEmpty(token) || getUser() == null) {
            DeviceUtils.logout(this);
            return;
        }
        OkHttpUtils.post()
                .url("https://work.huwochuxing.com/cLogout")
                .addParams("token", token)
                .addParams("", getUser().getId())
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            // The reply's content is ignored; logout does not depend on it.
            public void handleResponse(HttpResponse response, int id) {

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                DeviceUtils.logout(SettingActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The number is read again from AppManager's user info, not from the tap that asked for
        // permission.
        if (requestCode == requestCallPermission) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callServicePhone(AppManager.getInstance().getUserInfo().getServiceNo());
            }
        }
    }

    /**
     * When the permission is missing, the call is not placed here; it resumes in
     * onRequestPermissionsResult if the user grants it. When the permission is held, ACTION_CALL
     * dials straight away without a dialer screen.
     */
    private void callServicePhone(String place) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, requestCallPermission);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("" + place)));
        }
    }
}
