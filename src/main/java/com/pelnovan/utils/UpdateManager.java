/*
 * Checks the server for a newer build and offers to download and install it. checkUpdateInfo sends
 * the installed versionCode; when the reply reports a higher version, it calls showUpdateDialog. A
 * chosen download runs on a background thread and is kept only if its package name and signatures
 * match the installed app. The result goes to handler, which runs on the looper of the thread that
 * built the manager; it closes the progress dialog and either opens the installer or toasts a
 * failure.
 */
package com.pelnovan.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelnovan.PelnovanApplication;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * 检查新版本，有新版本时提示下载安装
 */
public class UpdateManager {

	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_ERROR = 2;
	private Context mContext;
	private Handler handler;
	private ProgressDialog pd;

	public UpdateManager(Context context) {
		mContext = context;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// pd is assigned in showUpdateDialog before any download thread exists, so it is
				// set whenever a message arrives.
				pd.dismiss();
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// The APK MIME type makes the system installer handle the downloaded file.
					intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
					break;
				case DOWNLOAD_ERROR:
					Utils.showToast(mContext, "下载失败");
					break;
				}
			}
		};
	}

	/**
	 * 向服务器查询最新版本
	 * 
	 * @param showNoUpdate 没有新版本或查询失败时是否提示用户
	 */
	public void checkUpdateInfo(final boolean showNoUpdate) {
		RequestParams params = new RequestParams();
		params.put("version_id", getVersion());
		params.put("phone_type", "0");
		params.put("version_type", "1");

		HttpUtils.post(HttpConstant.UPDATA_VERSION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = JSON.parseObject(new String(responseBody));
					// A missing code makes getString return null and equals throw, which the catch
					// turns into the failure toast. An empty list throws the same way.
					if (jsonObject.getString("code").equals("1")) {
						JSONObject version = jsonObject.getJSONArray("list").getJSONObject(0);
						String apkUrl = version.getString("url");
						String newVersion = version.getString("version");
						// 设置页面显示的最新版本
						PelnovanApplication.preferences.edit().putString("new_Version", newVersion).commit();
						// Compares a float against the integer versionCode: a reported "12" beats
						// versionCode 11, while "11" or an empty url falls through to the
						// up-to-date toast. A non-numeric version throws into the catch.
						if (Float.parseFloat(newVersion) > getVersion() && apkUrl.length() > 0) {
							// A url without "http" is treated as a path on MAINHOST.
							if (!apkUrl.contains("http")) {
								apkUrl = HttpConstant.MAINHOST + apkUrl;
							}
							showUpdateDialog(apkUrl);
							return;
						}
					}
					if (showNoUpdate) {
						Utils.showToast(mContext, "当前已是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (showNoUpdate) {
						Utils.showToast(mContext, "检查更新失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showNoUpdate) {
					Utils.showToast(mContext, "检查更新失败");
				}
			}
		});
	}

	private int getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 下载的安装包须与已安装的应用同包名、同签名
	 */
	private boolean isSameAppAndSigner(File apk) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// A null archive means the file could not be read as a package. An archive without
			// signatures, or with another package name, is refused as well.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element, so both arrays must match
			// in count and order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showUpdateDialog(final String url) {
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		final Dialog updateDialog = new Dialog(mContext, R.style.tkdialog);
		View updateView = View.inflate(mContext, R.layout.layout_contactservice, null);
		updateView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
		updateView.findViewById(R.id.tv_content).setVisibility(View.GONE);
		((TextView) updateView.findViewById(R.id.tv_dial)).setText("下载新版本");
		((TextView) updateView.findViewById(R.id.tv_back)).setText("以后再说");
		updateDialog.setContentView(updateView);
		updateDialog.show();

		updateView.findViewById(R.id.ll_dial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				// Storage is checked only after the choice dialog closes; without mounted storage
				// the click ends with a toast and no download.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Utils.showToast(mContext, "sd卡不可用");
					return;
				}
				pd.show();
				// 子线程下载
				new Thread() {
					@Override
					public void run() {
						// The file goes to the external storage root under the URL's last path
						// segment, overwriting any earlier file of that name.
						File destFile = new File(Environment.getExternalStorageDirectory(), DownLoadUtil.getFileName(url));
						File result = DownLoadUtil.getFile(mContext, url, destFile.getAbsolutePath(), pd);
						if (result != null && !isSameAppAndSigner(result)) {
							result.delete();
							result = null;
						}
						Message msg = Message.obtain();
						// what is 0 with the verified file, or 2 with null for a failed download
						// or a rejected package.
						msg.what = result != null ? DOWNLOAD_SUCCESS : DOWNLOAD_ERROR;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		updateView.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
	}
}
