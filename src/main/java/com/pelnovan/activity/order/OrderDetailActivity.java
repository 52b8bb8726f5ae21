/*
 * Shows one order's details and lets the coach phone or chat with the customer. onCreate reads
 * order_id and status from the launching intent; for paid or finished orders it reveals btn_del as
 * a button that dials the customer. initData posts both values to the order-info endpoint, fills
 * the views from the "list" object, and stores user_id, user_phone, user_name and head_img for the
 * call and chat actions. btn_connect checks login and calls SetHailFellow, which asks the server
 * to link coach and customer and, on code "1", opens ChatActivity.
 */
package com.pelnovan.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.activity.ChatActivity;
import com.example.youti_jiaolian.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.login.LoginActivity;
import com.pelnovan.utils.CircleImageView;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

public class OrderDetailActivity extends Activity {
	
	/**
	 * Only these two statuses get the call button; they use the same string codes as the order
	 * list.
	 */
	private static String PAY_STATE_YES = "1";//已支付 （未完结）
	private static String PAY_STATE_DONE = "2";//已完结
	
	@ViewInject(R.id.stu_head_orderdetail)CircleImageView stu_head_orderdetail;
	@ViewInject(R.id.stu_name_orderdetail)TextView stu_name_orderdetail;
	@ViewInject(R.id.btn_connect)Button btn_connect;
	@ViewInject(R.id.sinlgeprice_orderdetail)TextView sinlgeprice_orderdetail;
	@ViewInject(R.id.time_hours_orderdetail)TextView time_hours_orderdetail;
	@ViewInject(R.id.tv_state_orderdetail)TextView tv_state_orderdetail;
	@ViewInject(R.id.tv_already_orderdetail)TextView tv_already_orderdetail;
	@ViewInject(R.id.tv_total_hours_orderdetail)TextView tv_total_hours_orderdetail;
	@ViewInject(R.id.totalprice_orderdetail)TextView totalprice_orderdetail;
	@ViewInject(R.id.shifu_orderdetail)TextView shifu_orderdetail;
	@ViewInject(R.id.num_orderdetail)TextView num_orderdetail;
	@ViewInject(R.id.time_orderdetail)TextView time_orderdetail;
	@ViewInject(R.id.zhekou)TextView zhekou;
	@ViewInject(R.id.lesson_type_orderdetail)TextView lesson_type_orderdetail;
	@ViewInject(R.id.btn_del)Button btn_del;
	@ViewInject(R.id.tv_yingfu_money)TextView tv_yingfu_money;
	/**
	 * order_id and status come from the intent; the five fields after them stay null until an
	 * order-info response with a code other than "0" has been parsed.
	 */
	private String order_id;
	private String status;
	private String user_id;
	private String user_phone;
	private String user_name;
	private String head_img;
	private String status2;
    DisplayImageOptions options;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderdetail);
		
		// Fills every @ViewInject field from the layout just set, so it must follow
		// setContentView; all view access below depends on it.
		ViewUtils.inject(this);
		
		 // 使用DisplayImageOptions.Builder()创建DisplayImageOptions  
        DisplayImageOptions cacheImageOptions = new DisplayImageOptions.Builder()  
              .cacheInMemory()								
              .cacheOnDisc()                           
              .build();   
        // Same image setup as the order list: cached, MD5 cache names, LIFO loading, and rounded
        // avatars with placeholder drawables.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())  
              .defaultDisplayImageOptions(cacheImageOptions)  
              .threadPriority(3)   //设置线程的优先级  
              .denyCacheImageMultipleSizesInMemory()  
              .discCacheFileNameGenerator(new Md5FileNameGenerator())  
              .tasksProcessingOrder(QueueProcessingType.LIFO)  
              .build();  
        ImageLoader.getInstance().init(config);
        
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.sq_head)// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.empty_photo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.empty_photo)// 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
				
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView)titlebar.findViewById(R.id.title)).setText("订单详情");
		// The shared title bar shows a fixed title, and its save button is hidden.
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		status = intent.getStringExtra("status");
		Log.e("oder", "===" + order_id + " " + status);
		// The constant is on the left, so a missing "status" extra (null) skips the button instead
		// of throwing.
		if(PAY_STATE_YES.equals(status) || PAY_STATE_DONE.equals(status)){
			//状态，0未支付，1已支付（未完结），2已完结，3退款中，4已退款，5已取消
			btn_del.setVisibility(View.VISIBLE);
			btn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// user_phone is still null if the detail request failed or has not answered
					// yet; in that case the user is told to log out and log in again.
					if(user_phone == null){
						IToastUtils.showMsg(getApplicationContext(), "对不起，您已掉线，无法拨打用户手机号,请尝试到'设置'中退出，重新登录！");
					}else{
						Intent intent =new Intent();
						// ACTION_CALL dials straight away rather than opening the dialer, which on
						// Android needs the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + user_phone));
						startActivity(intent);
					}
					
				}
			});
		}
		
		initData();
		initListener();
	}
	
	
	/**
	 * Runs in onCreate and again in every onResume, so the first display fetches the details
	 * twice, and each return to this screen fetches them again.
	 */
	private void initData() {
		//network
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("status", status);
		String url = "http://203.0.113.10/ut_app/index.php?m=Order&a=order_info";
		
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getApplicationContext(), "请求网络失败！state:" + statusCode);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode==200)
				{
					String json = new String(responseBody);
					Log.e("orderdetail","===" + json);
					JSONObject jsonObject1 = JSON.parseObject(json);
					// Only code "0" counts as an error; any other code is treated as success and
					// must carry a "list" object.
					if(jsonObject1.getString("code").equals("0")){
						IToastUtils.showMsg(getApplicationContext(), "服务器错误！code:0");
					}else{
						JSONObject jsonObject = jsonObject1.getJSONObject("list");
						String order_id = jsonObject.getString("order_id");
						user_id = jsonObject.getString("user_id");
						user_phone = jsonObject.getString("user_phone");
						user_name = jsonObject.getString("user_name");
						stu_name_orderdetail.setText(user_name);
						head_img = jsonObject.getString("head_img");
						ImageLoader.getInstance().displayImage("http://203.0.113.10/ut_app" + head_img, stu_head_orderdetail, options);
						sinlgeprice_orderdetail.setText(jsonObject.getString("price"));
						String total_time=jsonObject.getString("total_time");
						tv_total_hours_orderdetail.setText(total_time);
						// The total time fills both the hours field and the total-hours field.
						time_hours_orderdetail.setText(total_time);
						zhekou.setText(jsonObject.getString("zkou"));
						status2=jsonObject.getString("status");
						// The raw status code is shown after a "状态:" prefix, without being turned
						// into words as the list does.
						tv_state_orderdetail.setText("状态:"+status2);
						tv_already_orderdetail.setText(jsonObject.getString("alr_time"));
						totalprice_orderdetail.setText(jsonObject.getString("total_price"));
						shifu_orderdetail.setText(jsonObject.getString("fact_total_price"));
						tv_yingfu_money.setText(jsonObject.getString("refund_agree"));
						num_orderdetail.setText(jsonObject.getString("order_num"));
						time_orderdetail.setText(jsonObject.getString("add_time"));
						// Maps class_way 1, 2 and 3 to a place description; any other value leaves
						// the field empty.
						String classway = jsonObject.getString("class_way");
						String way = "";
						//1、用户上门，2、教练上门，3、协商地点
						if ("1".equals(classway))
							way = "用户上门";
						else if ("2".equals(classway))
							way = "教练上门";
						else if ("3".equals(classway))
							way = "协商地点";
						lesson_type_orderdetail.setText(way);
					}
					
				}
			}
		});
	}
	
	
	private void initListener() {
		btn_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored login, opens LoginActivity and shows a notice; otherwise it
				// asks for the coach–customer relation.
				if(!MyPreference.getInstance(getApplicationContext()).getHasLogin())
				{
					Intent itnent = new Intent(OrderDetailActivity.this, LoginActivity.class);
					OrderDetailActivity.this.startActivity(itnent);
					IToastUtils.showMsg(getApplicationContext(), "登录异常，请重新登录。");

				}else
				{
					SetHailFellow();
				}
			}
		});
	}
	
	/**
	 * Posts the customer's user_id from the detail response and the coach's id from preferences to
	 * the relation endpoint. JsonHttpResponseHandler hands the body over as an org.json object;
	 * start, failure and finish only print to stdout.
	 */
	private void SetHailFellow() {
		final String urlString = "http://203.0.113.10/ut_app/index.php?m=User&a=build_relation";
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
		HttpUtils.post(urlString, params,new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				System.out.println("onStart");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				System.out.println("onFailure");
			}
			@Override
			public void onFinish() {
				System.out.println("onFinish");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				try {
					// getString throws if "code" is missing, and the catch below shows a generic
					// failure message.
					String state = response.getString("code");
					if(state.equals("1")){
						Intent itnent_chat = new Intent(OrderDetailActivity.this,ChatActivity.class);
						// The chat peer id is the customer's phone with "3" appended, for example
						// "12345" becomes "123453"; the name and avatar path come from the detail
						// response.
						itnent_chat.putExtra("userId", user_phone+"3");
						itnent_chat.putExtra("userName", user_name);
						itnent_chat.putExtra("chatType", 1);
						itnent_chat.putExtra("iMG_PATH", head_img);
						OrderDetailActivity.this.startActivity(itnent_chat);
					}else IToastUtils.showMsg(getApplicationContext(), "拉取聊天信息失败-"+ state);
				} catch (Exception e) {
					IToastUtils.showMsg(getApplicationContext(), "拉取聊天信息失败！");
				}
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetches the order details each time the activity returns to the foreground, after
		// reporting the resume to analytics.
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the resume report so the analytics agent records time spent on this screen.
		MobclickAgent.onPause(this);
	}
}
