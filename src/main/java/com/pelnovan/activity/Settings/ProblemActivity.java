/*
 * Lets a coach type feedback of up to 120 characters and send it. A TextWatcher keeps a live
 * counter and cuts input past the limit, the fork image clears the field, and the save view runs
 * saveInfo. saveInfo posts the text with the user id through sendFeedback. A progress dialog
 * covers the request from start to finish, and a reply code of 1 closes the screen.
 */
package com.pelnovan.activity.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.MyPreference;

import org.apache.http.Header;

public class ProblemActivity extends Activity {
	public static  final String EXTRA_STATUS = "extra_status";
	private Intent intent;
	private EditText mEditText;
	private ImageView mForkImg;
	private TextView mCountText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		
		mEditText = (EditText) findViewById(R.id.edittext1);
		mForkImg = (ImageView) findViewById(R.id.fork1);
		mCountText = (TextView) findViewById(R.id.count1);
		
		
		// Clearing the text fires the watcher too, so the counter drops to 0 / 120.
		mForkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) this
				.findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("问题反馈");
		titlebar.findViewById(R.id.saveBtn).setVisibility(View.VISIBLE);
		// The click listener goes on the view with id save, found in the whole activity layout.
		final TextView saveBtn = (TextView) this.findViewById(R.id.save);
		mEditText.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full current text for afterTextChanged, which reads its length for
				// both the counter and the limit.
				temp = s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// With no range selected both ends equal the cursor, so the character before it is
				// the one just entered.
				editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                mCountText.setText(""+temp.length()+" / 120");
                // Past 120 the character before the cursor is removed, so a 121st character typed
                // at the end is dropped. Setting the text back fires this watcher again, which
                // refreshes the counter.
                if (temp.length() > 120) {
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    mEditText.setText(s);
                    mEditText.setSelection(tempSelection);
                }
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				saveInfo();
			}
		});
		
		
		
	}
	//提交问题反馈
		protected void saveInfo() {
			// The text goes out as typed, without trimming.
			String prob=mEditText.getText().toString();
			
			sendFeedback(prob);
			
			
		}
		
		/**
		 * 发送反馈到服务器
		 * @param content 反馈内容
		 */
		private void sendFeedback(String content) {
			RequestParams params = new RequestParams();
			params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
			params.put("content", content);
			HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Setup&a=feedback", params, new AsyncHttpResponseHandler() {
				// The client calls onStart before and onFinish after every request, so this dialog
				// is shown for the whole request whether it succeeds or fails.
				private CustomProgressDialog dialog;
				@Override
				public void onStart() {
					super.onStart();
					dialog = new CustomProgressDialog(ProblemActivity.this, "小U努力上传中...", R.anim.frame2);
					dialog.setCanceledOnTouchOutside(false);
					// Touches outside do not close the dialog, but the back key can.
					dialog.setCancelable(true);
					dialog.show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						String str = new String(responseBody);
						JSONObject jObject = JSON.parseObject(str);
						String code = jObject.getString("code");
						// Any code other than 1 keeps the screen and the text so the user can send
						// again.
						if(code.equals("1")){
							Toast.makeText(ProblemActivity.this, "反馈成功!", Toast.LENGTH_SHORT).show();
							ProblemActivity.this.finish();
						}else{
							Toast.makeText(ProblemActivity.this, "保存失败！状态码："+code, Toast.LENGTH_SHORT).show();
						}
	
					}else{
						// Reached for any other success status, such as 204.
						Toast.makeText(ProblemActivity.this, "服务器错误！状态码:"+statusCode, Toast.LENGTH_SHORT).show();
					}
				
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(ProblemActivity.this, "保存失败!请检查您的网路！状态码:"+statusCode, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}
			});
			
		}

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
