/*
 * Blocking HTTP download helpers. getFile streams a URL into a file while driving a
 * ProgressDialog, and getFileName takes a local name from the URL.
 */
package com.pelnovan.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class DownLoadUtil {

	/**
	 * 下载文件到path，同时更新进度条；失败返回null
	 */
	public static File getFile(Context context, String url, String path, ProgressDialog pd) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// Any status but 200 returns null before the dialog is touched; exceptions below also
			// end in null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			// The maximum is the reported content length, which is -1 when the server sends none.
			pd.setMax(conn.getContentLength());
			File file = new File(path);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取地址最后一段作文件名
	 */
	public static String getFileName(String url) {
		// "a/b/app.apk" gives "app.apk"; a string without a slash is returned whole, because
		// lastIndexOf yields -1 and the substring starts at 0.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
