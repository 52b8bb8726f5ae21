// Stand-in for Easemob's EMChatManager: the chat service is not rebuilt. This keeps the signed-in
// user and the text conversations (other user -> messages, oldest first) in memory for the process.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<String, List<EMMessage>>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user and password sign in; the callback answers on a background thread. */
	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread() {
			public void run() {
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "用户名或密码为空");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = user;
				}
				callback.onSuccess();
			}
		}.start();
	}

	/** Signs out and forgets the conversations; the callback (may be null) answers at once. */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			currentUserNick = null;
			conversations.clear();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations live only in memory, so there is nothing stored to load. */
	public void loadAllConversations() {
	}

	/** False when nobody is signed in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	public synchronized String getCurrentUserNick() {
		return currentUserNick;
	}

	/** Adds a message from the signed-in user to the conversation with toUser and returns it. */
	public synchronized EMMessage sendTextMessage(String toUser, String text) {
		EMMessage message = new EMMessage(currentUser, toUser, text, System.currentTimeMillis());
		getConversation(toUser).add(message);
		return message;
	}

	/** The messages with this user, oldest first (an empty list, kept, when there are none yet). */
	public synchronized List<EMMessage> getConversation(String user) {
		List<EMMessage> messages = conversations.get(user);
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			conversations.put(user, messages);
		}
		return messages;
	}

	/** Other user -> messages, in the order the conversations began. */
	public synchronized Map<String, List<EMMessage>> getAllConversations() {
		return conversations;
	}
}
