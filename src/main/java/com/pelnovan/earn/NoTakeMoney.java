/*
 * Shows the coach's unwithdrawn balance and bound bank card, and submits a withdrawal amount.
 * onCreate binds the views, then initData reads the bank name and card tail from the launching
 * intent and calls checkedNet. checkedNet posts the coach id to the income-list endpoint and
 * overwrites the balance, the bank fields and the amount hint from the reply. The next button
 * checks that bankname and cardnum are set and that an amount was entered, then posts it. On code
 * "1" it opens DetailTakeActivity with the server's time and amount plus the bank fields. onStart
 * reruns initData, so the data is fetched again each time the page becomes visible.
 */
package com.pelnovan.earn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import org.apache.http.Header;

/**
 * 未提现金额页面
 */
public class NoTakeMoney extends Activity {
	/**
	 * Request code passed to startActivityForResult when DetailTakeActivity is opened after a
	 * successful submission.
	 */
	private static int Detail_OK = 10;

	private TextView tv_cash_notake;// 未提现金额

	private TextView tv_bankname_notake;// 银行名称

	private TextView tv_banknum_notake;// 银行尾号

	private LinearLayout ll_bankbind;// 银行绑定

	private EditText et_money_notake;// 提现金额

	@SuppressWarnings("unused")
	private TextView tv_time_notake;// 提现时间

	private Button btn_next_notake;// 下一步

	/**
	 * Bank name and card tail are shared by initData, checkedNet and the click handler. They are
	 * set from intent extras, overwritten by the server's bank object, and forwarded to
	 * DetailTakeActivity.
	 */
	private String bankname;

