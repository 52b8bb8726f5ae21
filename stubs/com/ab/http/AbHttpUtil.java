// Stand-in for AbSDK's AbHttpUtil: PersonInfoActivity only gets it and sets its timeout; its requests go
// through com.pelnovan.utils.HttpUtils.
package com.ab.http;

import android.content.Context;

public class AbHttpUtil {
	private static AbHttpUtil instance;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** Nothing is sent through this stand-in, so there is no timeout to apply. */
	public void setTimeout(int timeout) {
	}
}
