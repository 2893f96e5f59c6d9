/*
 * Shows a passenger's view of a ride on an AMap map through PassengerRouteManager: it builds the
 * route textures and icons, hands over the order endpoints and supplies the driver position when
 * the manager asks for it. Each such ask starts a server query through requestDriverLocation, and
 * its answer is stored and returned on a later ask, with the start position used until one exists.
 * Route status callbacks pass through uiHandler to rewrite the ETA text in a shared info-window
 * view, whose wording depends on the last state accepted by applyState. Callers set the order with
 * setOrderRoute, move the state through setState or applyState, and call destroy at the end.
 */
package com.selvevia.android.callmec.common.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.DriverLastStateBean;
import com.selvevia.android.callmec.data.api.beans.RouteInformationBean;
import com.selvevia.android.callmec.data.remote.DriverStateApi;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.ui.core.GeoUtils;
import com.selvevia.android.callmec.util.MapUtil;

/**
 * 乘客路线覆盖物
 */
public class PassengerRouteOverlay {
    private Context context;
    private AMap map;
    private PassengerRouteManager travelController;
    private RouteOverlayOptions iconConfig;
    private View infoView;
    private TextView etaView;
    private TextView addressView;
    private RouteInformationBean routeInfo;
    /**
     * Measured height of infoView in pixels, cached by measureInfoViewHeight; 0 means it has not
     * been measured yet.
     */
    private int infoViewHeight;
    /**
     * Only applyState changes this; states 3 to 6 allow driver queries, and the value picks the
     * ETA wording.
     */
    private int passengerState=0;//保持最新状态
    /**
     * Fallback returned to the route manager while no driver position is stored.
     */
    private LatLng startPosition;
    private LatLng driverPosition;
    private String orderId;
    /**
     * Stays null until setPadding receives a non-null array; entry 1 also includes the info view
     * height.
     */
    private int[] padding;//四周padding值
    /**
     * Driver id sent to DriverStateApi; when empty, no driver query is made.
     */
    private String driverQueryId;
    private Handler uiHandler;
    /**
     * The withinHalfHour value from the last applyState; false stops driver queries and maps state
     * 3 to SDK state 5 instead of 1.
     */
    private boolean stateFlag=true;
    private String address;
    /**
     * True while a driver query is in flight, so repeated position requests from the route manager
     * do not start overlapping queries.
     */
    private boolean fetchingDriver;
    /**
     * Inflates the info view and looks up its two text views first, then builds the icon options
     * the route manager is created with; callbacks and the handler are attached only after the
     * manager exists.
     */
    public PassengerRouteOverlay(Context context, AMap map, int carIcon) {
        this.context=context;
        this.map=map;
        infoView= LayoutInflater.from(context).inflate(R.layout.layout_info_route,null);
        etaView=infoView.findViewById(R.id.eta_text);
        addressView=infoView.findViewById(R.id.address_text);

        iconConfig = new RouteOverlayOptions();
        iconConfig.setReportedRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_reported));
        iconConfig.setNotReportedRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_not_reported));
        iconConfig.setCarIcon(BitmapDescriptorFactory.fromBitmap(ResourceUtils.decodeResource(carIcon)));
        iconConfig.setEndIcon(BitmapDescriptorFactory.fromResource(R.drawable.end));
        iconConfig.setPlannedRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_plan));
        iconConfig.setPassedRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_through));
        iconConfig.setPickupIcon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint));
        iconConfig.setMonitoringRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_monitoring));
        iconConfig.setMonitoringIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_monitoring));
        iconConfig.setOffsetRouteTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_offset));
        int padding= ResourceUtils.dpToPx(60.0F);
        travelController = new PassengerRouteManager(context, map,iconConfig);
        // this.padding is still null at this point because setPadding can only run after
        // construction, so here the 60 dp margin is applied on every side.
        if (this.padding!=null && this.padding.length==4){
            travelController.setNavigationLineMargin(this.padding[0],this.padding[2],this.padding[1],this.padding[3]);
        }else{
            travelController.setNavigationLineMargin(padding, padding, padding, padding);
        }
        travelController.setPassengerRouteCallback(new PassengerRouteManager.PassengerRouteCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Only positive error codes are reported, together with the current app and SDK
                // states; every error is logged.
                if (errorCode>0){
                    PostManager.postMapSyncShow(context,orderId,passengerState,travelController.getOrderState(),PassengerRouteOverlay.this.toString());
                }
                LogUtils.debug("testAMap", "passenger error errorCode:" + errorCode +" message:"+errorMessage);
            }

            @Override
            public void onRouteStatusChange(int intersectionId,float driverToPathDistance,long sumNaviTime,float realDrivetoEndLength,long realDrivetoEndTimeEstimate) {//realDrivetoEndLength表示实际情况下，用户驶达目的地剩余距离；
                //realDrivetoEndTimeEstimate表示实际情况下，用户乘车到达目的地估计时间
                if (uiHandler!=null){
                    // One bean is created lazily and reused for every update; the remaining
                    // distance and time reach the handler's thread as the message object.
                    if (routeInfo==null)routeInfo=new RouteInformationBean();
                    routeInfo.remaimingDistance=realDrivetoEndLength;
                    routeInfo.estimatedTime=realDrivetoEndTimeEstimate;
                    Message msg=uiHandler.obtainMessage();
                    msg.obj=routeInfo;
                    uiHandler.sendMessage(msg);
                }

                LogUtils.debug("testAMap","distance:"+driverToPathDistance+" time:"+sumNaviTime+" remainingDistance:"+realDrivetoEndLength+" estimatedtime:"+realDrivetoEndTimeEstimate);
            }

            @Override
            public void onDriverPositionChange(LatLng latLng) {

            }
        });
        // The value returned comes from an earlier query: each call starts a new lookup when
        // allowed and returns the stored driver position, or the start position while none is
        // stored.
        travelController.setDriverPositionCallback(new PassengerRouteManager.DriverPositionCallback() {
            @Override
            public LatLng getDriverPosition() {
                requestDriverLocation();
                return driverPosition!=null?driverPosition:startPosition;
            }
        });
        // Handler() without a Looper binds to the thread that runs the constructor, so
        // updateEtaText runs on that thread.
        uiHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg!=null&&msg.obj!=null){
                    RouteInformationBean bean= (RouteInformationBean) msg.obj;
                    updateEtaText(bean.remaimingDistance,bean.estimatedTime);
                }
            }
        };
    }

    /**
     * Measures infoView with an unspecified size and caches the height; a measured height of 0
     * leaves the cache empty, so it is measured again on the next call.
     */
    private int measureInfoViewHeight() {
        if (infoView!=null && infoViewHeight == 0){
            infoView.measure(0,0);
            infoViewHeight=infoView.getMeasuredHeight();
        }
        return infoViewHeight;
    }

    /**
     * States 3 and 5 get distance and time formatted by MapUtil, state 4 gets the waiting text,
     * and any other state leaves the text unchanged. The int casts truncate, so 1234.9 m is
     * formatted as 1234.
     */
    private void updateEtaText(float remaining,long time) {
        if (etaView == null) return;
        if (passengerState == 3) {
            int intRemaining = (int) remaining;
            int intTime = (int) time;
            String distance = MapUtil.formatMeters(intRemaining);
            String duration = MapUtil.formatDuration(intTime);
            etaView.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.express_order_eta_title, distance, duration)));
        } else if (passengerState == 4) {
            etaView.setText(ResourceUtils.getString(R.string.passenger_is_waiting));
        } else if (passengerState == 5) {
            int intRemaining = (int) remaining;
            int intTime = (int) time;
            String distance = MapUtil.formatMeters(intRemaining);
            String duration = MapUtil.formatDuration(intTime);
            etaView.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.express_order_dest_title, distance, duration)));
        }
    }
    /**
     * Maps the app's order state to the value passed to setOrderState. State 3 gives 1 when
     * stateFlag is true and 5 when it is false. State 4 gives 2, state 5 gives 3, states 6 and 60
     * give 4, and any other state gives 0.
     */
    private int toSdkState(int orderState) {
        int driverState = 0;
        switch (orderState) {
            case 3:
                driverState = stateFlag ? 1 : 5;
                break;
            case 4:
                driverState = 2;
                break;
            case 5:
                driverState = 3;
                break;
            case 6:
            case 60:
                driverState = 4;
                break;
        }
        LogUtils.debug("testAMap", "set passenger sctx state:" + driverState);
        return driverState;
    }

    /**
     * Pending ETA messages are dropped and the handler is cleared first, so route callbacks
     * arriving during teardown post nothing; the final report uses -1000 for both states and the
     * tag destroy.
     */
    public void destroy() {
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler=null;
        }
        travelController.destroy();
        PostManager.postMapSyncShow(context,orderId,-1000,-1000,"destroy");
    }

    /**
     * 获取司机位置并更新
     */
    public void requestDriverLocation() {
        // Returns without querying while a query is running, when stateFlag is false, outside
        // states 3 to 6, or when there is no driver id.
        if (fetchingDriver||!stateFlag) return;
        if (passengerState<3 || passengerState>6) return;
        if (TextUtils.isEmpty(driverQueryId)) return;
        // Set before the call and cleared in each of the three callbacks below.
        fetchingDriver = true;
        DriverStateApi.queryDriverLastState(context, driverQueryId, new ResponseCallback<ResultBean<DriverLastStateBean>>() {
            @Override
            public boolean onError(int errorCode, String errorMsg) {
                // An error keeps the previously stored driver position, while onFailure below
                // clears it so that the start position is used.
                fetchingDriver = false;
                return false;
            }

            @Override
            public void onSuccess(ResultBean<DriverLastStateBean> result) {
                if (result!=null && result.data!=null){
                    // If GeoUtils yields null for the datas field, the stored position is cleared.
                    LatLonPoint driverLatLon = GeoUtils.parseLatLonPoint(result.data.datas);
                    setDriverPosition(driverLatLon);
                }else{
                    setDriverPosition(null);
                }
                fetchingDriver = false;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                setDriverPosition(null);
                fetchingDriver = false;
            }
        });
    }

    /**
     * Converts the three points to map coordinates and passes them with the order id to the route
     * manager, then reapplies the margins so that values from setPadding take effect here. All
     * three points must be non-null.
     */
    public void setOrderRoute(String orderId,LatLonPoint startPoint, LatLonPoint takePoint, LatLonPoint endPoint, String driverId) {
        LatLng origin=new LatLng(startPoint.getLatitude(),startPoint.getLongitude());
        LatLng taking=new LatLng(takePoint.getLatitude(),takePoint.getLongitude());
        LatLng end=new LatLng(endPoint.getLatitude(),endPoint.getLongitude());
        // Stored before the try block, so driver queries still work if setOrderProperty throws.
        this.driverQueryId=driverId;

        try {
            this.orderId=orderId;
            travelController.setOrderProperty(orderId,origin, taking, end);
            int padding= ResourceUtils.dpToPx(60.0F);
            // Example: with padding {10, 20, 30, 40} given to setPadding and an info view 50 px
            // tall, the stored array is {10, 70, 30, 40} and the margins are passed as 10, 30, 70,
            // 40.
            if (this.padding!=null && this.padding.length==4){
                travelController.setNavigationLineMargin(this.padding[0],this.padding[2],this.padding[1],this.padding[3]);
            }else{
                travelController.setNavigationLineMargin(padding, padding, padding, padding);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
        LogUtils.debug("testAMap","set passenger sctx order orderId:"+orderId+" start:"+startPoint.toString()+" pickup:"+takePoint.toString()+" end:"+ endPoint.toString());
    }

    /**
     * The address is stored even when empty, and an empty or null value hides the view instead of
     * leaving old text visible.
     */
    public void setAddress(String address) {
        this.address=address;
        if (addressView!=null && !TextUtils.isEmpty(address)){
            addressView.setText(this.address);
            addressView.setVisibility(View.VISIBLE);
        }else{
            addressView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the given values into an array of four, then adds the info view height to entry 1;
     * entries beyond the given length keep their old values (0 in a new array). The margins are
     * applied only by the next setOrderRoute.
     */
    public void setPadding(int[] padding){
        if (padding!=null){
            if (this.padding==null){
                this.padding=new int[4];
            }
            for (int i=0;i<padding.length;i++){
                this.padding[i]=padding[i];
            }
        }
        if (this.padding!=null && this.padding.length==4){
            this.padding[1]=this.padding[1]+measureInfoViewHeight();
        }
    }

    /**
     * Null clears the stored position, so the route manager is then given the start position.
     */
    public void setDriverPosition(LatLonPoint driverPosition) {
        if (driverPosition == null) {
            this.driverPosition = null;
        } else {
            this.driverPosition = new LatLng(driverPosition.getLatitude(), driverPosition.getLongitude());
        }
    }

    public void setStartPosition(LatLonPoint startPosition){
        if (startPosition==null){
            this.startPosition=null;
        }else{
            this.startPosition=new LatLng(startPosition.getLatitude(),startPosition.getLongitude());
        }
    }

    /**
     * Treats the state as within the half hour, so state 3 maps to SDK state 1.
     */
    public void setState(int stateType) {
        applyState(stateType,true);
    }

    /**
     * States 1 and 2 are ignored entirely. Otherwise the info window adapter is installed on every
     * call, and a call that repeats the current state and flag stops there. A change sets the
     * waiting text for state 4, stores both values, pushes the mapped state to the route manager
     * and reports it.
     */
    public void applyState(int stateType,boolean withinHalfHour) {
        if (stateType == 1 || stateType == 2) {
            return;
        }
        if (map!=null){
            map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Any other state shows the shared info view as the marker's window.
                    return (passengerState==1 ||passengerState==2)?null:infoView;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        // Without this check, a repeated state would send the SDK state and a report again on
        // every call.
        if (stateFlag  == withinHalfHour && passengerState == stateType){
            return;
        }
        // The waiting text does not depend on route data, so it is set here without waiting for a
        // route update.
        if (stateType == 4) {
            etaView.setText(ResourceUtils.getString(R.string.passenger_is_waiting));
        }
        stateFlag=withinHalfHour;
        passengerState = stateType;
        travelController.setOrderState(toSdkState(passengerState));
        PostManager.postMapSyncShow(context,orderId,passengerState,travelController.getOrderState(),this.toString());
    }
    /**
     * The position is only logged; in states 3 and 4 the walking route line is turned on.
     */
    public void setPassengerPosition(LatLng position){
        LogUtils.debug("testAMap","setPassengerPosition:"+position.toString());
        if (passengerState==3 || passengerState==4){
            travelController.setWalkRouteLineEnable(true);
        }
    }

}
