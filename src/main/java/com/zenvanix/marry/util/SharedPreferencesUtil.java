/*
 * Keeps six user values in one private SharedPreferences file named "marry": the user id, the hx
 * username and password, the last city name and id, and an identity string. One lazily created
 * instance holds only key names, so each call passes a Context and reopens the same file. Setters
 * write with commit, which saves synchronously on the calling thread before returning.
 */
package com.zenvanix.marry.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil sharedPreferencesUtil;


    //用户id
    private final String USER_ID = "userid";
    /**
     * Every getter and setter opens this one file, so these key names must stay unique within it.
     */
    private String FILE_NAME = "marry";
    private final String lastCity_key = "lastCity";
    private final String lastCityId_key = "lastCityId";
    private final String identity_key = "identity";
    private final String hx_username = "hx_username";
    private final String hx_password = "hx_password";


    private SharedPreferencesUtil() {
    }

    /**
     * The instance is checked again inside the class lock so that callers arriving together do not
     * each build one.
     */
    public static SharedPreferencesUtil instanseShareUtil() {
        if (sharedPreferencesUtil == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sharedPreferencesUtil == null) {
                    sharedPreferencesUtil = new SharedPreferencesUtil();
                }
            }
        }
        return sharedPreferencesUtil;
    }


    public void setUserIdStr(Context context, String userIdStr) {
        // commit blocks until the value is written and returns a success flag, which is ignored
        // here.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        editor.putString(USER_ID, userIdStr);
        editor.commit();
    }

    public String getUserIdStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // Getters return a default when the key was never written or after clear. That default is
        // "" for the strings and 0 for the city id.
        return sharedPreferences.getString(USER_ID, "");
    }


    //环信USERName
    public void setHxUserNameStr(Context context, String userName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        editor.putString(hx_username, userName);
        editor.commit();
    }

    public String getHxUserNameStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sharedPreferences.getString(hx_username, "");
    }


    //环信用户密码
    public void setHxUserPasswordStr(Context context, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        editor.putString(hx_password, password);
        editor.commit();
    }

    public String getHxUserPasswordStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sharedPreferences.getString(hx_password, "");
    }


    //用户最后一次城市的名称
    public void setLastCityStr(Context context, String lastCity) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        editor.putString(lastCity_key, lastCity);
        editor.commit();
    }

    public String getLastCityStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sharedPreferences.getString(lastCity_key, "");
    }

    //用户最后一次城市的id
    public void setLastCityId(Context context, int lastCityId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        // The city id is stored as an int, so reading lastCityId through getString would throw a
        // ClassCastException.
        editor.putInt(lastCityId_key, lastCityId);
        editor.commit();
    }

    public int getLastCityId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sharedPreferences.getInt(lastCityId_key, 0);
    }


    //用户身份信息
    public void setIdentityStr(Context context, String identity) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        editor.putString(identity_key, identity);
        editor.commit();
    }

    public String getIdentityStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // Unlike the other string getters, identity defaults to "11", so callers see that value
        // until setIdentityStr runs.
        return sharedPreferences.getString(identity_key, "11");
    }


    //清除所有的shared
    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE).edit();
        // Removes every key in the "marry" file: all six fields here and any other key written to
        // that file elsewhere. commit applies the clear before the call returns.
        editor.clear();
        editor.commit();
    }
}
