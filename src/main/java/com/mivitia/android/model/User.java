package com.mivitia.android.model;

import android.webkit.CookieManager;

import com.growingio.android.sdk.collection.GrowingIO;
import com.ixleria.kpush.KPush;
import com.mivitia.android.APP;
import com.mivitia.android.greendao.UserDao;
import com.mivitia.android.utils.AdsPrefs;

public class User {

    public boolean isWeChatLogin;

    private String user_id;

    private String sid;

    private String sex;

    private String headImage;

    private String real_name;

    private String user_bindQQName;

    private String user_name;

    private String binding_mobile;

    private String binding_email;

    private String address;

    private String mobile_number;

    private String nick_name;

    private String qq_number;

    private String email;

    private String countryCode;

    private String countryKey;

    private boolean isRealNameLocked;

    private boolean isBindQQ;

    private boolean isBindWeibo;

    private boolean isBindBaidu;

    private boolean isBindWechat;

    private String bindWeChatName;

    private String bindQQName;

    private String bindBaiDuName;

    private String bindSinaName;

    private String learningSummaryUrl;

    private String registerTime;

    private int wxStatus;

    private boolean isBind;

    private int isLoginOrRegister;

    public User(String user_id, String sid, String sex, String headImage,
                String real_name, String user_bindQQName, String user_name,
                String binding_mobile, String binding_email, String address,
                String mobile_number, String nick_name, String qq_number,
                String email, String countryCode, String countryKey,
                boolean isRealNameLocked, boolean isBindQQ, boolean isBindWeibo,
                boolean isBindBaidu, boolean isBindWechat, String bindWeChatName,
                String bindQQName, String bindBaiDuName, String bindSinaName,
                String learningSummaryUrl, String registerTime, int wxStatus,
                boolean isBind) {
        this.user_id = user_id;
        this.sid = sid;
        this.sex = sex;
        this.headImage = headImage;
        this.real_name = real_name;
        this.user_bindQQName = user_bindQQName;
        this.user_name = user_name;
        this.binding_mobile = binding_mobile;
        this.binding_email = binding_email;
        this.address = address;
        this.mobile_number = mobile_number;
        this.nick_name = nick_name;
        this.qq_number = qq_number;
        this.email = email;
        this.countryCode = countryCode;
        this.countryKey = countryKey;
        this.isRealNameLocked = isRealNameLocked;
        this.isBindQQ = isBindQQ;
        this.isBindWeibo = isBindWeibo;
        this.isBindBaidu = isBindBaidu;
        this.isBindWechat = isBindWechat;
        this.bindWeChatName = bindWeChatName;
        this.bindQQName = bindQQName;
        this.bindBaiDuName = bindBaiDuName;
        this.bindSinaName = bindSinaName;
        this.learningSummaryUrl = learningSummaryUrl;
        this.registerTime = registerTime;
        this.wxStatus = wxStatus;
        this.isBind = isBind;
    }

