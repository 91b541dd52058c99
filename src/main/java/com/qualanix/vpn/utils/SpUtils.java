/*
 * Stores app settings as key/value pairs in one private SharedPreferences file, through static
 * helpers that each take a Context. Every write opens an editor, sets or removes one key and
 * commits it synchronously. Every read falls back to a default when the key is absent. With a null
 * Context, writes do nothing and reads return the same fallback a missing key would, except
 * getString, which then returns null instead of an empty string.
 */
package com.qualanix.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SpUtils {

    /**
     * Name of the file behind every helper except getSharedPreferences; changing it leaves values
     * saved under the old name unread.
     */
    private static final String SHARED_PATH = "vpn_QUALANIX_share";

    /**
     * Key strings shared with the rest of the app; renaming one orphans whatever is stored under
     * the old string.
     */
    public static final String KEY_IS_LOGIN = "key_is_login";
    public static final String KEY_LOGIN_PWD = "key_login_pwd";
    public static final String KEY_LOGIN_USERNAME = "key_login_username";
    public static final String KEY_SET_KEY = "key_set_key";
    public static final String KEY_SET_LANGUAGE = "language";
    public static final String KEY_SET_RedirectAddr = "key_set_RedirectAddr";
    public static final String KEY_SET_RedirectCert = "key_set_RedirectCert";
    public static final String KEY_BASE_URL= "key_base_url";
    public static final String KEY_BASE_PORT= "key_base_port";
    //设备ID
    public static final String KEY_SET_DEVICEID = "key_set_deviceId";
    public static final String KEY_FIRST_INSTALL = "key_first_install";
    public static final String KEY_APPS = "setimport_apps";//选择的分流应用列表
    public static final String KEY_LOGS = "key_logs";//开关日志


    public static final String KEY_UPDATE = "key_update"; //true:开启自动更新









    /**
     * Resolves through the application context so the returned object holds no Activity; the
     * platform keeps one instance per file name, so all callers share it.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Same lookup for a caller-chosen file, which the put and get helpers here never touch.
     */
    public static SharedPreferences getSharedPreferences(Context ctx, String sharedPath) {
        return ctx.getApplicationContext().getSharedPreferences(sharedPath, Context.MODE_PRIVATE);
    }

    public static void putInt(Context pContext, String pStrKey, int pValue) {
        if(pContext == null){
            return;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        Editor editor = preferences.edit();
        editor.putInt(pStrKey, pValue);
        // commit writes before returning, so a read right after sees the value, but the calling
        // thread blocks for the write.
        editor.commit();
    }

    public static int getInt(Context pContext, String pStrKey) {
        if(pContext == null){
            // A null context and a missing key both yield 0; the three-argument overload lets a
            // caller pick a default that tells them apart.
            return 0;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        return preferences.getInt(pStrKey, 0);
    }

    public static int getInt(Context pContext, String pStrKey, int pDef) {
        if(pContext == null){
            return pDef;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        return preferences.getInt(pStrKey, pDef);
    }

    public static void putString(Context pContext, String key, String value) {
        if(pContext == null){
            return;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void clear(Context pContext){
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        Editor editor = preferences.edit();
        // Removes every key in the file, login and device-ID entries included, in a single commit.
        editor.clear();
        editor.commit();
    }

    public static void remove(Context pContext, String key) {
        if(pContext == null){
            return;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getString(Context pContext, String key) {
        if(pContext == null){
            // A null context gives null here, while a missing key gives an empty string.
            return null;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        return preferences.getString(key, "");
    }

    public static void putBoolean(Context pContext, String key, boolean value) {
        if(pContext == null){
            return;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context pContext, String key, boolean pdef) {
        if(pContext == null){
            return pdef;
        }
        SharedPreferences preferences = getDefaultSharedPreferences(pContext);
        return preferences.getBoolean(key, pdef);
    }


}
