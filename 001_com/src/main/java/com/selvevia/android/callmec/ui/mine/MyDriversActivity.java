/*
 * Shows the signed-in user's saved drivers in a swipe list. Swiping a row reveals a delete button,
 * and the add button opens a dialog that adds a driver by mobile number. onContentAdded checks the
 * session and reads the launch extras, then sets up the menu, listeners and first load; every add
 * or delete that succeeds reloads the whole list through loadDrivers. When launched with
 * selectDriver, tapping a row asks the server to assign that driver to the passed order and, if
 * allowed, returns the driver's details as the activity result. The drivers field feeds both the
 * adapter and the tap handler, so on-screen positions match indices into it.
 */
package com.selvevia.android.callmec.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.CircleCropTransformation;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.swipemenulistview.SwipeMenu;
import com.evriza.platform.widget.swipemenulistview.SwipeMenuCreator;
import com.evriza.platform.widget.swipemenulistview.SwipeMenuItem;
import com.evriza.platform.widget.swipemenulistview.SwipeMenuListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.DriverInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.SelectDriverBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的司机ui
 */

@Route(path = "/user/driver")
public class MyDriversActivity extends AppThemeActivity {
    @BindView(R.id.smlvMessage) SwipeMenuListView smlvMessage;
    @BindView(R.id.textNoMsg) TextView textNoMsg;
    @BindView(R.id.llNo) LinearLayout llNo;
    /**
     * Recreated on every successful load; the delete handler reads rows from it.
     */
    private  DriverListAdapter adapter;

    /**
     * Replaced by each load response and edited in place to mask names; selectDriver indexes into
     * it by list position.
     */
    private List<DriverInfoBean> drivers;
    /**
     * From the selectDriver extra; when true, a row tap picks that driver for the order instead of
     * doing nothing.
     */
    private boolean selectDriver;
    /**
     * Order from the order extra, forwarded to the selection request.
     */
    private OrderInfoBean order;
    /**
     * From the fromSubOrFly extra; in selection mode it makes loadInitialData set appoint on the
     * order before loading.
     */
    private boolean fromSubOrFly = false;
    /**
     * From the isExpressOfOnline extra; lets a selection through even when the server reports
     * canUse as false.
     */
    private boolean expressOnline;

    private void deleteDriver(String driverId) {
        // Nothing is sent without a session or a driver id.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(driverId)) {
            return;
        }

        MemberRepository.deleteDriver(this, UserSession.getUserInfo().id, driverId, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showMessage(MyDriversActivity.this, message);
            }

