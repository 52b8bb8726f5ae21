// Stand-in for Easemob's EMCallBack: how the chat stand-in answers login and logout.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
