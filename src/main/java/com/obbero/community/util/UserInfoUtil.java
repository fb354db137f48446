/*
 * Stores the signed-in user's fields and a first-open flag in the private preferences file
 * "user_info_sp". init builds a new instance on every call over that file. getUserInfo reads all
 * fields into a fresh bean, and exit clears the data but keeps the first-open flag.
 */
package com.obbero.community.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbero.community.bean.UserInfoBean;

public class UserInfoUtil {
    public static String SP_NAME = "user_info_sp";
    private static UserInfoUtil userInfoUtil = null;
    public SharedPreferences.Editor editor;
    public SharedPreferences sp = null;
    public UserInfoBean userinfo;

    private UserInfoUtil(Context context, String name, int mode) {
        // 指定保存变量名和模式
        sp = context.getSharedPreferences(name, mode);
        editor = sp.edit();
    }

    public static UserInfoUtil init(final Context context) {
        userInfoUtil = new UserInfoUtil(context, SP_NAME, Context.MODE_PRIVATE);
        return userInfoUtil;
    }

    public boolean getIsLogin(Context context) {
        boolean isLogin = false;
        String uid = sp.getString("uid", null);
        // A user counts as logged in only when a non-empty uid is stored.
        if (!Utils.isEmpty(uid)) {
            isLogin = true;
        }
        return isLogin;
    }

    public void setIsFirstOpen(Context context, boolean isfirst) {
        editor.putBoolean("is_first", isfirst);
        editor.commit();
    }

    public boolean getIsFirstOpen(Context context) {
        // Defaults to true, so a store that never set the flag reports a first open.
        return sp.getBoolean("is_first", true);
    }

    public UserInfoBean getUserInfo() {
        // A new bean is built on every call, with "" for any key never stored.
        userinfo = new UserInfoBean();
        userinfo.setUid(sp.getString("uid", ""));
        userinfo.setUsername(sp.getString("username", ""));
        userinfo.setName(sp.getString("name", ""));
        userinfo.setCommunity(sp.getString("community", ""));
        userinfo.setAddressdetail(sp.getString("addressDetail", ""));
        userinfo.setTelephone(sp.getString("telephone", ""));
        userinfo.setImg(sp.getString("img", ""));
        userinfo.setIDCard(sp.getString("IDCard", ""));
        userinfo.setUsertoken(sp.getString("usertoken", ""));
        userinfo.setCommunityname(sp.getString("community_name", ""));
        return userinfo;

    }

    public void putValue(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    public void exit() {
        // The flag is read before clear(), then written back, so logging out does not bring back
        // the first-open state.
        boolean isfirst = sp.getBoolean("is_first", true);
        editor.clear().commit();
        editor.putBoolean("is_first", isfirst).commit();
    }

}
