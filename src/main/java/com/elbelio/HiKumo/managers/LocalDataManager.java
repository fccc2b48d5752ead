/*
 * Stores string settings in a private SharedPreferences file, with both names and values encoded
 * by CryptUtils under a key derived from a base key kept in that same file. The static instance
 * must be created with creatNewInstance before getInstance returns anything but null. saveCrypte,
 * getCrypte and removeKey all encode the name the same way, so each one finds the entries the
 * others wrote.
 */
package com.elbelio.HiKumo.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elbelio.HiKumo.encryption.CryptUtils;
import com.drarefen.epos.manager.EPOSManager;

public class LocalDataManager implements EPOSManager {
    private static final Class<LocalDataManager> TAG = LocalDataManager.class;
    private static final String PREF_FILE = "pref";
    /**
     * Entry holding the base key; it is stored unencoded, unlike the entries written by
     * saveCrypte.
     */
    private static final String KEY = "key";
    private static LocalDataManager sInstance;

    // ============= Key use ===================
    public static final String KEY_LOGIN = "lqdoqgggin";
    public static final String KEY_PASSWORD = "paaasswxswokqrd";
    public static final String KEY_AUTO_CONNECT = "autoconnect";
    public static final String KEY_SELECTED_ENVIRONMENT_SERVER = "selectedEnvironmentServer";
    public static final String KEY_SELECTED_ENVIRONMENT_LOCATION = "selectedEnvironmentLocation";

    public static final String KEY_WIFI_SSID = "WifiSSID";
    public static final String KEY_WIFI_PASSWORD = "WifiPass";
    public static final String KEY_WIFI_SECURITY_TYPE = "WifiSecTypeWPA_WEP";

    public static final String KEY_SHOW_VERTICAL_SLIDER_TIP = "VerticalSliderTip";
    public static final String KEY_DO_NOT_DISPLAY_HLRO_MOD_WARN = "doNotDisplayHLROMoidWarn";



    //wt quizz
    public static final String KEY_WT_QUIZZ_QUESTION_1 = "WtQuizzQuestion1";
    public static final String KEY_WT_QUIZZ_QUESTION_2 = "WtQuizzQuestion2";
    public static final String KEY_WT_QUIZZ_QUESTION_3 = "WtQuizzQuestion3";


    public static final String KEY_SHOW_POPIN_CONSUMPTION = "key_show_popin_consumption";

    /**
     * Written by LocalModeManager.setLocal as "1" or "0".
     */
    public static final String KEY_LOCAL_MODE = "local_mode";
    public static final String KEY_LOCAL_MODE_TOKEN = "local_mode_token";

    // =========================================

    public static void creatNewInstance(Context context) {
        sInstance = new LocalDataManager(context);

    }

    private String cryptageKey = "";
    private Context mContext;


    public LocalDataManager(Context context) {
        mContext = context;

        SharedPreferences pref = mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String key = pref.getString(KEY, "");
        // With no base key stored, every existing entry is cleared before a new base key is
        // generated and saved, so nothing encoded under an earlier key remains.
        if (TextUtils.isEmpty(key)) {
            pref.edit().clear().commit();
            key = CryptUtils.generateBaseKey();
            pref.edit().putString(KEY, key).commit();
        }
        // Only the derived key is kept in memory, and it is the one used for every encode and
        // decode here.
        cryptageKey = CryptUtils.createKey(key);

    }


    public void saveCrypte(String key, String value) {
        // An empty name or a null value is ignored without writing; commit writes synchronously.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        mContext.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE).edit().putString(CryptUtils.encode(cryptageKey, key), CryptUtils.encode(cryptageKey, value)).commit();
    }

    public void removeKey(String key){
        if (TextUtils.isEmpty(key)) {
            return;
        }

        mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .remove( CryptUtils.encode(cryptageKey, key))
                .commit();
    }

    public String getCrypte(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences pref = mContext.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        String value = pref.getString(CryptUtils.encode(cryptageKey, key),"");
        // A missing entry reads as null instead of being decoded.
        if( TextUtils.isEmpty(value) )
        {
            return null;
        }
        return  CryptUtils.decode(cryptageKey, value);
    }

    /**
     * Null until creatNewInstance has run; the constructor is public, so instances made directly
     * are not this one.
     */
    public static LocalDataManager getInstance() {
        return sInstance;
    }

    @Override
    public void initialize() {
        //Nothing to do

    }

    @Override
    public void clear() {
        //Nothing to do

    }
}