            @Override
            public void onSuccess(ResultBean response) {
                // Either mode reloads the list from the server so the deleted row disappears.
                if (selectDriver) {
                   loadDrivers();
                } else {
                    loadDrivers();
                }
            }
        });
    }

    private void showAddDriverDialog(Context context) {
        // Builds and shows a fresh dialog per tap. It closes on cancel or when an add request
        // finishes, not on a bad number.
        Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.setContentView(R.layout.layout_add_driver_dialog);
        final TextView tvSetDriver = (TextView) dialog.findViewById(R.id.tvSetDriver);
        final EditText etDriverCode = (EditText) dialog.findViewById(R.id.etDriverCode);
        final TextView tvCancelBind = (TextView) dialog.findViewById(R.id.tvCancelBind);

        tvSetDriver.setSelected(true);
        tvSetDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = etDriverCode.getText().toString().trim();
                // The number is checked locally first; an invalid one only shows a toast and keeps
                // the dialog open for correction.
                if (PhoneUtils.isMobileNumber(phoneNo)){
                    addDriverByPhone(phoneNo,dialog,tvSetDriver);
                }else{
                    Toast.makeText(MyDriversActivity.this,"手机号码输入不正确",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvCancelBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);

        final WindowManager.LayoutParams windowManager = dialog.getWindow().getAttributes();
        // Width is 90% of the display width, e.g. 1080 px gives 972.
        windowManager.width = (int) (p.x * 0.9);
        dialog.getWindow().setAttributes(windowManager);
        dialog.show();
    }

    /**
     * index is the tapped list position, used directly as an index into drivers, so the list must
     * be the one currently shown.
     */
    private void selectDriver(OrderInfoBean orderInfoBean, final int index){
        if (!UserSession.isLoggedIn()){
            return;
        }
        final DriverInfoBean driverInfoBean = drivers.get(index);
        MemberRepository.selectDriver(this, orderInfoBean, driverInfoBean.driverId, new ResponseCallback<ResultBean<SelectDriverBean>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showMessage(MyDriversActivity.this,message);
            }

            @Override
            public void onSuccess(ResultBean<SelectDriverBean> response) {

                SelectDriverBean result = response.data;
                if (result != null) {
                    // Passing needs either the server's canUse or the expressOnline extra;
                    // otherwise the server's own msg is shown and the screen stays open.
                    if (driverInfoBean != null && (result.canUse || expressOnline)) {
                        DriverInfoBean bean = driverInfoBean;
                        String phone = bean.phoneNo;
                        String driverName = bean.realName;
                        Intent intent=new Intent();
                        intent.putExtra("driverId",driverInfoBean.driverId);
                        intent.putExtra("driverPhone",phone);
                        // driverName carries the masked name, since loadDrivers rewrote realName
                        // before the list was shown.
                        intent.putExtra("driverName",driverName);
                        intent.putExtra("carPlateNum", driverInfoBean.carNo);
                        // The caller receives RESULT_OK with the driver id, phone, name and plate,
                        // and this screen closes.
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        ToastUtil.showMessage(MyDriversActivity.this,result.msg);
                    }
                } else {
                    // With no payload, the response's top-level message is shown instead.
                    ToastUtil.showMessage(MyDriversActivity.this,response.message);
                }
            }
        });
    }

    /**
     * Replaces the whole list; on error, failure or an empty result the empty-state layout is
     * shown and the list hidden.
     */
    private void loadDrivers() {
       if (!UserSession.isLoggedIn()) {
            return;
        }
        MemberRepository.getMyDrivers(this, new ResponseCallback<ResultBean<List<DriverInfoBean>>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public boolean onError(int code, String message) {
                llNo.setVisibility(View.VISIBLE);
                smlvMessage.setVisibility(View.GONE);

                // The empty state is set before the base callback's own error handling runs.
                return super.onError(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                llNo.setVisibility(View.VISIBLE);
                smlvMessage.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(ResultBean<List<DriverInfoBean>> response) {
                drivers = response.data;
                // An empty result returns early, leaving the previous adapter in place but hidden.
                if (drivers == null || drivers.size() == 0) {
                    llNo.setVisibility(View.VISIBLE);
                    smlvMessage.setVisibility(View.GONE);

                    return;
                }

                for (DriverInfoBean bean : drivers) {
                    // Masks each name in place: the first character is kept, or the first two when
                    // the name is longer than three characters, and passed into the lacking_parts
                    // format. A four-character name keeps two, a three-character name keeps one.
                    if (!TextUtils.isEmpty(bean.realName)) {
                        bean.realName = ResourceUtils.getFormattedString(R.string.lacking_parts,bean.realName.substring(0, bean.realName.length()>3?2:1));
                    }
                }
                llNo.setVisibility(View.GONE);
                smlvMessage.setVisibility(View.VISIBLE);
                    // A new adapter each time rather than a refresh, so the rows shown always come
                    // from the current drivers list.
                    adapter= new DriverListAdapter(MyDriversActivity.this,drivers);
                    smlvMessage.setAdapter(adapter);

            }
        });
    }

    /**
     * Loads the avatar into imageView cropped to a circle, with the default photo while loading
     * and on error.
     */
    private void loadIcon(String iconUrl, ImageView imageView) {
        DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(MyDriversActivity.this).load(iconUrl);
        drawableRequestBuilder.bitmapTransform(new CircleCropTransformation(MyDriversActivity.this));
        drawableRequestBuilder.placeholder(R.drawable.icon_photo);
        drawableRequestBuilder.error(R.drawable.icon_photo);
        drawableRequestBuilder.into(imageView);
    }


    /**
     * Wired to tvAdd through the view binding; the id check keeps it to that view.
     */
    @OnClick(R.id.tvAdd)
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.tvAdd){
                showAddDriverDialog(this);
        }
    }

    /**
     * dialog and addBtn may be null and are checked before use. The add button and mRightIv stay
     * unclickable while a request is in flight, so one tap cannot send the number twice.
     */
    private void addDriverByPhone(String phoneNo, final Dialog dialog, final View addBtn) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        MemberRepository.addDriver(this, phoneNo, new ResponseCallback<ResultBean>() {
            @Override
            public boolean onError(int code, String message) {
                // The isDestroyed check avoids touching the view once the activity is gone.
                if (!isDestroyed())
                    mRightIv.setClickable(true);
                return super.onError(code, message);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
                if (addBtn != null) {
                    addBtn.setClickable(false);
                }
                mRightIv.setClickable(false);
            }

            @Override
            public void onFailure(int code, String message) {
                // Views and the dialog are only touched while the activity is alive; an empty
                // message falls back to a fixed failure text.
                if (!isDestroyed()) {
                    if (dialog != null)
                        dialog.dismiss();
                    ToastUtil.showMessage(MyDriversActivity.this,TextUtils.isEmpty(message) ? "收藏失败" : message);

                    if (addBtn != null) {
                        addBtn.setClickable(true);
                    }
                    mRightIv.setClickable(true);
                }
            }

            @Override
            public void onSuccess(ResultBean response) {
                // After the activity is destroyed nothing is updated; otherwise the dialog closes,
                // the list reloads and both buttons are enabled again.
                if (isDestroyed())
                    return;
                if (dialog != null)
                    dialog.dismiss();

                if (selectDriver) {
                    loadDrivers();
                } else {
                    loadDrivers();
                }

                if (addBtn != null) {
                    addBtn.setClickable(true);
                }
                mRightIv.setClickable(true);
            }
        });
    }

    /**
     * Binds one row per driver from the list it was given; getCount treats a null list as empty.
     */
    private class DriverListAdapter extends BaseAdapter{
        private Context context;
        private List<DriverInfoBean> drivers;

        public DriverListAdapter(Context context, List<DriverInfoBean> drivers) {
            this.context = context;
            this.drivers = drivers;
        }

        @Override
        public DriverInfoBean getItem(int position) {
            return drivers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return drivers!=null?drivers.size():0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view tag, so every field is set
            // on each call.
            ViewHolder holder;
            View view=convertView;
            if(convertView == null){
                holder=new ViewHolder();
                view= LayoutInflater.from(context).
                        inflate(R.layout.item_driver_list, parent, false);
                holder.realNameView = (TextView) view.findViewById(R.id.realNameView);
                holder.carNoView = (TextView) view.findViewById(R.id.carNoView);
                holder.carDescView = (TextView) view.findViewById(R.id.carDescView);
                holder.colorView = (TextView)view.findViewById(R.id.colorView);
                holder.carTypeView = (TextView) view.findViewById(R.id.carTypeView);
                holder.levelView = (TextView) view.findViewById(R.id.levelView);
                holder.safeDateView = (TextView) view.findViewById(R.id.safeDateView);
                holder.iconView=(ImageView)view.findViewById(R.id.icon_view);
                view.setTag(holder);
            }else{
               holder=(ViewHolder)view.getTag();
            }

            holder.realNameView.setText(drivers.get(position).realName);
            holder.carNoView.setText(drivers.get(position).carNo);
            holder.carDescView.setText(drivers.get(position).carDescription);
            holder.colorView.setText(drivers.get(position).color);
            // carType codes 3, 4 and 5 map to labels; any other code clears the text so a recycled
            // row keeps no stale label.
            if (drivers.get(position).carType == 3){
                holder.carTypeView.setText("七座商务");
            }else if (drivers.get(position).carType == 4){
                holder.carTypeView.setText("轿车");
            }else if (drivers.get(position).carType == 5){
                holder.carTypeView.setText("VIP轿车");
            }else{
                holder.carTypeView.setText("");
            }
            loadIcon(drivers.get(position).iconURL, holder.iconView);
            holder.levelView.setText(drivers.get(position).level + " 分");
            holder.safeDateView.setText("安全驾驶"+drivers.get(position).safeDate+"天");
            return view;
        }

        class ViewHolder{
            TextView realNameView;
            TextView carNoView;
            TextView carDescView;
            TextView colorView;
            TextView carTypeView;
            TextView levelView;
            TextView safeDateView;
            ImageView iconView;
        }
    }



    @Override
    protected View getContentView() {
        return inflate(R.layout.layout_list_view);
    }

    /**
     * Starts with an empty list before the first load. In selection mode from the fromSubOrFly
     * flow, order.appoint is set first, so the order later passed to selectDriver carries it.
     */
    protected void loadInitialData() {
        drivers = new ArrayList<>();
        if (selectDriver) {
            if (fromSubOrFly) {
                order.appoint = true;
            }
            loadDrivers();
        } else {
            loadDrivers();
        }
    }

    protected void bindListeners() {

        smlvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only one initView adds to the menu.
                switch (index){
                    case 0:
                        // position indexes the adapter built by the last successful load.
                        deleteDriver(adapter.getItem(position).driverId);
                        break;
                }
                return false;
            }
        });

        smlvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode, taps do nothing.
                if (selectDriver) {
                    selectDriver(order, position);
                }
            }
        });

    }

    protected void initView() {
        smlvMessage.setSwipeDirection(1);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            private void buildDeleteItem(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyDriversActivity.this);
                // set item background
                deleteItem.setBackground(R.color.red);
                // The newline stacks the two characters vertically in the narrow button.
                String DELETE_STR = "删\n除";
                deleteItem.setTitle(DELETE_STR);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(15);
                // Sizes are given in dp and converted to pixels: 64 wide, 72 high, with 5 dp above
                // and below.
                deleteItem.setWidth(DeviceUtils.dp2px(MyDriversActivity.this , 64f));
                deleteItem.setHeight(DeviceUtils.dp2px(MyDriversActivity.this , 72f));
                deleteItem.setMarginTop(DeviceUtils.dp2px(MyDriversActivity.this , 5f));
                deleteItem.setMarginBottom(DeviceUtils.dp2px(MyDriversActivity.this , 5f));
                // add to menu
                menu.addMenuItem(deleteItem);
            }



            @Override
            public void create(SwipeMenu menu) {

                // Only rows of view type 0 get the delete item.
                if (menu.getViewType() == 0) {
                    buildDeleteItem(menu);
                }
            }
        };
        smlvMessage.setMenuCreator(creator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onContentAdded() {
        // Without a session the screen shows the expiry message and closes before reading extras
        // or loading.
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showMessageRes(this, R.string.session_expired);
            finish();
            return;
        }
        // Extras are read before loadInitialData, which depends on selectDriver, fromSubOrFly and
        // order.
        selectDriver = getIntent().getBooleanExtra("selectDriver",false);
        fromSubOrFly = getIntent().getBooleanExtra("fromSubOrFly",false);
        expressOnline = getIntent().getBooleanExtra("isExpressOfOnline",false);
        order = (OrderInfoBean) getIntent().getSerializableExtra("order");
        setTitle("我的司机");
        setRightDrawable(R.mipmap.icon_add_driver_or_car);
        // initView and bindListeners run before the first load so the menu and taps are ready when
        // rows arrive.
        initView();
        bindListeners();
        loadInitialData();
    }
}
