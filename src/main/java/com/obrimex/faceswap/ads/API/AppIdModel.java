package com.obrimex.faceswap.ads.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the remote ad settings. Serializable, so an instance can be passed in an Intent or
 * Bundle.
 */
public class AppIdModel implements Serializable {

    @SerializedName("package_name")
    @Expose
    private String packageName;

    @SerializedName("app_version")
    @Expose
    private String appVersion;

    /**
     * A boxed Boolean, so it is null when the key is missing from the JSON; unboxing it directly
     * would throw.
     */
    @SerializedName("is_ad_show")
    @Expose
    private Boolean isAdShow;

    @SerializedName("admob_appid")
    @Expose
    private String admobAppid;

    @SerializedName("admob_bannerid")
    @Expose
    private String admobBannerid;

    @SerializedName("admob_interid")
    @Expose
    private String admobInterid;

    @SerializedName("admob_reward")
    @Expose
    private String admobReward;

    @SerializedName("admob_nativeid")
    @Expose
    private String admobNativeid;

    @SerializedName("admob_appopenid")
    @Expose
    private String admobAppopenid;

    @SerializedName("click_appopen_id")
    @Expose
    private String clickAppopenId;

    @SerializedName("fb_inter_id")
    @Expose
    private String fbInterId;

    @SerializedName("fb_banner_id")
    @Expose
    private String fbBannerId;

    @SerializedName("fb_native_id")
    @Expose
    private String fbNativeId;

    @SerializedName("fb_native_banner_id")
    @Expose
    private String fbNativeBannerId;

    /**
     * Kept as a String exactly as sent in the JSON, so callers must parse it themselves and handle
     * null or non-numeric text.
     */
    @SerializedName("inter_count")
    @Expose
    private String interCount;

    /**
     * The ad_* fields are plain strings with no fixed set of values in this class; every consumer
     * has to agree on how to read them.
     */
    @SerializedName("ad_splash")
    @Expose
    private String adSplash;

    @SerializedName("ad_inter")
    @Expose
    private String adInter;

    @SerializedName("ad_appopen")
    @Expose
    private String adAppopen;

    @SerializedName("ad_native")
    @Expose
    private String adNative;

    @SerializedName("ad_banner")
    @Expose
    private String adBanner;

    /**
     * Any field missing from the response stays null, because Gson leaves absent keys unset.
     */
    @SerializedName("privacy_url")
    @Expose
    private String privacyUrl;

    /**
     * @return The packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName The package_name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion The app_version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @return The isAdShow
     */
    public Boolean getIsAdShow() {
        return isAdShow;
    }

    /**
     * @param isAdShow The is_ad_show
     */
    public void setIsAdShow(Boolean isAdShow) {
        this.isAdShow = isAdShow;
    }

    /**
     * @return The admobAppid
     */
    public String getAdmobAppid() {
        return admobAppid;
    }

    /**
     * @param admobAppid The admob_appid
     */
    public void setAdmobAppid(String admobAppid) {
        this.admobAppid = admobAppid;
    }

    /**
     * @return The admobInterid
     */
    public String getAdmobInterid() {
        return admobInterid;
    }

    /**
     * @param admobInterid The admob_interid
     */
    public void setAdmobInterid(String admobInterid) {
        this.admobInterid = admobInterid;
    }

    /**
     * @return The admobBannerid
     */
    public String getAdmobBannerid() {
        return admobBannerid;
    }

    /**
     * @param admobBannerid The admob_bannerid
     */
    public void setAdmobBannerid(String admobBannerid) {
        this.admobBannerid = admobBannerid;
    }

    /**
     * @return The admobNativeid
     */
    public String getAdmobNativeid() {
        return admobNativeid;
    }

    /**
     * @param admobNativeid The admob_nativeid
     */
    public void setAdmobNativeid(String admobNativeid) {
        this.admobNativeid = admobNativeid;
    }

    /**
     * @return The admobAppopenid
     */
    public String getAdmobAppopenid() {
        return admobAppopenid;
    }

    /**
     * @param admobAppopenid The admob_appopenid
     */
    public void setAdmobAppopenid(String admobAppopenid) {
        this.admobAppopenid = admobAppopenid;
    }

    /**
     * @return The clickAppopenId
     */
    public String getClickAppopenId() {
        return clickAppopenId;
    }

    /**
     * @param clickAppopenId The click_appopen_id
     */
    public void setClickAppopenId(String clickAppopenId) {
        this.clickAppopenId = clickAppopenId;
    }

    /**
     * @return The admobReward
     */
    public String getAdmobReward() {
        return admobReward;
    }

    /**
     * @param admobReward The admob_reward
     */
    public void setAdmobReward(String admobReward) {
        this.admobReward = admobReward;
    }

    /**
     * @return The fbInterId
     */
    public String getFbInterId() {
        return fbInterId;
    }

    /**
     * @param fbInterId The fb_inter_id
     */
    public void setFbInterId(String fbInterId) {
        this.fbInterId = fbInterId;
    }

    /**
     * @return The fbBannerId
     */
    public String getFbBannerId() {
        return fbBannerId;
    }

    /**
     * @param fbBannerId The fb_banner_id
     */
    public void setFbBannerId(String fbBannerId) {
        this.fbBannerId = fbBannerId;
    }

    /**
     * @return The fbNativeId
     */
    public String getFbNativeId() {
        return fbNativeId;
    }

    /**
     * @param fbNativeId The fb_native_id
     */
    public void setFbNativeId(String fbNativeId) {
        this.fbNativeId = fbNativeId;
    }

    /**
     * @return The fbNativeBannerId
     */
    public String getFbNativeBannerId() {
        return fbNativeBannerId;
    }

    /**
     * @param fbNativeBannerId The fb_native_banner_id
     */
    public void setFbNativeBannerId(String fbNativeBannerId) {
        this.fbNativeBannerId = fbNativeBannerId;
    }

    /**
     * @return The interCount
     */
    public String getInterCount() {
        return interCount;
    }

    /**
     * @param interCount The inter_count
     */
    public void setInterCount(String interCount) {
        this.interCount = interCount;
    }

    /**
     * @return The adSplash
     */
    public String getAdSplash() {
        return adSplash;
    }

    /**
     * @param adSplash The ad_splash
     */
    public void setAdSplash(String adSplash) {
        this.adSplash = adSplash;
    }

    /**
     * @return The adInter
     */
    public String getAdInter() {
        return adInter;
    }

    /**
     * @param adInter The ad_inter
     */
    public void setAdInter(String adInter) {
        this.adInter = adInter;
    }

    /**
     * @return The adAppopen
     */
    public String getAdAppopen() {
        return adAppopen;
    }

    /**
     * @param adAppopen The ad_appopen
     */
    public void setAdAppopen(String adAppopen) {
        this.adAppopen = adAppopen;
    }

    /**
     * @return The adNative
     */
    public String getAdNative() {
        return adNative;
    }

    /**
     * @param adNative The ad_native
     */
    public void setAdNative(String adNative) {
        this.adNative = adNative;
    }

    /**
     * @return The adBanner
     */
    public String getAdBanner() {
        return adBanner;
    }

    /**
     * @param adBanner The ad_banner
     */
    public void setAdBanner(String adBanner) {
        this.adBanner = adBanner;
    }

    /**
     * @return The privacyUrl
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * @param privacyUrl The privacy_url
     */
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

}
