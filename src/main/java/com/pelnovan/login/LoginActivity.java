/*
 * Signs a coach in with two logins in a row. First the entered phone number and an MD5 hash of the
 * password are posted to the server. On success code "1", the returned coach id and open flag, the
 * phone number and the hash are saved in MyPreference, and the chat SDK login starts. When that
 * login succeeds, the callback loads groups and conversations, seeds the contact list, then posts
 * a message to the handler built in onCreate, which opens MainActivity. onCreate must therefore
 * run before loginChat.
 */
package com.pelnovan.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.db.UserDao;
import com.chat.domain.User;
import com.chat.utils.CommonUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.MainActivity;
import com.pelnovan.PelnovanApplication;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/** 登录页面 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Injected by ViewUtils.inject in onCreate. These views are null until then, so no click
	 * listener may be set earlier.
	 */
	@ViewInject(R.id.et_username1)
	EditText et_username;
	@ViewInject(R.id.et_psw)
	EditText et_psw;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.btn_regist)
	Button btn_regist;
	@ViewInject(R.id.tv_forgot_psw)
	TextView tv_forgot_psw;
	/**
	 * Holds the hash from the latest attempt. It is posted as login_pwd and, after a successful
	 * server login, saved as the stored password.
	 */
	private String encode;
	private boolean autoLogin = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		btn_regist.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forgot_psw.setOnClickListener(this);
		
		// Prefills the username with the phone number that the last successful server login saved.
		String telNumber = MyPreference.getInstance(getApplicationContext()).getTelNumber();
		if (!TextUtils.isEmpty(telNumber)) {
			et_username.setText(telNumber);
		}

		// Built in onCreate on the main thread, so messages from the chat callback are handled
		// there. Only arg1 0 is acted on: it opens MainActivity and finishes this screen, so Back
		// does not return to the login form.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				

				if (msg.arg1 == 0) {// 环信登陆成功
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} 

			};
		};

	}

	
	
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		super.onBackPressed();
		// finishAffinity also finishes the activities beneath this one in the task, so Back leaves
		// the app instead of going back to an earlier screen.
		finishAffinity();//退出应用
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			Intent intent = new Intent(this , RegistAcitivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			loginApp();
			break;
		case R.id.tv_forgot_psw:
			Intent intent_psw = new Intent(this,ForgottPswActivity.class);
			startActivity(intent_psw);
			break;
		default:
			break;
		}
	}

	// 登录思路：
	// 1.首先得到账号和密码
	// 2.向服务器验证账号密码，成功后保存用户信息并进行环信登录
	// 3.环信登录成功后跳转到MainActivity
	private void loginApp() {
		
		// 1.首先得到账号和密码
		final String username = et_username.getText().toString();
		// Read untrimmed for the server call; loginChat later re-reads the field and trims it.
		final String psw = et_psw.getText().toString();
		
		// Both fields must be non-empty before any request is made; otherwise only the toast below
		// is shown.
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(psw)){
			//对密码进行加密
			try {
				encode = MD5Encoder.encode(psw);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// url
			final String url = "http://203.0.113.10/ut_app/index.php?m=Coachlogin&a=login";
			// 参数
			RequestParams params = new RequestParams();
			params.put("coach_tel", username);
			params.put("login_pwd", encode);
			// 用HttpUtils发送post
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					// Shown in onStart and dismissed in onFinish, which runs after either
					// onSuccess or onFailure, so the dialog closes on every outcome.
					Utils.showProgressDialog(LoginActivity.this, "小U玩命加载中");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only status 200 has its body parsed. Any other status that reaches onSuccess
					// gets the generic failure toast.
					if(statusCode==200){
						//获取json
						String json = new String(responseBody);
						Log.e("tag", "==json"+json);
						JSONObject jsonObject = JSON.parseObject(json);
						String code = jsonObject.getString("code");
						Log.e("tag", "==code"+code);
						// "1" means success. 400 to 404 map to specific messages, and any other
						// code shows nothing. For example, code "403" produces the wrong-password
						// toast and leaves the stored preferences untouched.
						if(code.equals("1")){
							//登录成功
							//环信 登录操作
							 JSONObject jlist = jsonObject.getJSONObject("list");
							 String isopen = jlist.getString("isopen");
							 String coach_id = jlist.getString("coach_id");
							 // This saved id is what ProIndentifActivity.SecondPost later reads
							 // back through getUserId.
							 MyPreference.getInstance(getApplicationContext()).setUserId(coach_id);
							 MyPreference.getInstance(getApplicationContext()).setIsOpen(isopen);
							 MyPreference.getInstance(getApplicationContext()).setTelNumber(username);
    						 MyPreference.getInstance(getApplicationContext()).setPassword(encode);
    						 // Called only after the preferences are written, so they are in place
    						 // even if the chat login then fails.
    						 loginChat();
						}else if(code.equals("403")){
							Toast.makeText(getApplicationContext(), "密码错误！", Toast.LENGTH_LONG).show();
						}else if (code.equals("402")) {
							Toast.makeText(getApplicationContext(), "用户名错误或不存在！", Toast.LENGTH_LONG).show();
						}else if(code.equals("404")){
							Toast.makeText(getApplicationContext(), "对不起，您的账号已被冻结！", Toast.LENGTH_LONG).show();
						}
						else if(code.equals("400")){
							Toast.makeText(getApplicationContext(), "用户名不能为空！", Toast.LENGTH_LONG).show();
						}
						else if(code.equals("401")){
							Toast.makeText(getApplicationContext(), "密码不能为空！", Toast.LENGTH_LONG).show();
						}
						
					}else{
						Toast.makeText(getApplicationContext(), "登录失败！", Toast.LENGTH_LONG).show();
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Network or non-2xx failures end up here; the status code is appended to the
					// message.
					Toast.makeText(getApplicationContext(), "登录失败！请检查您的网络!状态码"+statusCode, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					Utils.dismissProgressDialog();
				}
			});
		}else{
			Toast.makeText(getApplicationContext(), "请输入账户名或密码", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Cleared when the chat progress dialog is cancelled. Both chat callbacks check it first, so a
	 * cancelled login never opens MainActivity or shows an error.
	 */
	private boolean progressShow;
	private String currentUsername;
	private String currentPassword;
	private Handler handler;
	
	public void loginChat() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The chat account name is the trimmed field text with "2" appended, so "abc" becomes
		// "abc2". The chat password is the fixed constant below, not the user's password.
		currentUsername = et_username.getText().toString().trim()+"2";
		currentPassword = "111111";


		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

	

		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// setCanceledOnTouchOutside(false) ignores outside taps, but Back still cancels the dialog
		// and lands here.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

					@Override
					public void onSuccess() {
						// A cancelled dialog means the user gave up, so the success result is
						// dropped and the dialog is left alone.
						if (!progressShow) {
							return;
						}
						// 登陆成功，保存用户名密码
						PelnovanApplication.getInstance().setUserName(currentUsername);
						PelnovanApplication.getInstance().setPassword(currentPassword);
					
						// If loading groups, conversations or contacts throws, the chat session is
						// logged out on the UI thread and MainActivity is never opened.
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									PelnovanApplication
											.getInstance().logout(null);
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
										PelnovanApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

						// The dialog is dismissed only while the activity is alive and the dialog
						// still shows, avoiding a dismiss on a finished window.
						if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
							pd.dismiss();
						}
						
						// Hands the switch to MainActivity to the main-thread handler instead of
						// starting it from this callback.
						Message msg = Message.obtain();
						msg.arg1 = 0;
						handler.sendMessage(msg);
						

					}
					
					
					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {
						// Like onSuccess, this is silent once the dialog was cancelled; otherwise
						// the SDK message is appended to the failure text on the UI thread.
						if (!progressShow) {
							return;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				});
	}

	/**
	 * Builds two placeholder contacts whose usernames equal their map keys, "item_new_friends" and
	 * "item_groups". Their nicknames come from string resources. The same two entries go into the
	 * application's in-memory contact list and into the database through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		PelnovanApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}




	public void onResume() {
		super.onResume();
		// Reports the screen to MobclickAgent; each onResume is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	
}
