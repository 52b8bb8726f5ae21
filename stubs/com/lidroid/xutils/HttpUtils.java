// Stand-in for xUtils 2's HttpUtils: sends RequestParams as a multipart/form-data POST over
// HttpURLConnection on a background thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {
	private static final String BOUNDARY = "----xutils-stand-in-boundary";
	private int timeout = 15 * 1000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				try {
					final String reply = post(method, url, params, callBack, main);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(reply));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				} catch (IOException e) {
					final HttpException error = new HttpException(e);
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String post(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack, Handler main) throws IOException, HttpException {
		// each part: its header bytes, then the text bytes or the file, then CRLF
		List<byte[]> heads = new ArrayList<byte[]>();
		List<Object> bodies = new ArrayList<Object>();
		long length = 0;
		for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			Object body;
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
				body = file;
				length += file.length();
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n";
				byte[] text = ((String) e.getValue()).getBytes("UTF-8");
				body = text;
				length += text.length;
			}
			byte[] headBytes = head.getBytes("UTF-8");
			heads.add(headBytes);
			bodies.add(body);
			length += headBytes.length + 2;
		}
		byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		final long total = length + end.length;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			long written = 0;
			byte[] buf = new byte[64 * 1024];
			for (int i = 0; i < heads.size(); i++) {
				out.write(heads.get(i));
				written += heads.get(i).length;
				Object body = bodies.get(i);
				if (body instanceof File) {
					InputStream in = new FileInputStream((File) body);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							written += n;
							progress(main, callBack, total, written);
						}
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) body);
					written += ((byte[]) body).length;
				}
				out.write('\r');
				out.write('\n');
				written += 2;
				progress(main, callBack, total, written);
			}
			out.write(end);
			out.close();
			progress(main, callBack, total, total);

			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void progress(Handler main, final RequestCallBack<String> callBack, final long total, final long current) {
		main.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, true);
			}
		});
	}
}
