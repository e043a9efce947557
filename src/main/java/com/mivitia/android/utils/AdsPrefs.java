/*
 * Stores app settings in one SharedPreferences file named NTCEPrefs, with a single Editor shared
 * by every write. The typed get/put helpers at the end do all storage, and each put commits at
 * once. The named getters and setters wrap those helpers with fixed keys and defaults. Several
 * keys are made per user by appending getUserId, while video progress is keyed by the video id
 * itself.
 */
package com.mivitia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivitia.android.APP;

public class AdsPrefs {
    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    private static final String USER_ID = "user_id";
    private static final String SID = "sid";
    private static final String USER_NAME = "user_name";
    private static final String USER_NICK_NAME = "user_nick_name";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_PHONE = "user_phone";
    private static final String LOGIN_TYPE = "login_type";
    private static final String LOGIN_LAST_PHONE_NUMBER = "login_last_phone_number";
    private static final String LOGIN_NAME = "login_name";
    private static final String LOGIN_LAST_COUNTRY_CODE = "login_last_country_code";
    private static final String LOGIN_LAST_COUNTRY_KEY = "login_last_country_key";
    private static final String CURRENT_CDN_SITE_DOMAIN = "current_cdn_site_domain";
    private static final String CURRENT_M3U8_SITE_DOMAIN = "current_m3u8_site_domain";
    private static final String CURRENT_CDN_SITE_NAME = "current_cdn_site_name";
    private static final String CURRENT_M3U8_SITE_NAME = "current_m3u8_site_name";
    private static final String PLAY_FOR_2G_3G_4G = "play_for_2g_3g_4g";
    private static final String SETTING_PLAYER_SKIP_B_MODE = "setting_player_skipb_mode";
    private static final String SHOW_GUIDE_VIEW = "show_guide_view";
    private static final String AD_IMAGE_PATH = "ad_image_path";
    private static final String AD_PATH = "ad_path";
    private static final String AD_NAME = "ad_name";
    private static final String AD_START_TIME = "ad_start_time";
    private static final String AD_END_TIME = "ad_end_time";
    private static final String VIP_PRIVILEGE_URL = "vip_privilege_url";
    private static final String USE_DAYS = "use_days";
    /**
     * Used as a suffix after the vid, e.g. vid 'v1' gives key 'v1learningSubjectId'.
     */
    private static final String SUBJECT_ID_SUFFIX = "learningSubjectId";
    /**
     * These prefixes, CURRENT_SPEED and IS_SHOW_CHOOSING_INTEREST_LABEL get the user id appended,
     * e.g. user '42' uses 'high_school_vip_42'.
     */
    private static final String HIGH_SCHOOL_VIP = "high_school_vip_";
    private static final String PRIMARY_SCHOOL_VIP = "primary_school_vip_";
    private static final String IS_ALLOWED_PERMISSION = "is_allowed_permisson";
    private static final String CURRENT_SPEED = "current_speed";
    private static final String NEW_VERSION_PROMPT_PREFIX = "new_version_prompt_";
    private static final String IS_SHOW_CHOOSING_INTEREST_LABEL = "is_show_choosing_interest_label";
    private static final String PRIMARY_FILTER_NAME = "primary_filter_name";
    private static final String PRIMARY_FILTER_ID = "primary_filter_id";
    private static final String SECONDARY_FILTER_NAME = "secondary_filter_name";
    private static final String SECONDARY_FILTER_ID = "secondary_filter_id";

    /**
     * Opened during class initialisation through APP.getInstance(), so the application object must
     * exist before any AdsPrefs member is used.
     */
    private static SharedPreferences prefs = APP.getInstance().getSharedPreferences("NTCEPrefs", Context.MODE_PRIVATE);
    /**
     * One Editor serves every write; because each put commits right after, no edits stay pending
     * between calls.
     */
    private static SharedPreferences.Editor editor = prefs.edit();

    public static void setUserId(String userId) {
        putString(USER_ID, userId);
    }

