package com.selvevia.android.callmec.data.membership;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.AuthInfoBean;
import com.selvevia.android.callmec.data.api.beans.CheckRegisterBean;
import com.selvevia.android.callmec.data.api.beans.CollectionBean;
import com.selvevia.android.callmec.data.api.beans.CreditBean;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.DriverInfoBean;
import com.selvevia.android.callmec.data.api.beans.MemberInfoBean;
import com.selvevia.android.callmec.data.api.beans.SelectDriverBean;
import com.selvevia.android.callmec.data.api.beans.SmsCodeBean;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.api.params.AddressParam;
import com.selvevia.android.callmec.data.api.params.CheckRegisterParam;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.data.api.params.MemberInfoParam;
import com.selvevia.android.callmec.data.api.params.RealNameParam;
import com.selvevia.android.callmec.data.api.params.SelectDriverParam;
import com.selvevia.android.callmec.data.api.params.SmsCodeParam;
import com.selvevia.android.callmec.data.api.params.UnbindAuthParam;
import com.selvevia.android.callmec.data.api.params.WeChatAuthParam;

import g.b;
import g.p.a;
import g.p.f_2;
import g.p.o;
import g.p.t;

import java.util.List;

/**
 * Membership and driver calls; each returns a call typed with ResultBean, and the bare ResultBean
 * is used where no data type is declared.
 */
public interface MembershipApi {

    /**
     * 解除第三方用户绑定
     */
    @o("/api/membership/unbundle")
    b<ResultBean<String>> unbindAuth(@a UnbindAuthParam param);

    /**
     * The Java names differ from the keys beside them: token carries imageCode, param carries
     * phoneNo and seq carries msgType.
     */
    @f_2("/api/membership/cAuthCode")
    b<ResultBean> sendSmsCode(@t("imageCode") String token, @t("phoneNo") String param, @t("msgType") int seq);

    @o("/api/membership/appWeChatAuthLogin")
    b<ResultBean<UserInfoBean>> wechatAuthLogin(@a WeChatAuthParam param);

    @f_2("/api/membership/credit/get")
    b<ResultBean<CreditBean>> getCredit();

    @o("/api/membership/login")
    b<ResultBean<UserInfoBean>> login(@a LoginParam param);

    @f_2("/api/membership/logout")
    b<ResultBean> logout();

    @f_2("/api/driver/getDriverInfo")
    b<ResultBean<DriverBean>> getDriverInfo(@t("driverId") String driverId);

    @o("/api/membership/selectDriver")
    b<ResultBean<SelectDriverBean>> selectDriver(@a SelectDriverParam param);

    /**
     * Unlike wechatAuthLogin, this takes the same LoginParam as the password login.
     */
    @o("/api/membership/appWeChatLogin")
    b<ResultBean<UserInfoBean>> wechatLogin(@a LoginParam param);

    @f_2("/api/membership/cancelCollectionDrivers")
    b<ResultBean> cancelCollectionDriver(@t("driverId") String driverId);

    /**
     * Uses a different path from logout, so the two are not interchangeable.
     */
    @f_2("/api/membership/logoff")
    b<ResultBean> logoff();

    @o("/api/membership/updateMemberInfo")
    b<ResultBean> updateMemberInfo(@a MemberInfoParam param);

    /**
     * Returns UserInfoBean like login, so callers can treat the result as a fresh sign-in.
     */
    @o("/api/membership/reset/passwordAndLogin")
    b<ResultBean<UserInfoBean>> resetPasswordAndLogin(@a LoginParam param);

    @f_2("/api/membership/isCollection")
    b<ResultBean<CollectionBean>> isCollection(@t("driverId") String driverId);

    @f_2("/api/membership/listDriversByMembershipID")
    b<ResultBean<List<DriverInfoBean>>> listDriversByMembershipId();

    @o("/api/membership/updateAddressReq")
    b<ResultBean> updateAddress(@a AddressParam param);

    @o("/api/membership/reset/checkSmsCode")
    b<ResultBean<SmsCodeBean>> checkResetSmsCode(@a SmsCodeParam param);

    /**
     * Takes no argument even though it shares its annotation with the calls that take a param
     * object.
     */
    @o("/api/membership/userBindingList")
    b<ResultBean<List<AuthInfoBean>>> getUserBindingList();

    @f_2("/api/membership/getMemberInfo")
    b<ResultBean<MemberInfoBean>> getMemberInfo();

    @o("/api/membership/realNameAuth")
    b<ResultBean> realNameAuth(@a RealNameParam param);

    /**
     * Adding a driver also sends a phone number, while cancelling sends only driverId.
     */
    @f_2("/api/membership/collectionDrivers")
    b<ResultBean> addCollectionDriver(@t("driverId") String driverId, @t("phoneNo") String mobileNo);

    @o("/api/membership/isMemberExist")
    b<ResultBean<CheckRegisterBean>> isMemberExist(@a CheckRegisterParam param);


}
