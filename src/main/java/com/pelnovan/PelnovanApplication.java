package com.pelnovan;

import android.app.Application;
import android.content.SharedPreferences;

import com.chat.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelnovan.utils.MyPreference;

import java.util.Map;

/**
 * 应用入口：保存用户信息、配置和聊天账号
 */
public class PelnovanApplication extends Application {

	private static PelnovanApplication instance;
	// 应用配置（最新版本号、课程类型标记等）
	public static SharedPreferences preferences;
	// 当前用户的聊天昵称
	public static String currentUserNick = "";
	public MyPreference myPreference;
	// 聊天账号
	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("pelnovan_config", MODE_PRIVATE);
		myPreference = MyPreference.getInstance(this);
	}

	public static PelnovanApplication getInstance() {
		return instance;
	}

	public static SharedPreferences getInstancePreference() {
		return preferences;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出聊天服务器并清除聊天账号
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
		userName = null;
		password = null;
		contactList = null;
	}
}
