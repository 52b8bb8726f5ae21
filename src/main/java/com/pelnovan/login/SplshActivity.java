/*
 * Runs the launch sequence: it fades in the splash layout, asks the server whether a newer build
 * exists, optionally downloads and installs it, and then either opens the login screen or logs in
 * again with stored credentials. Control passes through the Handler: message 1 starts the version
 * request, and the download thread reports back with DOWNLOAD_SUCCESS or DOWNLOAD_ERROR. Every
 * branch that skips or declines the update ends in enterNext, which after a short delay calls
 * startAct to choose between LoginActivity and MainActivity.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.MainActivity;
import com.pelnovan.utils.DownLoadUtil;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 程序启动页面
 * 
 * 
 */
public class SplshActivity extends Activity {

	/**
	 * These codes share the handler with the literal 1 used for the version check, so the three
	 * values must stay distinct.
	 */
	protected static final int DOWNLOAD_SUCCESS = 0;
	protected static final int DOWNLOAD_ERROR = 2;
	private RelativeLayout rl_splash;
	private Handler handler;
	private Intent intent;
	private MyPreference preference;
	/**
	 * Set from the server reply. A relative path gets the server base put in front before it is
	 * used.
	 */
	private String apkUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_pelnovan);// 加载布局
		rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);

		// Created on the main thread, so its messages run there; this lets the download thread
		// start the installer and show toasts through it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					requestData();
					break;
				case DOWNLOAD_SUCCESS:
					// obj is the verified APK set by the download thread. It is opened with the
					// package-archive MIME type so the system installer handles it.
					File file = (File) msg.obj;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
					break;
				case DOWNLOAD_ERROR:
					Utils.showToast(SplshActivity.this, "下载失败");
					break;
				}
			};
		};
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// 动画效果
				showAnimation();
			}
		};
		// run is called directly instead of being scheduled, so the animation starts at once
		// inside onCreate.
		task.run();
	}

	ProgressDialog pd;

	private int getVersion() {
		PackageManager pm = getPackageManager();
		// Stays 0 if the package lookup fails, which makes any positive server version look newer.
		int version = 0;
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private boolean isSameAppAndSigner(File apk) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects the file unless it parses as a package, carries signatures and has this
			// app's package name.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the download must carry the
			// same signatures as the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void enterNext() {
		// 进入下一个界面，url解析成功后进入主页面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 动画执行结束之后，进入主界面
				startAct();
			}
		}, 500);
	}

	protected void requestData() {
		RequestParams params = new RequestParams();
		// The installed versionCode is sent for comparison; phone_type and version_type are fixed
		// strings.
		params.put("version_id", getVersion());
		params.put("phone_type", "0");
		params.put("version_type", "1");

		HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Setup&a=versionup", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				JSONObject jsonObject = JSON.parseObject(json);
				try {
					
					if (jsonObject.getString("code").equals("1")) {
						JSONObject jsonObject2 = jsonObject.getJSONArray("list").getJSONObject(0);
						apkUrl = jsonObject2.getString("url");
						String versionName = jsonObject2.getString("version");
						// The server's version string is parsed as a float and compared with the
						// integer versionCode widened to float. E.g. versionCode 12 against "13"
						// gives 12 < 13 and shows the update dialog, while "12" continues startup;
						// a non-numeric string reaches the catch and continues too.
						float version = Float.parseFloat(versionName);
						float ver = getVersion();
						if (ver < version) {
							// An empty URL means there is no file to download, so startup simply
							// continues.
							if ((apkUrl.length() > 0)) {
								if (!apkUrl.contains("http")) {
									apkUrl = "http://203.0.113.10/ut_app" + apkUrl;
								}
								showUpdateDialog(apkUrl);
							} else {
								enterNext();
							}
						} else {
							enterNext();
						}
					} else {
						enterNext();
					}
				} catch (Exception e) {
					enterNext();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				enterNext();
			}
		});
	}

	protected void showUpdateDialog(final String url) {
		pd = new ProgressDialog(this);
		pd.setMessage("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);// 触摸外面不消失
		// The update prompt reuses a contact-service layout and relabels its two actions as
		// download and later.
		final Dialog updateDialog = new Dialog(this, R.style.tkdialog);
		View updateView = View.inflate(this, R.layout.layout_contactservice, null);
		updateView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
		TextView tv_content = (TextView) updateView.findViewById(R.id.tv_content);
		tv_content.setVisibility(View.GONE);
		TextView tv_dial = (TextView) updateView.findViewById(R.id.tv_dial);
		tv_dial.setText("下载新版本");
		TextView tv_back = (TextView) updateView.findViewById(R.id.tv_back);
		tv_back.setText("以后再说");

		updateDialog.setContentView(updateView);
		updateDialog.show();

		updateView.findViewById(R.id.ll_dial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动子线程，下载文件
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					pd.show();
					new Thread() {
						@Override
						public void run() {
							File destFile = new File(Environment.getExternalStorageDirectory(), DownLoadUtil.getFileName(url));
							File result = DownLoadUtil.getFile(SplshActivity.this, url, destFile.getAbsolutePath(), pd);
							// A file that fails the package and signer check is deleted and
							// reported as a download error.
							if (result != null && !isSameAppAndSigner(result)) {
								result.delete();
								result = null;
							}
							if (result != null) {
								Message msg = Message.obtain();
								msg.obj = result;
								msg.what = DOWNLOAD_SUCCESS;
								handler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = DOWNLOAD_ERROR;
								handler.sendMessage(msg);
							}
							pd.dismiss();
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_LONG).show();
				}

			}
		});
		updateView.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining the update continues the normal startup.
				enterNext();
				updateDialog.dismiss();
			}
		});
	}

	/**
	 * 动画效果
	 */
	private void showAnimation() {
		// 透明度从0到1变化
				AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				// 设置动画效果显示时间
				animation.setDuration(1500);
				// 将动画效果设置给布局文件对象，执行动画效果
				rl_splash.startAnimation(animation);
				// 在自定义的handler发送一个空消息，延时发送
				handler.sendEmptyMessageDelayed(1, 500);

	}

	/**
	 * 进入主页面
	 */
	private void startAct() {
		preference = MyPreference.getInstance(getApplicationContext());
		String password = preference.getPassword();
		// An empty stored password means no saved login, so the user goes to LoginActivity;
		// otherwise the stored credentials are checked with the server first.
		if (TextUtils.isEmpty(password)) {
			// 跳转到登录界面
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 在跳转
			YanzhengMIma();
		}
	}

	/**
	 * 验证密码是否正确
	 */
	private void YanzhengMIma() {
		RequestParams params = new RequestParams();
		params.put("coach_tel", MyPreference.getInstance(getApplicationContext()).getTelNumber());
		// The password is posted exactly as stored, with no hashing here.
		params.put("login_pwd", MyPreference.getInstance(getApplicationContext()).getPassword());

		String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=login";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "获取网络失败！请检查您的网络!状态码" + statusCode, Toast.LENGTH_LONG).show();
				openLogin();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only a 200 reply is acted on. Code 1 opens MainActivity; 403 reports a wrong
				// password and any other code a generic failure, and both return to login.
				if (statusCode == 200) {// 联网成功返回
					String json = new String(responseBody);
					Log.e("tag", "==json" + json);
					String code = JSON.parseObject(json).getString("code");
					Log.e("tag", "==code" + code);
					if (code.equals("1")) {
						intent = new Intent(SplshActivity.this, MainActivity.class);
						SplshActivity.this.startActivity(intent);
						finish();
					} else if (code.equals("403")) {
						Toast.makeText(getApplicationContext(), "密码错误！", Toast.LENGTH_LONG).show();
						openLogin();
					} else {
						Toast.makeText(getApplicationContext(), "登录失败！", Toast.LENGTH_LONG).show();
						openLogin();
					}
				}
			}
		});
	}

	/**
	 * Finishing removes the splash from the back stack, so Back does not return to it.
	 */
	private void openLogin() {
		Intent intent_logi = new Intent(SplshActivity.this, LoginActivity.class);
		startActivity(intent_logi);

		finish();
	}
	//友盟统计
			@Override
			public void onResume() {
				super.onResume();
				MobclickAgent.onResume(this);
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
			}
}
