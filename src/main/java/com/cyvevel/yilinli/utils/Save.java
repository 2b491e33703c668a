/*
 * Keeps the signed-in user's profile, session, location choices and notice texts in public fields
 * and copies them to and from one private SharedPreferences file. Load methods overwrite the
 * fields from storage, save methods write the fields back with a synchronous commit, and each call
 * reopens the preferences from the given Activity, so a field change only persists once a save
 * method runs. Login state is judged from the stored session id, not from the field. The token and
 * the first-open flag have their own save and load pairs, separate from saveUser and loadUser.
 */
package com.cyvevel.yilinli.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class Save {
    /**
     * Name of the preferences file; every method reads and writes this one file, so all the keys
     * below share it.
     */
    private final String SAVE_NAME = "com.cyvevel.yilinli";
    private final String SESSIONID = "SESSION_ID";
    private final String USERNAME = "USERNAME";
    private final String PASSWORD = "PASSWORD";
    private final String USERID = "USERID";
    private final String POINTS = "POINTS";
    private final String TEL = "TEL";
    private final String REFERRERCODE = "REFERRERCODE";
    private final String BIRTHDAY = "BIRTHDAY";
    private final String SEX = "SEX";
    private final String ADDRESS = "ADDRESS";
    private final String PHOTOURL = "PHOTOURL";
    private final String AUTOLOGIN = "AUTOLOGIN";
    private final String TOKEN_ID = "TOKEN_ID";
    private final String CITY_ID = "CITY_ID";
    private final String CITY_NAME = "CITY_NAME";
    private final String VILLAGE_ID = "VILLAGE_ID";
    private final String VILLAGE_NAME = "VILLAGE_NAME";
    private final String STATUS = "STATUS";
    private final String SIGN = "SIGN";
    private final String FIRSTOPEN = "FIRSTOPEN";
    private final String CLIENTID = "CLIENTID";
    private final String OWNERID = "OWNERID";
    private final String ISOPEN = "ISOPEN";

    private final String INFO1 = "INFO1";
    private final String INFO2 = "INFO2";
    private final String INFO3 = "INFO3";
    private final String INFO4 = "INFO4";
    private final String INFO5 = "INFO5";

    private final String PROPERTYPHONE = "PROPERTYPHONE";


    /**
     * These fields are null until assigned or filled by loadUser; each matches the key constant
     * above with the corresponding name.
     */
    public String sessionId;
    public String userId;
    public String userName;
    public String password;
    public String referrerCode;
    public String birthday;
    public String sex;
    public String photoUrl;
    public String tel;
    public String address;
    public String city_id;
    public String city_name;
    public String village_id;
    public String village_name;
    public String points;
    public String status;
    public String clientId;
    public String ownerId;
    public String ownerName;
    public String ownerMobile;
    public String isopen;
    public String sign;


    public String info1;
    public String info2;
    public String info3;
    public String info4;
    public String info5;

    public String propertyPhone;

    /**
     * Stored with putBoolean, unlike the string fields, and read back with a false default.
     */
    public boolean autoLogin;


    /**
     * Not covered by saveUser, loadUser or logout; only saveToken and loadToken touch it.
     */
    public String token_id;

    /**
     * Writes every profile field except token_id; a null field makes putString remove that key, so
     * saving a partly filled object erases stored values.
     */
    public void saveUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SESSIONID, sessionId);
        editor.putString(USERID, userId);
        editor.putString(USERNAME, userName);
        editor.putString(PASSWORD, password);
        editor.putString(REFERRERCODE, referrerCode);
        editor.putString(BIRTHDAY, birthday);
        editor.putString(SEX, sex);
        editor.putString(PHOTOURL, photoUrl);
        editor.putString(TEL, tel);
        editor.putBoolean(AUTOLOGIN, autoLogin);
        editor.putString(ADDRESS, address);
        editor.putString(POINTS, points);
        editor.putString(STATUS, status);
        editor.putString(CITY_ID, city_id);
        editor.putString(CITY_NAME, city_name);
        editor.putString(VILLAGE_ID, village_id);
        editor.putString(VILLAGE_NAME, village_name);
        editor.putString(CLIENTID, clientId);
        editor.putString(OWNERID, ownerId);
        editor.putString(ISOPEN, isopen);
        editor.putString(SIGN, sign);
        editor.putString(PROPERTYPHONE, propertyPhone);
        editor.putString(INFO1, info1);
        editor.putString(INFO2, info2);
        editor.putString(INFO3, info3);
        editor.putString(INFO4, info4);
        editor.putString(INFO5, info5);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public void saveToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(TOKEN_ID, token_id);
        editor.commit();
    }

    /**
     * Leaves token_id null when no token has been saved.
     */
    public void loadToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        token_id = sp.getString(TOKEN_ID, null);
    }


    /**
     * Absent keys load as null and autoLogin as false; keys that logout cleared load as empty
     * strings instead, since logout stores "" rather than removing them.
     */
    public void loadUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        sessionId = sp.getString(SESSIONID, null);
        userId = sp.getString(USERID, null);
        userName = sp.getString(USERNAME, null);
        password = sp.getString(PASSWORD, null);
        referrerCode = sp.getString(REFERRERCODE, null);

        birthday = sp.getString(BIRTHDAY, null);
        sex = sp.getString(SEX, null);
        photoUrl = sp.getString(PHOTOURL, null);
        tel = sp.getString(TEL, null);
        autoLogin = sp.getBoolean(AUTOLOGIN, false);
        address = sp.getString(ADDRESS, null);

        city_id = sp.getString(CITY_ID, null);
        city_name = sp.getString(CITY_NAME, null);

        village_id = sp.getString(VILLAGE_ID, null);
        village_name = sp.getString(VILLAGE_NAME, null);

        points = sp.getString(POINTS, null);
        status = sp.getString(STATUS, null);

        clientId = sp.getString(CLIENTID, null);
        ownerId = sp.getString(OWNERID, null);
        isopen = sp.getString(ISOPEN, null);
        sign = sp.getString(SIGN, null);
        info1 = sp.getString(INFO1, null);
        info2 = sp.getString(INFO2, null);
        info3 = sp.getString(INFO3, null);
        info4 = sp.getString(INFO4, null);
        info5 = sp.getString(INFO5, null);
        propertyPhone = sp.getString(PROPERTYPHONE, null);
    }

    /**
     * Reads the preferences directly, so it reflects the last committed session id even on a fresh
     * Save object.
     */
    public boolean isLogin(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        String session_id = sp.getString(SESSIONID, null);
        // isEmpty covers both cases: null when no session was ever saved and "" after logout.
        if (TextUtils.isEmpty(session_id)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Blanks the session, identity, profile, status and notice keys and turns auto-login off, but
     * keeps the city, village, owner id, ISOPEN, property phone, token and first-open values.
     */
    public void logout(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SESSIONID, "");
        editor.putString(USERID, "");
        editor.putString(PASSWORD, "");
        editor.putString(USERNAME, "");
        editor.putString(REFERRERCODE, "");
        editor.putString(PHOTOURL, "");
        editor.putString(BIRTHDAY, "");
        editor.putString(SEX, "");
        editor.putString(TEL, "");
        editor.putString(POINTS, "");
        editor.putString(ADDRESS, "");
        editor.putString(STATUS, "");
        editor.putString(CLIENTID, "");
        editor.putString(SIGN, "");
        editor.putString(INFO1, "");
        editor.putString(INFO2, "");
        editor.putString(INFO3, "");
        editor.putString(INFO4, "");
        editor.putString(INFO5, "");
        editor.putBoolean(AUTOLOGIN, false);
        editor.commit();
    }

    /**
     * Stores false once; until then isFirstOpen returns its default of true, and logout does not
     * reset it.
     */
    public void saveFirstOpen(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(FIRSTOPEN, false);
        editor.commit();
    }

    public boolean isFirstOpen(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(FIRSTOPEN, true);
    }

    /**
     * Rewrites only the five notice keys, leaving the rest of the stored profile as it is; null
     * values remove their keys.
     */
    public void saveUserNotice(Activity activity){
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(INFO1, info1);
        editor.putString(INFO2, info2);
        editor.putString(INFO3, info3);
        editor.putString(INFO4, info4);
        editor.putString(INFO5, info5);
        editor.commit();
    }
    /**
     * Refreshes only info1 to info5 from storage; other fields keep their current values.
     */
    public void loadUserNotice(Activity activity){
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        info1 = sp.getString(INFO1, null);
        info2 = sp.getString(INFO2, null);
        info3 = sp.getString(INFO3, null);
        info4 = sp.getString(INFO4, null);
        info5 = sp.getString(INFO5, null);
    }

}
