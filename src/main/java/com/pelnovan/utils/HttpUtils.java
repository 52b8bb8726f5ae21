package com.pelnovan.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有请求共用一个AsyncHttpClient
 */
public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 以表单POST发送参数，结果交给handler
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// 与HttpURLConnection一样遵从JVM的代理设置
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		client.post(url, params, handler);
	}
}
