/*
 * Persists the app's per-user state in one private SharedPreferences file: login identity and
 * token, profile beans serialized to JSON with fastjson, saved credentials, read-prompt flags,
 * payment binding flags, sign-in dates, daily contact sets and search history. Callers reach it
 * through getInstance(), which binds the static preferences and editor that every instance method
 * shares. Setters put through that single shared editor and then call commit(), which writes
 * synchronously, so each value is stored by the time the setter returns. Getters read straight
 * from the preferences and return a fixed default per key when nothing is stored.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltavan.quanz.mvp.bean.user.UserInfoBean;
import com.jaltavan.quanz.mvp.bean.user.UserLoginBean;
import com.jaltavan.quanz.mvp.system.application.LiveApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本地保存工具类
 */
public class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";
    public static final String PREFERENCE_FILE = "tb_preference";  //sp文件名称
    /**
     * Eagerly built singleton; it holds no fields of its own, and all data lives in the static sp
     * and editor.
     */
    private static PreferenceUtil ourInstance = new PreferenceUtil();
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    // 获取sp实例
    public static PreferenceUtil getInstance() {
        // The shared editor is replaced only with the preferences themselves (a new application),
        // so a call on another thread can't swap it between a setter's put and its commit. Every
        // instance method uses these static fields, so they stay null until getInstance() has run once.
        SharedPreferences preferences = LiveApp.getInstance().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The check compares references, so repeated calls that get back the same preferences
        // object keep reusing one editor.
        if (preferences != sp) {
            sp = preferences;
            editor = sp.edit();
        }
        return ourInstance;
    }

    private PreferenceUtil() {
    }

    // 保存未读聊天数量
    public void setMsgCount(String accId, int count) {
        // The account id itself is the key, so these counts sit beside fixed keys such as
        // "user_id" in the same file; an id with no stored count reads as 0.
        editor.putInt(accId, count);
        editor.commit();
    }

    // 获取指定用户的未读聊天数量
    public int getMsgCount(String accId) {
        return sp.getInt(accId, 0);
    }

    // 清除sp
    public void doClear() {
        // clear() removes every key in the file, including the login data, the saved credentials,
        // all the flags and the per-account counts.
        editor.clear().commit();
    }

    // 保存当前登录用户ID
    public void setUserID(int id) {
        editor.putInt("user_id", id);
        editor.commit();
    }

    // 获取当前登录用户ID
    public int getUserID() {
        // -1 is the "no user saved" value.
        return sp.getInt("user_id", -1);
    }

    // 保存当前登陆用户的Token
    public void setUserToken(String token) {
        editor.putString("user_token", token);
        editor.commit();
    }

    // 获取当前登录用户的Token
    public String getUserToken() {
        return sp.getString("user_token", "");
    }

    // 保存当前登录用户信息
    public void setUserLoginBean(UserLoginBean bean) {
        String userinfo = JSON.toJSONString(bean);
        editor.putString("user_login_bean", userinfo);
        editor.commit();
    }

    // 获取当前登录用户信息
    public UserLoginBean getUserLoginBean() {
        // With nothing stored the text is empty; the null check covers a missing or unparsable
        // entry by falling back to a fresh bean.
        UserLoginBean bean = JSON.parseObject(sp.getString("user_login_bean", ""), UserLoginBean.class);
        if (bean == null) bean = new UserLoginBean();
        // The fallback name lives only in the returned bean and is not written back; for example,
        // userId 42 with no nickname gives "ID42".
        bean.nickName = TextUtils.isEmpty(bean.nickName) ? String.valueOf("ID"+bean.userId) : bean.nickName ;
        return bean;
    }

    // 保存当前登录用户信息
    public void setUserInfoBean(UserInfoBean bean) {
        String userinfo = JSON.toJSONString(bean);
        editor.putString("user_info_bean", userinfo);
        editor.commit();

        // 更新UserLoginBean对应字段
        UserLoginBean loginBean = getUserLoginBean();
        loginBean.nickName = TextUtils.isEmpty(bean.nickName) ? String.valueOf("ID"+bean.userId) : bean.nickName ;
        loginBean.level = bean.level ;
        // Field names differ between the beans: the picture comes from allHeadPicSmall and
        // isAnchor from isCamgirl.
        loginBean.headPic = bean.allHeadPicSmall ;
        loginBean.gender = bean.gender ;
        loginBean.category = bean.category ;
        loginBean.isAnchor = bean.isCamgirl ;
        setUserLoginBean(loginBean);
    }

    // 获取当前登录用户信息
    public UserInfoBean getUserInfoBean() {
        UserInfoBean bean = JSON.parseObject(sp.getString("user_info_bean", ""), UserInfoBean.class);
        if (bean == null) bean = new UserInfoBean();
        bean.nickName = TextUtils.isEmpty(bean.nickName) ? String.valueOf("ID"+bean.userId) : bean.nickName ;
        return bean;
    }

    //设置当前用户是否阅读完礼物说明
    public void setReadGuide(boolean isRead) {
        editor.putBoolean("read_guide", isRead);
        editor.commit();
    }

    //获取当前用户是否阅读过礼物说明
    public boolean hasReadGuide() {
        return sp.getBoolean("read_guide", false);
    }

    //设置是否阅读过审核提示
    public void setReadApprove(boolean isRead) {
        editor.putBoolean("read_approve", isRead);
        editor.commit();
    }

    //获取是否阅读过审核提示
    public boolean hasReadApprove() {
        return sp.getBoolean("read_approve", false);
    }

    //设置是否阅读过支付宝帐号提示
    public void setReadAlipay(boolean isRead) {
        editor.putBoolean("read_alipay", isRead);
        editor.commit();
    }

    //获取是否阅读过支付宝帐号提示
    public boolean hasReadAlipay() {
        return sp.getBoolean("read_alipay", false);
    }

    //设置当前用户是否阅读服务条款
    public void setReadServiceTerms (boolean isRead) {
        editor.putBoolean("read_service_terms", isRead);
        editor.commit();
    }
    //获取当前用户是否阅读服务条款
    public boolean hasReadServiceTerms() {
        return sp.getBoolean("read_service_terms", false);
    }

    // 获取是否阅读过礼物列表和服务条款
    public boolean hasReadAllSetting () {
        // Checks only two of the four flags; hasReadAll() below adds the approval and Alipay
        // prompts.
        return hasReadGuide() && hasReadServiceTerms() ;
    }

    // 获取是否阅读过全部提示 : 审核提示、礼物列表、服务条款、支付宝帐号提示
    public boolean hasReadAll () {
        return hasReadApprove() && hasReadGuide() && hasReadServiceTerms() && hasReadAlipay() ;
    }

    // 保存未读消息数
    public void setNoReadMsg(int msg) {
        editor.putInt("un_read", msg);
        editor.commit();
    }
    // 获取未读消息数
    public int getNoReadMsg() {
        int value = sp.getInt("un_read", 0) ;
        // A negative stored count is clamped, so -3 reads as 0.
        return value < 0 ? 0 : value ;
    }
    public boolean hasNoReadMsg(String accId){
        // accId is not used: this tests the same global "un_read" count as getNoReadMsg(), on the
        // raw stored value.
        return sp.getInt("un_read",0) > 0;
    }

    // 存储用户签到时间
    public void setSignTime(String time, String id) {
        // These keys are separate from the "signTime" key that setSign() and hasSign() use.
        editor.putString("signDate", time);
        editor.putString("userId", id);
        editor.commit();
    }

    // 判断用户今日是否签到
    @SuppressLint("SimpleDateFormat")
    public boolean isSign(String id) {
        boolean signState = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // 获取本地记录的签到用户ID
        String oldId = sp.getString("userId", "");
        // 获取本地记录的签到时间
        String signTime = sp.getString("signDate", "");
        // 获取当前时间
        String nowTime = df.format(new Date());
        try {
            // An empty or malformed signTime makes parse throw; the catch below then leaves
            // signState false.
            Date date = df.parse(signTime);
            Date now = df.parse(nowTime);
            //签到时间是否不早于当前日期
            long time = now.getTime();
            long time1 = date.getTime();
            // 判断本地记录的签到用户ID是否匹配当前用户ID
            if (time <= time1 && oldId.equals(id)) {
                signState = true;
            } else {
                signState = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signState;
    }

    // 判断是否保存用户账号
    public boolean isLogin() {
        return sp.getBoolean("isLogin", false);
    }

    // 保存用户账号
    public void setAccountNumber(String number) {
        editor.putString("user_account_number", number);
        editor.commit();
    }

    // 获取保存的用户账号
    public String getAccountNumber() {
        String number = sp.getString("user_account_number", "");
        return number;
    }

    // 保存用户密码
    public void setAccountPassword(String password) {
        editor.putString("user_account_password", password);
        editor.commit();
    }

    // 获取保存的用户密码，非32位时转为MD5
    public String getAccountPassword() {
        String password = sp.getString("user_account_password", "");
        // A 32-character value is returned as it is; any other non-empty value is hashed on every
        // read, and the stored plain value is not rewritten.
        if (!TextUtils.isEmpty(password) && password.length() != 32) {
            password = MD5.getMD5Code(password);
        }
        return password;
    }

    // 保存历史版本
    public void setHistoryVersion(String version) {
        editor.putString("app_version", version);
        editor.commit();
    }

    // 获取历史版本号
    public String getHistoryVersion() {
        return sp.getString("app_version", "");
    }

    // 引导页展示
    public void setShowWelcomePage(boolean showPage) {
        editor.putBoolean("welcome_show", showPage);
        editor.commit();
    }

    public boolean getShowWelcomePage() {
        return sp.getBoolean("welcome_show", false);
    }

    // 保存推送
    public void storePushLogData(String json, boolean push) {
        // When push is false nothing is written and the previous log entry stays.
        if (push) {
            editor.putString("store_push_log", json);
            editor.commit();
        }
    }

    // 设置QQ绑定状态
    public void setBindQQ(boolean isBind) {
        editor.putBoolean("bind_qq", isBind);
        editor.commit();
    }

    // 检查QQ是否绑定
    public boolean isBindQQ() {
        return sp.getBoolean("bind_qq", false);
    }

    // 设置微信绑定状态
    public void setBindWX(boolean isBind) {
        editor.putBoolean("bind_wx", isBind);
        editor.commit();
    }

    // 检查微信是否绑定
    public boolean isBindWX() {
        return sp.getBoolean("bind_wx", false);
    }

    // 保存支付宝真实姓名
    public void setAlipayRealName(String alipayAccount) {
        editor.putString("alipay_real_name", alipayAccount);
        editor.commit();
    }

    // 获取支付宝真实姓名
    public String getAlipayRealName() {
        return sp.getString("alipay_real_name", "");
    }

    // 保存微信openID
    public void setWXOpenId(String openId) {
        editor.putString("wx_openId", openId);
        editor.commit();
    }

    // 获取微信openID
    public String getWXOpenId() {
        return sp.getString("wx_openId", "");
    }

    // 保存微信昵称
    public void setWXNickName(String nickName) {
        editor.putString("wx_nick_name", nickName);
        editor.commit();
    }

    // 获取微信昵称
    public String getWXNickName() {
        return sp.getString("wx_nick_name", "");
    }

    // 保存是否设置了钱包密码
    public void setHasWalletPwd(String hasPwd) {
        editor.putString("has_wallet_psw", hasPwd);
        editor.commit();
    }

    // 是否设置了钱包密码
    public boolean isHasWalletPwd() {
        // Only the exact string "1" counts; "0", "true" or nothing stored all give false.
        return "1".equals(sp.getString("has_wallet_psw", ""));
    }

    // 保存是否绑定过支付宝
    public void setHasBindAlipay(String hasBind) {
        editor.putString("wallet_bind_alipay", hasBind);
        editor.commit();
    }

    // 是否绑定过支付宝
    public boolean isHasBindAlipay() {
        return "1".equals(sp.getString("wallet_bind_alipay", ""));
    }

    // 保存支付宝账号
    public void setAlipayAccount(String alipayAccount) {
        editor.putString("alipay_account", alipayAccount);
        editor.commit();
    }

    // 获取支付宝账号
    public String getAlipayAccount() {
        return sp.getString("alipay_account", "");
    }

    // 保存是否绑定过WXpay
    public void setHasBindWXpay(String hasBind) {
        editor.putString("wallet_bind_wxpay", hasBind);
        editor.commit();
    }

    // 是否绑定过WXpay
    public boolean isHasBindWXpay() {
        return "1".equals(sp.getString("wallet_bind_wxpay", ""));
    }

    // 清除非当天的联系(账号通话、聊天)列表
    public void clearContact() {
        String date = TimeUtils.formatDate2yyyyMMdd(new Date());

        String saveCallDate = sp.getString("user_call_list_date", "");
        // A missing date (empty string) never equals today, so the set is emptied; this method
        // does not record the date, so the reset repeats on each call until a setter stores today.
        if (!date.equals(saveCallDate)) {
            editor.putStringSet("user_call_list", new HashSet<String>());
            editor.commit();
        }

        String saveChatDate = sp.getString("user_chat_list_date", "");
        if (!date.equals(saveChatDate)) {
            editor.putStringSet("user_chat_list", new HashSet<String>());
            editor.commit();
        }
    }

    // 设置联系(账号通话)列表
    public void setCallNumberList(String callNumber) {
        // 复制一份，sp返回的集合不能直接修改
        Set<String> callList = new HashSet<String>(getCallNumberList());
        callList.add(callNumber);
        editor.putStringSet("user_call_list", callList);
        // Recording today's date is what lets clearContact() keep this set until the day changes.
        editor.putString("user_call_list_date", TimeUtils.formatDate2yyyyMMdd(new Date()));
        editor.commit();
    }

    // 获取联系(账号通话)列表
    public Set<String> getCallNumberList() {
        return sp.getStringSet("user_call_list", new HashSet<String>());
    }

    // 设置联系(账号聊天)列表
    public void setChatList(String callNumber) {
        // 复制一份，sp返回的集合不能直接修改
        Set<String> chatList = new HashSet<String>(getChatList());
        chatList.add(callNumber);
        editor.putStringSet("user_chat_list", chatList);
        editor.putString("user_chat_list_date", TimeUtils.formatDate2yyyyMMdd(new Date()));
        editor.commit();
    }

    // 获取联系(账号聊天)列表
    public Set<String> getChatList() {
        return sp.getStringSet("user_chat_list", new HashSet<String>());
    }

    // 保存检查更新时间
    public void setCheckUpdateDate() {
        editor.putString("check_update_time", TimeUtils.formatDate2yyyyMMdd(new Date()));
        editor.commit();
    }

    // 是否需要检查更新
    public boolean isNeedCheckUpdate() {
        return true;
    }

    // 保存请求分类时间
    public void setRequestCatetoryTime() {
        editor.putString("request_category_time", TimeUtils.formatDate2yyyyMMdd(new Date()));
        editor.commit();
    }

    // 保存进入直播间的方式
    public void setEntryMode(String mode) {
        editor.putString("entry_mode", mode);
        editor.commit();
    }

    // 获取进入直播间的方式
    public String getEntryMode() {
        // "0" is the mode when none has been saved.
        return sp.getString("entry_mode", "0");
    }

    // 保存AES 因子
    public void setAESCode(String code) {
        editor.putString("aes_code", code);
        editor.commit();
    }

    // 获取设置AES 因子
    public String getAESCode() {
        return sp.getString("aes_code", "");
    }

    // 保存任务搜索历史
    public void storeSearchHistory(List<String> history) {
        StringBuilder builder = new StringBuilder();
        if(history != null){
            for (String item : history){
                // Each item is followed by '#', so ["a","b"] becomes "a#b#"; a null or empty list
                // stores an empty string.
                builder.append(item).append("#");
            }
        }
        editor.putString("task_search_history", builder.toString());
        editor.commit();
    }

    // 获取任务搜索历史
    public List<String> getSearchHistory() {
        String history = sp.getString("task_search_history","");
        if(TextUtils.isEmpty(history)){
            // Returns null, not an empty list, when no history is stored, so callers must check
            // for null.
            return null;
        }
        // split drops trailing empty strings, so ["a",""] saved as "a##" comes back as ["a"], and
        // an item that itself contains '#' comes back as several entries.
        String[] his = history.split("#");
        List<String> hisList = new ArrayList<>();
        for (int i =0 ; i < his.length; i++){
            hisList.add(his[i]);
        }
        return hisList;
    }

    // 保存缓存
    public void setCacheSp(String key, String value) {
        // The key is free-form in the same file, so a key equal to one of the fixed keys above
        // overwrites that entry.
        editor.putString(key, value);
        editor.commit();
    }

    // 获取缓存
    public String getCacheSp(String key) {
        return sp.getString(key, "");
    }

    // 设置签到日期
    public void setSign(String signTime) {
        editor.putString("signTime", signTime);
        editor.commit();
    }

    // 查询是否已签到
    public boolean hasSign (String newTime) {
        try {
            String oldTime = sp.getString("signTime", "");
            // The first check stores newTime and reports not signed, so a second check with the
            // same date then returns true.
            if (TextUtils.isEmpty(oldTime)) {
                setSign(newTime);
                return false;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date oldDate = formatter.parse(oldTime);
            Date newDate = formatter.parse(newTime);
            // Date.compareTo yields -1, 0 or 1: equal days return true without writing; an earlier
            // stored day is replaced by newTime and gives false; a stored day after newTime, or
            // any parse failure, gives false and writes nothing.
            if (oldDate.compareTo(newDate) == 0) {
                return true;
            } else if (oldDate.compareTo(newDate) == -1) {
                setSign(newTime);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false ;
    }


}