    public User() {
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getReal_name() {
        return this.real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_bindQQName() {
        return this.user_bindQQName;
    }

    public void setUser_bindQQName(String user_bindQQName) {
        this.user_bindQQName = user_bindQQName;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBinding_mobile() {
        return this.binding_mobile;
    }

    public void setBinding_mobile(String binding_mobile) {
        this.binding_mobile = binding_mobile;
    }

    public String getBinding_email() {
        return this.binding_email;
    }

    public void setBinding_email(String binding_email) {
        this.binding_email = binding_email;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile_number() {
        return this.mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQq_number() {
        return this.qq_number;
    }

    public void setQq_number(String qq_number) {
        this.qq_number = qq_number;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryKey() {
        return this.countryKey;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }

    public boolean isRealNameLocked() {
        return this.isRealNameLocked;
    }

    public void setRealNameLocked(boolean isRealNameLocked) {
        this.isRealNameLocked = isRealNameLocked;
    }

    public boolean isBindQQ() {
        return this.isBindQQ;
    }

    public void setBindQQ(boolean isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public boolean isBindWeibo() {
        return this.isBindWeibo;
    }

    public void setBindWeibo(boolean isBindWeibo) {
        this.isBindWeibo = isBindWeibo;
    }

    public boolean isBindBaidu() {
        return this.isBindBaidu;
    }

    public void setBindBaidu(boolean isBindBaidu) {
        this.isBindBaidu = isBindBaidu;
    }

    public boolean isBindWechat() {
        return this.isBindWechat;
    }

    public void setBindWechat(boolean isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getBindWeChatName() {
        return this.bindWeChatName;
    }

    public void setBindWeChatName(String bindWeChatName) {
        this.bindWeChatName = bindWeChatName;
    }

    public String getBindQQName() {
        return this.bindQQName;
    }

    public void setBindQQName(String bindQQName) {
        this.bindQQName = bindQQName;
    }

    public String getBindBaiDuName() {
        return this.bindBaiDuName;
    }

    public void setBindBaiDuName(String bindBaiDuName) {
        this.bindBaiDuName = bindBaiDuName;
    }

    public String getBindSinaName() {
        return this.bindSinaName;
    }

    public void setBindSinaName(String bindSinaName) {
        this.bindSinaName = bindSinaName;
    }

    public String getLearningSummaryUrl() {
        return this.learningSummaryUrl;
    }

    public void setLearningSummaryUrl(String learningSummaryUrl) {
        this.learningSummaryUrl = learningSummaryUrl;
    }

    public String getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getWxStatus() {
        return this.wxStatus;
    }

    public void setWxStatus(int wxStatus) {
        this.wxStatus = wxStatus;
    }

    public boolean isBind() {
        return this.isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public int getIsLoginOrRegister() {
        return isLoginOrRegister;
    }

    public void setIsLoginOrRegister(int isLoginOrRegister) {
        this.isLoginOrRegister = isLoginOrRegister;
    }


    public boolean getIsRealNameLocked() {
        return this.isRealNameLocked;
    }

    public void setIsRealNameLocked(boolean isRealNameLocked) {
        this.isRealNameLocked = isRealNameLocked;
    }

    public boolean getIsBindQQ() {
        return this.isBindQQ;
    }

    public void setIsBindQQ(boolean isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public boolean getIsBindWeibo() {
        return this.isBindWeibo;
    }

    public void setIsBindWeibo(boolean isBindWeibo) {
        this.isBindWeibo = isBindWeibo;
    }

    public boolean getIsBindBaidu() {
        return this.isBindBaidu;
    }

    public void setIsBindBaidu(boolean isBindBaidu) {
        this.isBindBaidu = isBindBaidu;
    }

    public boolean getIsBindWechat() {
        return this.isBindWechat;
    }

    public void setIsBindWechat(boolean isBindWechat) {
        this.isBindWechat = isBindWechat;
    }


    public boolean getIsBind() {
        return this.isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    //保存用户登录信息
    public static void saveUser(User user) {
        AdsPrefs.setSid(user.getSid());
        AdsPrefs.setUserId(user.getUser_id());
        AdsPrefs.setUserName(user.getUser_name());
        AdsPrefs.setNickName(user.getNick_name());
        AdsPrefs.setHeadImage(user.getHeadImage());
        AdsPrefs.setBindingMobile(user.getBinding_mobile());
        UserDao userDao = APP.getDaoSession().getUserDao();
        try {
            if (userDao.g() > 0) {
                userDao.d();
            }
            userDao.d(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置别名
        KPush.getInstance().bindAlias(AdsPrefs.getUserId());
    }

    public static void updateUser(User user) {
        UserDao userDao = APP.getDaoSession().getUserDao();
        try {
            userDao.e(user);
        } catch (Exception e) {
        }
    }

    //获取当前登录用户
    public static User getUser() {
        UserDao userDao = APP.getDaoSession().getUserDao();
        try {
            return userDao.e().a(1).c();
        } catch (Exception e) {
        }
        return null;
    }

    //清楚登录信息,需清楚Cookie
    public static void deleteUser(){
        KPush.getInstance().unBindAlias();
        GrowingIO.getInstance().clearUserId();
        CookieManager.getInstance().removeAllCookie();
        AdsPrefs.setUserId("");
        AdsPrefs.setSid("");
        AdsPrefs.setPrimaryFilterName("默认");
        AdsPrefs.setPrimaryFilterId("");
        AdsPrefs.setSecondaryFilterName("默认");
        AdsPrefs.setSecondaryFilterId("");
        UserDao userDao = APP.getDaoSession().getUserDao();
        try {
            userDao.d();
        } catch (Exception e) {

        }
    }
}
