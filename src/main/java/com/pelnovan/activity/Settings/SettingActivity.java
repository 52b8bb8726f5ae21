/*
 * Shows the settings screen: rows that open other screens, check for an update, open the app store
 * page or offer a support-line call, plus a button that logs out. onCreate finds the views,
 * creates the UpdateManager and registers this activity as the one click listener for every row,
 * and onClick routes by view id. onStart refreshes the current and newest version labels each time
 * the screen becomes visible. Logging out opens the login screen, blanks the stored user fields in
 * MyPreference and finishes this activity.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.MainActivity;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.login.LoginActivity;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.UpdateManager;

public class SettingActivity extends Activity implements View.OnClickListener {
	RelativeLayout rl_service;
	/**
	 * Kept as a field so the dialog's button listeners can dismiss whichever dialog is currently
	 * shown through hideWaitingDialog.
	 */
	private Dialog waitingDialog;
	RelativeLayout rl_wenti;
	RelativeLayout rl_update;
	RelativeLayout rl_score;
	private UpdateManager updater;
	Button exit;
	private RelativeLayout rl_personInfo;
	private RelativeLayout rl_changePsw;
	private RelativeLayout rl_systemInfo;
	private MyPreference preference;
	private int versionCode;
	private TextView current_version;
	private TextView new_version;
	private ImageView iv_new_apk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("设置");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);

		// initView must run before initListener, because the listeners are attached to the fields
		// it fills; in the other order setOnClickListener would hit null fields.
		initView();
		updater = new UpdateManager(this);
		initListener();

		// Read only by clrearData on the logout click, and clicks cannot arrive before onCreate
		// returns, so setting it last is enough.
		preference = MyPreference.getInstance(SettingActivity.this
				.getApplicationContext());

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart rather than once, so values stored after the screen was created
		// show up when it comes back to the front.
		String curr_versionName = getVersionName();
		current_version.setText("V" + curr_versionName);

		// The key defaults to an empty string, so the label stays blank until a value is stored
		// under new_Version.
		String new_Version = PelnovanApplication.preferences.getString(
				"new_Version", "");
		new_version.setText(new_Version);
	}

	private String getVersionName() {
		// 获取packagemanager的实例
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	private void initListener() {
		rl_service.setOnClickListener(this);
		rl_wenti.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_score.setOnClickListener(this);
		rl_personInfo.setOnClickListener(this);
		rl_changePsw.setOnClickListener(this);
		rl_systemInfo.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	private void initView() {

		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		rl_wenti = (RelativeLayout) findViewById(R.id.rl_wenti);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_score = (RelativeLayout) findViewById(R.id.rl_score);
		rl_personInfo = (RelativeLayout) findViewById(R.id.rl_personInfo);
		rl_changePsw = (RelativeLayout) findViewById(R.id.rl_changePsw);
		rl_systemInfo = (RelativeLayout) findViewById(R.id.rl_systemInfo);
		current_version = (TextView) findViewById(R.id.current_version);
		new_version = (TextView) findViewById(R.id.new_version);
		exit = (Button) findViewById(R.id.exit);
		iv_new_apk = (ImageView) findViewById(R.id.iv_new_apk);
	}

	@Override
	public void onClick(View v) {

		// Each case matches an id looked up in initView; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.rl_personInfo:
			Intent inent_person = new Intent(SettingActivity.this,
					PersonInfoActivity.class);
			startActivity(inent_person);
			break;
		case R.id.rl_changePsw:
			Intent inent_psw = new Intent(SettingActivity.this,
					ChangePswActivity.class);
			startActivity(inent_psw);
			break;
		case R.id.rl_systemInfo:
			Intent inent_sys = new Intent(SettingActivity.this,
					SystemInfoActivity.class);
			startActivity(inent_sys);
			break;
		case R.id.rl_service:
			showCallmeDialog();
			break;
		case R.id.rl_update:
			updater.checkUpdateInfo(true);

			break;
		case R.id.rl_score:
			daFen();
			break;
		case R.id.rl_wenti:
			Intent inent_error = new Intent(SettingActivity.this,
					ProblemActivity.class);
			startActivity(inent_error);
			break;
		// The login screen is started first, then the stored user fields are cleared, then this
		// activity finishes so back does not return to settings.
		case R.id.exit:
			Intent inent_login = new Intent(SettingActivity.this,
					LoginActivity.class);
			startActivity(inent_login);
			
			// 退出登录，清空相关数据
			clrearData();
			this.finish();
			break;
		}

	}
	/**
	 * Resets each stored user field to an empty string, except isOpen, which is set to "0".
	 */
	private void clrearData(){
		preference.setPassword("");
		preference.setLoginName("");
		preference.setIsOpen("0");
		preference.setLocation_j("");
		preference.setLocation_w("");
		preference.setSIGNATURE("");
		preference.setUserId("");
		preference.setTYPESOFINFO("");
		preference.setTeachAge("");
	}

	private void daFen() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 客服电话提示框
	 */
	private void showCallmeDialog() {
		// A new dialog is built on every click and replaces the previous reference in
		// waitingDialog.
		waitingDialog = new Dialog(SettingActivity.this, R.style.MyDialogStyleTop2);
		View view = getLayoutInflater().inflate(R.layout.dialog_waiting, null);
		TextView textView = (TextView) view
				.findViewById(R.id.dialog_message);
		textView.setText("400-000-0000");
		view.findViewById(R.id.dialog_btn).setVisibility(View.VISIBLE);
		
		((TextView) view.findViewById(R.id.dialog_yes_btn)).setText("拨打");
		view.findViewById(R.id.dialog_yes_btn).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first means the dialog is already gone when the call screen
						// takes over.
						hideWaitingDialog();
						callme();
					}
				});
		view.findViewById(R.id.dialog_no_btn).setVisibility(View.VISIBLE);
		view.findViewById(R.id.dialog_no_btn).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideWaitingDialog();
					}
				});
		waitingDialog.setContentView(view);
		waitingDialog.show();
	}

	private void callme() {
		Intent intent = new Intent();
		// ACTION_CALL starts the call without the dialer's confirmation step, which Android only
		// allows with the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}
	

	private void hideWaitingDialog() {
		// The null check covers a call made before any dialog has been built.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Back opens MainActivity explicitly and then finishes, so it always lands on the main
		// screen whatever lies beneath in the task.
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		this.finish();
	}
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	@Override
	public  void onResume(){
		super.onResume();
		// Reports this activity's foreground time to MobclickAgent; it stays paired with the
		// onPause call below.
		MobclickAgent.onResume(this);
	}
	@Override
	public  void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
