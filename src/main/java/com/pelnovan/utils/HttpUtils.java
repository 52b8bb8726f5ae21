/*
 * Sends form POSTs through one shared AsyncHttpClient. Each request gets a fresh HttpContext
 * layered over the client's shared one. Requests go through a proxy whenever the JVM
 * http.proxyHost property is set.
 */
package com.pelnovan.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：所有请求共用一个AsyncHttpClient
 */
public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的HttpContext：共用时并发的请求会拿到别的请求已释放的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			// BasicHttpContext(parent) reads missing attributes from the shared context but keeps
			// its own writes local to this request.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType,
					handler, context);
		}
	};

	/**
	 * 以表单POST发送参数，结果交给handler
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// 与HttpURLConnection一样遵从JVM的代理设置
		String host = System.getProperty("http.proxyHost");
		// An unset or empty host leaves the client unchanged. Once set, the proxy stays on the
		// shared client for later calls. A missing port defaults to 80, and a non-numeric one
		// throws NumberFormatException to the caller.
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		client.post(url, params, handler);
	}
}