    public static String getUserId() {
        // An unset or empty id reads as '0', so per-user keys written before an id is stored use
        // the suffix '0', e.g. 'current_speed0'.
        String userId = getString(USER_ID, "0");
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    public static void setSid(String sid) {
        putString(SID, sid);
    }

    public static String getSid() {
        // Returns an empty string when no session id is stored; Logger sends this value with log
        // uploads.
        return getString(SID, "");
    }

    public static String getUserName() {
        return getString(USER_NAME, "");
    }

    public static void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public static String getUserNickName() {
        return getString(USER_NICK_NAME, "");
    }

    public static void setUserNickName(String userNickName) {
        putString(USER_NICK_NAME, userNickName);
    }

    public static void setUserAvatar(String userAvatar) {
        putString(USER_AVATAR, userAvatar);
    }

    public static String getUserAvatar() {
        return getString(USER_AVATAR, "");
    }

    public static void setUserPhone(String userPhone) {
        putString(USER_PHONE, userPhone);
    }

    public static String getUserPhone() {
        return getString(USER_PHONE, "");
    }

    public static void setLoginType(int loginType) {
        putInt(LOGIN_TYPE, loginType);
    }

    public static void setLoginLastPhoneNumber(String lastPhoneNumber) {
        putString(LOGIN_LAST_PHONE_NUMBER, lastPhoneNumber);
    }

    public static void setLoginName(String loginName) {
        putString(LOGIN_NAME, loginName);
    }

    public static void setLoginLastCountryCode(String lastCountryCode) {
        putString(LOGIN_LAST_COUNTRY_CODE, lastCountryCode);
    }

    public static void setLoginLastCountryKey(String lastCountryKey) {
        putString(LOGIN_LAST_COUNTRY_KEY, lastCountryKey);
    }

    public static void setCurrentCdnSiteDomain(String siteDomain) {
        putString(CURRENT_CDN_SITE_DOMAIN, siteDomain);
    }

    public static String getCurrentCdnSiteDomain() {
        return getString(CURRENT_CDN_SITE_DOMAIN, "");
    }

    public static void setCurrentM3u8SiteDomain(String siteDomain) {
        putString(CURRENT_M3U8_SITE_DOMAIN, siteDomain);
    }

    public static String getCurrentM3u8SiteDomain() {
        return getString(CURRENT_M3U8_SITE_DOMAIN, "");
    }

    public static void setCurrentSpeed(float speed) {
        // Stores playback speed per user; the getter returns 1.0 when none is stored for the
        // current id.
        putFloat(CURRENT_SPEED + getUserId(), speed);
    }

    public static float getCurrentSpeed() {
        return getFloat(CURRENT_SPEED + getUserId(), 1.f);
    }

    public static void setCurrentCdnSiteName(String siteName) {
        putString(CURRENT_CDN_SITE_NAME, siteName);
    }

    public static String getCurrentCdnSiteName() {
        // The CDN and m3u8 site names both default to '默认' when none is saved.
        return getString(CURRENT_CDN_SITE_NAME, "默认");
    }

    public static void setCurrentM3u8SiteName(String siteName) {
        putString(CURRENT_M3U8_SITE_NAME, siteName);
    }

    public static String getCurrentM3u8SiteName() {
        return getString(CURRENT_M3U8_SITE_NAME, "默认");
    }

    public static boolean isPlayFor2g3g4g(){
        return getBoolean(PLAY_FOR_2G_3G_4G, false);
    }

    public static boolean isPlayerSkipBMode(){
        return getBoolean(SETTING_PLAYER_SKIP_B_MODE, false);
    }

    public static void setShowGuideView(boolean isShow){
        putBoolean(SHOW_GUIDE_VIEW, isShow);
    }
    public static boolean isShowGuideView() {
        // Defaults to true, so the guide shows until false is stored.
        return getBoolean(SHOW_GUIDE_VIEW, true);
    }

    public static boolean isPermissionAllowed() {
        return getBoolean(IS_ALLOWED_PERMISSION, false);
    }

    /**
     * Only ever stores true; within this class, only clearAll removes it.
     */
    public static void setPermissionAllowed() {
        putBoolean(IS_ALLOWED_PERMISSION, true);
    }


    public static boolean isNewVersionPrompt(String version) {
        // A per-version flag that defaults to true, e.g. version '2.1' uses key
        // 'new_version_prompt_2.1'.
        return getBoolean(NEW_VERSION_PROMPT_PREFIX + version, true);
    }

    public static void setNewVersionPrompt(String version, boolean isShow) {
        putBoolean(NEW_VERSION_PROMPT_PREFIX + version, isShow);
    }

    public static void setAdImagePath(String imagePath){
        putString(AD_IMAGE_PATH, imagePath);
    }

    public static String getAdImagePath(){
        return getString(AD_IMAGE_PATH, "");
    }

    public static void setAdPath(String adPath){
        putString(AD_PATH, adPath);
    }

    public static String getAdPath(){
        return getString(AD_PATH, "");
    }

    public static void setAdName(String adName){
        putString(AD_NAME, adName);
    }

    public static String getAdName(){
        return getString(AD_NAME, "");
    }

    public static void setAdStartTime(long startTime){
        putLong(AD_START_TIME, startTime);
    }

    public static long getAdStartTime(){
        // The ad start and end times both read 0 when unset.
        return getLong(AD_START_TIME, 0);
    }

    public static void setAdEndTime(long endTime){
        putLong(AD_END_TIME, endTime);
    }

    public static long getAdEndTime(){
        return getLong(AD_END_TIME, 0);
    }

    public static void setVipPrivilegeUrl(String url){
        putString(VIP_PRIVILEGE_URL, url);
    }

    public static String getVipPrivilegeUrl(){
        return getString(VIP_PRIVILEGE_URL, "");
    }

    public static void setUseDays(int useDays){
        putInt(USE_DAYS, useDays);
    }

    public static int getUseDays(){
        return getInt(USE_DAYS, 0 );
    }

    /**
     * Stores progress under the bare vid and nodeId under vid plus SUBJECT_ID_SUFFIX; both reads
     * return -1 when the key is absent.
     */
    public static void setProgress(String vid, long nodeId, long progress){
        putLong(vid, progress);
        putLong(vid + SUBJECT_ID_SUFFIX, nodeId);
    }

    public static long getProgress(String vid){
        return getLong(vid, -1);
    }

    public static long getLearningSubjectId(String vid){
        return getLong(vid + SUBJECT_ID_SUFFIX, -1);
    }

    public static void setHighSchoolVip(boolean isHighSchoolVip){
        putBoolean(HIGH_SCHOOL_VIP + getUserId(), isHighSchoolVip);
    }

    public static boolean isHighSchoolVip(){
        return getBoolean(HIGH_SCHOOL_VIP + getUserId(), false);
    }

    public static void setPrimarySchoolVip(boolean isPrimarySchoolVip){
        putBoolean(PRIMARY_SCHOOL_VIP + getUserId(), isPrimarySchoolVip);
    }

    public static boolean isPrimarySchoolVip(){
        return getBoolean(PRIMARY_SCHOOL_VIP + getUserId(), false);
    }

    public static void setShowChoosingInterestLabel(boolean isShowChoosingInterestLabel) {
        putBoolean(IS_SHOW_CHOOSING_INTEREST_LABEL + getUserId(), isShowChoosingInterestLabel);
    }

    public static boolean isShowChoosingInterestLabel() {
        // Defaults to true per user, so a new user id shows the interest-label prompt until false
        // is stored for it.
        return getBoolean(IS_SHOW_CHOOSING_INTEREST_LABEL + getUserId(), true);
    }

    public static void setPrimaryFilterName(String name) {
        putString(PRIMARY_FILTER_NAME, name);
    }

    public static void setPrimaryFilterId(String id) {
        putString(PRIMARY_FILTER_ID, id);
    }

    public static void setSecondaryFilterName(String name) {
        putString(SECONDARY_FILTER_NAME, name);
    }

    public static void setSecondaryFilterId(String id) {
        putString(SECONDARY_FILTER_ID, id);
    }

    /**
     * The second argument is the default returned when key is absent; the other typed getters work
     * the same way.
     */
    public static String getString(String key, String value){
        return prefs.getString(key, value);
    }

    public static void putString(String key, String value){
        editor.putString(key, value);
        // commit writes before it returns, so a value read right after this call sees the new
        // setting.
        editor.commit();
    }

    public static int getInt(String key, int defValue){
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public static Float getFloat(String key, Float floatValue) {
        return prefs.getFloat(key, floatValue);
    }

    public static void putFloat(String key, Float floatValue) {
        editor.putFloat(key, floatValue);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getLong(String key, long defValue){
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    public static void clearAll() {
        // Removes every key, including per-user flags and all video progress, for every user.
        editor.clear();
        editor.commit();
    }
}
