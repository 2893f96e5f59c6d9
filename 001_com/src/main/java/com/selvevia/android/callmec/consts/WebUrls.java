/*
 * Builds the web-page and API links the app opens, all rooted at EnvConfig's baseUrl or webUrl.
 * The constant fields are fixed once, when this class loads, from whatever EnvConfig and
 * UserSession hold at that moment. The build methods add tokens, versions or timestamps at call
 * time. Several constants end in an open query parameter that callers complete.
 */
package com.selvevia.android.callmec.consts;

public class WebUrls {

    /**
     * Removes every occurrence of index/ from webUrl before the static page paths are appended.
     */
    private static final String webRoot = EnvConfig.webUrl.replace("index/", "");
    /**
     * 版本更新说明
     */
    public static final String versionUrl = webRoot + "static/version/index.html?version=";
    /**
     * 计价标准
     */
    public static final String pricingRulesUrl = webRoot + "static/pricingRules/index.html?";
    /**
     * 分享
     */
    public static final String zcShareUrl = EnvConfig.webUrl + "zcShare/pages/app.html?" + buildCityParams();
    /**
     * 乘客信用分规则
     */
    public static final String creditScoreRulesUrl = EnvConfig.webUrl + "static/cabPassengerCreditScoreRules/index.html";
    /**
     * 取消规则
     */
    public static final String cancelRuleCarType1Url = EnvConfig.webUrl + "static/cancelRule/index.html?CarType=1";
    /**
     * 司机加入
     */
    public static final String driverRecruitmentUrl = EnvConfig.baseUrl + "static/driverRecruitment/index.html";
    /**
     * 意见箱
     */
    public static final String customServiceUrl = EnvConfig.baseUrl + "static/customService/index.html";
    /**
     * 联系我们
     */
    public static final String contactUsUrl = EnvConfig.baseUrl + "static/contactUs/index.html";

    /**
     * Ends in token= so the caller appends the token.
     */
    public static final String articleUrl133 = EnvConfig.baseUrl + "getArticle?id=133&token=";

    /**
     * 取消规则
     */
    public static final String cancelRuleCarType2Url = EnvConfig.baseUrl + "static/cancelRule/index.html?CarType=2";

    /**
     * 预付协议
     */
    public static final String mPrePayProtocolUrl = EnvConfig.baseUrl + "static/mPrePayProtocol/index.html";

    public static final String articleUrl4Type2 = EnvConfig.baseUrl + "getArticle?id=4&type=2&platform=0";

    /**
     * Ends in latitude= so the caller appends the value.
     */
    public static final String articleUrl4Type1 = EnvConfig.baseUrl + "getArticle?id=4&type=1&platform=0&latitude=";

    /**
     * 法律协议
     */
    public static final String legalProvisionsUrl = EnvConfig.baseUrl + "static/legalProvisions/index.html";

    /**
     * 注册协议
     */
    public static final String registerProtocolUrl = EnvConfig.baseUrl + "static/legalProvisions/register.html";

    /**
     * 个人隐私保护政策
     */
    public static final String personalProtocolUrl = EnvConfig.baseUrl + "static/legalProvisions/personal.html";

    /**
     * 验证码链接
     */
    public static final String verifyImageUrl = EnvConfig.baseUrl + "api/pk/images/getVerify?phone=";


    /**
     * Gives e.g. &cityCode=C1&adCode=A1; a code not yet set appears as the text null. zcShareUrl
     * also calls this once at load, so that URL keeps the codes present then.
     */
    public static final String buildCityParams() {
        return "&cityCode=" + UserSession.location.cityCode + "&adCode=" + UserSession.location.adCode;
    }

    /**
     * 某个车型的计价规则页面
     *
     * @param pcType 车型
     * @param lineId 线路id
     * @param token  用户token
     */
    public static final String buildPricingUrl(int pcType, long lineId, String token) {
        // pricingRulesUrl already ends in ?, so pcType 2, lineId 15 and token t end the URL in
        // ?pcType=2&lineId=15&token=t.
        return pricingRulesUrl + "pcType=" + pcType + "&lineId=" + lineId + "&token=" + token;
    }

    /**
     * 分享
     */
    public static final String buildShareHomeUrl() {
        // Reads the phone number on each call, or leaves it empty when there is no user; ts makes
        // each link unique, and the city params are recomputed too.
        return EnvConfig.webUrl+"zcShare/pages/home.html?&t="+ (UserSession.getUserInfo() == null ? "" : UserSession.getUserInfo().phoneNo)+"&ts="+System.currentTimeMillis()+buildCityParams();
    }

    /**
     * 更新说明
     */
    public static final String buildVersionUrl(String version) {
        return versionUrl + version;
    }

    /**
     * 用户须知
     */
    public static final String buildUserGuideUrl(int carType) {
        // Unlike the constants, built on each call, so it follows the current baseUrl; e.g.
        // carType 2 ends the URL in ?CarType=2.
        return EnvConfig.baseUrl + "static/userGuide/index.html?CarType=" + carType;
    }
}
