/*
 * Process-wide store for the signed-in coach's profile in the private "pelnovan_user" preferences
 * file. getInstance keeps one instance tied to the application context. Each getter and setter
 * reads or writes one fixed key. Absent strings read back as empty, and the login check counts a
 * stored password as signed in.
 */
package com.pelnovan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户信息，保存在SharedPreferences中
 */
public class MyPreference {

	private static MyPreference instance;
	private Context context;
	private SharedPreferences sp;

	private MyPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("pelnovan_user", Context.MODE_PRIVATE);
	}

	public static synchronized MyPreference getInstance(Context context) {
		// Keeping the application context rather than the caller's means the static instance never
		// holds an activity.
		Context app = context.getApplicationContext();
		// 应用实例变了（如测试中重建应用）时重新创建
		if (instance == null || instance.context != app) {
			instance = new MyPreference(app);
		}
		return instance;
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		sp.edit().putString(key, value).commit();
	}

	/** 存有密码即为已登录 */
	public boolean getHasLogin() {
		// Any non-empty stored password counts as signed in; as far as this check goes,
		// setPassword("") signs the user out.
		return !TextUtils.isEmpty(getPassword());
	}

	public String getPassword() {
		return get("Password");
	}

	public void setPassword(String password) {
		set("Password", password);
	}

	public String getTelNumber() {
		return get("TelNumber");
	}

	public void setTelNumber(String telNumber) {
		set("TelNumber", telNumber);
	}

	public String getUserId() {
		return get("UserId");
	}

	public void setUserId(String userId) {
		set("UserId", userId);
	}

	public String getUserName() {
		return get("UserName");
	}

	public void setUserName(String userName) {
		set("UserName", userName);
	}

	/** 0 女 1 男 */
	public int getUserSex() {
		// Stored as an int, unlike the other fields; an unset value reads as 0.
		return sp.getInt("UserSex", 0);
	}

	public void setUserSex(int sex) {
		sp.edit().putInt("UserSex", sex).commit();
	}

	public String getTeachAge() {
		return get("TeachAge");
	}

	public void setTeachAge(String teachAge) {
		set("TeachAge", teachAge);
	}

	public String getTYPESOFINFO() {
		return get("TYPESOFINFO");
	}

	public void setTYPESOFINFO(String type) {
		set("TYPESOFINFO", type);
	}

	public String getSIGNATURE() {
		return get("SIGNATURE");
	}

	public void setSIGNATURE(String signature) {
		set("SIGNATURE", signature);
	}

	public String getHeadImgPath() {
		return get("HeadImgPath");
	}

	public void setHeadImgPath(String path) {
		set("HeadImgPath", path);
	}

	public String getIdCardProgress() {
		return get("IdCardProgress");
	}

	public void setIdCardProgress(String progress) {
		set("IdCardProgress", progress);
	}

	public String getZcDescYear() {
		return get("ZcDescYear");
	}

	public void setZcDescYear(String desc) {
		set("ZcDescYear", desc);
	}

	public void setIsOpen(String isOpen) {
		set("IsOpen", isOpen);
	}

	public void setLoginName(String loginName) {
		set("LoginName", loginName);
	}

	public void setLocation_j(String location) {
		set("Location_j", location);
	}

	public void setLocation_w(String location) {
		set("Location_w", location);
	}
}
