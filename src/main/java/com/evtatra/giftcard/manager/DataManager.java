/*
 * A singleton over one private SharedPreferences file. Each getter reads with a default, an empty
 * string or 0, so unset keys never yield null from these getters. Each setter writes and commits
 * synchronously. getDeviceId reads ANDROID_ID from system settings, not from the file.
 */
package com.evtatra.giftcard.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Values kept on the device across restarts, in SharedPreferences. setContext must be called
 * before any other method.
 */
public class DataManager {
	private static final String PREFS_NAME = "giftcard";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_KAKAO_ID = "kakao_id";
	private static final String KEY_GCM_ID = "gcm_id";
	private static final String KEY_KAS_POSTING = "kas_posting";

	private static DataManager dm_instance = null;

	private Context mContext;
	private SharedPreferences prefs;

	private DataManager(){
	}

	public static DataManager getInstance() {
		if(dm_instance == null) {
			dm_instance = new DataManager();
		}
		return dm_instance;
	}

	public void setContext(Context context) {
		// Holding the application context keeps the static singleton from keeping an activity
		// alive.
		mContext = context.getApplicationContext();
		prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		// commit writes to disk before returning, so a value read right after a set is already
		// stored.
		prefs.edit().putString(key, value).commit();
	}

	public String getUserID() {
		return prefs.getString(KEY_USER_ID, "");
	}

	public void setUserID(String user_id) {
		putString(KEY_USER_ID, user_id);
	}

	public String getNickname() {
		return prefs.getString(KEY_NICKNAME, "");
	}

	public void setNickname(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	public String getKakaoId() {
		return prefs.getString(KEY_KAKAO_ID, "");
	}

	public void setKakaoId(String kakao_id) {
		putString(KEY_KAKAO_ID, kakao_id);
	}

	public String getGcmId() {
		return prefs.getString(KEY_GCM_ID, "");
	}

	public void setGcmId(String gcm_id) {
		putString(KEY_GCM_ID, gcm_id);
	}

	public int getKasPosting() {
		return prefs.getInt(KEY_KAS_POSTING, 0);
	}

	public void setKasPosting(int kas_posting) {
		// MainActivity treats 1 as a pending KakaoStory invitation and writes 0 before offering
		// it.
		prefs.edit().putInt(KEY_KAS_POSTING, kas_posting).commit();
	}

	public String getDeviceId() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