	private String cardnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_take_money);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		final TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("未提现金额");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		initView();

		initData();

		initListener();
	}


	private void initListener() {
		btn_next_notake.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {
				// Both bank fields must be non-empty before any request is sent; they can still be
				// empty if the intent had none and checkedNet's reply has not arrived yet.
				if (TextUtils.isEmpty(bankname) || TextUtils.isEmpty(cardnum)) {
					IToastUtils.showMsg(getApplicationContext(), "请先填写银行信息！");
				} else {
					// 请求接口 带着金额去详细记录页面
					String money = et_money_notake.getText().toString()
							.trim().replaceAll("[^0-9.]", "");
					// The regex keeps only digits and dots, so " ¥12.50元" becomes "12.50"; input
					// with neither becomes empty and is rejected here without a request.
					if (TextUtils.isEmpty(money)) {
						IToastUtils.showMsg(getApplicationContext(), "请输入提现金额！");
					} else {
						String weiti = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=overmoney";
						// The request carries coach_id from MyPreference and ti_money as the
						// cleaned string; the amount is not compared with the shown balance here,
						// and server code "402" is what reports an amount above the balance.
						RequestParams params = new RequestParams();
						params.put("coach_id",
								MyPreference.getInstance(getApplicationContext())
								.getUserId());
						params.put("ti_money", money);
						HttpUtils.post(weiti, params,
								new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The dialog shown here is closed in onFinish, which runs after
								// either onSuccess or onFailure.
								Utils.showProgressDialog(
										NoTakeMoney.this, "小U玩命加载中");
							}
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Only status 200 is parsed; any other success status shows
								// nothing.
								if (statusCode == 200) {
									String json = new String(responseBody);
										Log.e("tag", "==json" + json);
									    JSONObject jsonObject = JSON.parseObject(json);
									    String code = jsonObject.getString("code");
									    Log.e("tag", "==code" + code);
										// Code "1" carries a list object with the recorded ti_time
										// and ti_money; "0", "400", "401" and "402" map to fixed
										// messages, and any other code is shown in a generic error
										// message.
										if (code.equals("1")) {
											JSONObject object = jsonObject.getJSONObject("list");
											String ti_time = object.getString("ti_time");
											String ti_money = object.getString("ti_money");
											Toast.makeText(NoTakeMoney.this,
													"数据提交成功!",
													Toast.LENGTH_SHORT).show();
											// The detail page gets the server's amount and time
											// rather than the typed text, plus the bank fields
											// held at this moment.
											Intent intent = new Intent(NoTakeMoney.this, DetailTakeActivity.class);
											intent.putExtra("ti_time", ti_time);
											intent.putExtra("ti_money", ti_money);
											intent.putExtra("bankname", bankname);
											intent.putExtra("cardnum", cardnum);
											startActivityForResult(intent, Detail_OK);
										}else if (code.equals("0")) {
											Toast.makeText(NoTakeMoney.this,
													"数据提交失败！状态码" + code,
													Toast.LENGTH_SHORT).show();
										}  else if (code.equals("400")) {
											IToastUtils.showMsg(getApplicationContext(),	"教练id不能为空！");
										}  else if (code.equals("401")) {
											IToastUtils.showMsg(getApplicationContext(),"提现金额不能为空！");
										}  else if ("402".equals(code)) {
											IToastUtils.showMsg(getApplicationContext(),"提现金额大于了您所剩金额！");
										} else {
											IToastUtils.showMsg(getApplicationContext(),"错误！状态码" + code);
										}
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable throwable) {
								// Network errors and non-2xx replies show the HTTP status; the
								// progress dialog is still dismissed in onFinish.
								Toast.makeText(NoTakeMoney.this,
										"提交失败!状态码" + statusCode, Toast.LENGTH_SHORT)
										.show();
							}
							@Override
							public void onFinish() {
								super.onFinish();
								Utils.dismissProgressDialog();
							}
						});
					}
				}
			}
		});
	}

	private void initData() {
		Intent intent_money = getIntent();
		// Missing extras come back null, and TextUtils.isEmpty treats null and "" alike.
		bankname = intent_money.getStringExtra("bankname");
		cardnum = intent_money.getStringExtra("cardnum");

		// Without bank info the bank row opens AddBankActivity; the listener is attached only in
		// this branch and the else branch does not remove it.
		if (TextUtils.isEmpty(bankname) || TextUtils.isEmpty(cardnum)) {
			IToastUtils.showMsg(getApplicationContext(), "请先去绑定银行卡!");
			tv_bankname_notake.setText("点我添加银行卡");
			tv_banknum_notake.setText("尾号");
			ll_bankbind.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent inent_bindbank = new Intent(NoTakeMoney.this,
							AddBankActivity.class);
					startActivity(inent_bindbank);
				}
			});
		} else {
			tv_bankname_notake.setText(bankname);
			tv_banknum_notake.setText("尾号" + cardnum);
		}
		// Runs in both branches, so the server reply can fill the bank fields even when the intent
		// had none.
		checkedNet();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 重新获取页面数据
		initData();
	}


	/**
	 * 通过网络请求获取金额数据
	 */
	private void checkedNet() {
		String myshouru = "http://203.0.113.10/ut_app/index.php?m=Myincome&a=incomelist";
		RequestParams params = new RequestParams();
		params.put("coach_id",MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(myshouru, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// On code "1", list.sum is the balance and list.bank supplies openbank and
				// cardnum; the hint is built from the balance text just set, so sum "350.00" gives
				// 本次最多可提现350.00元.
				if (statusCode == 200) {
					String json = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");
					Log.e("tag", "==code" + code);
					if (code.equals("1")) {
						JSONObject object = jsonObject.getJSONObject("list");
						JSONObject bankObject = object.getJSONObject("bank");
						String no_money = object.getString("sum");
						Log.e("tag", "==no_money未提现金额" + no_money);
						tv_cash_notake.setText(no_money);
						bankname = bankObject.getString("openbank");
						cardnum = bankObject.getString("cardnum");
						tv_bankname_notake.setText(bankname);
						tv_banknum_notake.setText(" 尾号" + cardnum);
						et_money_notake.setHint("本次最多可提现"
								+ tv_cash_notake.getText().toString().trim()
								+ "元");
					}else if (code.equals("0")) {
						// Codes other than "1" and "0" leave the fields unchanged without a
						// message.
						Toast.makeText(NoTakeMoney.this,
								"获取失败！状态码" + code, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				Toast.makeText(NoTakeMoney.this, "获取失败!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void initView() {
		tv_cash_notake = (TextView) findViewById(R.id.tv_cash_notake);
		tv_bankname_notake = (TextView) findViewById(R.id.tv_bankname_notake);
		tv_banknum_notake = (TextView) findViewById(R.id.tv_banknum_notake);
		ll_bankbind = (LinearLayout) findViewById(R.id.ll_bankbind);

		et_money_notake = (EditText) findViewById(R.id.et_money_notake);
		tv_time_notake = (TextView) findViewById(R.id.tv_time_notake);

		btn_next_notake = (Button) findViewById(R.id.btn_next_notake);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	public void onResume() {
		super.onResume();
		// MobclickAgent calls are paired with onPause below so each visible period is recorded.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
