/*
 * Lists the user's past experiences fetched from the explist endpoint, each row wrapped in a
 * SlideView that slides open to reveal a delete area. jsonList is the single shared model: the
 * adapter reads it by position, delete removes from it by position, and a row tap copies one entry
 * into Intent extras. Those extras open AddExperienceActivity in update mode, while the add button
 * opens it with no extras. Both paths finish this screen, and the list is loaded only once, from
 * onCreate.
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.bean.ExperienceList;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import java.util.ArrayList;

import org.apache.http.Header;

public class ExperienceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SlideView.OnSlideListener {
	/**
	 * Entries are kept in the order the server returned them, so adapter positions index this list
	 * directly.
	 */
	ArrayList<ExperienceList> jsonList = new ArrayList<ExperienceList>();
	private ListViewCompat lv_experience;
	private Button add_experience;
	/**
	 * The one row currently slid open, kept so onSlide can close it when a different row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private TextView tv_gona;
	SlideAdapter slideAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_experience_sijiao);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("过往经历");

		// This hides the view with id save, which is not the saveBtn view that showFinish reveals.
		View finish = titlebar.findViewById(R.id.save);

		finish.setVisibility(View.GONE);

		initView();

		// 添加经历的点击事件
		add_experience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ExperienceActivity.this,
						AddExperienceActivity.class);
				startActivity(intent);
				finish();

			}

		});

		// The fetch starts after initView, because its callbacks use lv_experience and tv_gona.
		checkedNet();
	}

	private void checkedNet() {

		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getApplicationContext())
				.getUserId());
		HttpUtils.post(
				"http://203.0.113.10/ut_app/index.php?m=Privateteach&a=explist",
				params, new AsyncHttpResponseHandler() {
					private CustomProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomProgressDialog(
								ExperienceActivity.this, "小U玩命加载中...",
								R.anim.frame2);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {

							String json = new String(responseBody);
							JSONObject jsonObject = JSON.parseObject(json);
							String code = jsonObject.getString("code");
							// 当返回状态码是1，列表存在数据
							if (code.equals("1")) {

								JSONArray array = jsonObject
										.getJSONArray("list");
								for (int i = 0; i < array.size(); i++) {
									JSONObject obj = array
											.getJSONObject(i);
									ExperienceList ec = new ExperienceList();
									// If a field lookup throws, the error is printed and the
									// partly filled entry is still added.
									try {
										ec.setExp_id(obj.getString("exp_id"));
										ec.setStartTime(obj
												.getString("start_time"));
										ec.setEndTime(obj.getString("end_time"));
										ec.setDesc(obj.getString("content"));
									} catch (Exception e) {
										System.out.println("==" + e);
									}
									jsonList.add(ec);
								}
								initData();
							}
							if (code.equals("0")) {
								Toast.makeText(ExperienceActivity.this,
										"请赶快您的经历吧！" + code,
										Toast.LENGTH_SHORT).show();
								showGone();
							}
						} else {
							Toast.makeText(ExperienceActivity.this, "服务器错误！",
									Toast.LENGTH_SHORT).show();
							showGone();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(ExperienceActivity.this,
								"失败!状态码：" + statusCode, Toast.LENGTH_SHORT).show();
						showGone();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

				});
	}

	protected void initData() {
		// A code of "1" with an empty list lands here: the toast appears, but the list stays
		// visible and tv_gona stays hidden.
		if (jsonList.size() != 0) {
			slideAdapter = new SlideAdapter();
			lv_experience.setAdapter(slideAdapter);
			lv_experience.setOnItemClickListener(this);
		} else {
			Toast.makeText(this, "请赶快您的经历吧！", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		add_experience = (Button) findViewById(R.id.add_experience);
		lv_experience = (ListViewCompat) findViewById(R.id.lv_experience);
		tv_gona = (TextView) findViewById(R.id.tv_gona);

	}

	/**
	 * Swaps the list for the tv_gona empty-state text.
	 */
	private void showGone() {
		lv_experience.setVisibility(View.GONE);
		tv_gona.setVisibility(View.VISIBLE);
	}

	/**
	 * 适配器
	 * 
	 */
	private class SlideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return jsonList.size();
		}

		@Override
		public Object getItem(int position) {
			return jsonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, so it matches the index into jsonList.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every recycled convertView was built as a SlideView below, so the cast holds and its
			// tag is a ViewHolder.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;

			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.experience_item,
						null);

				// A new item layout is wrapped in a SlideView, and its holder is cached in the
				// tag, so recycled rows skip the findViewById calls.
				slideView = new SlideView(ExperienceActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(ExperienceActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}

			ExperienceList item = jsonList.get(position);
			// The row is shrunk on every bind, so a recycled view never shows the delete area left
			// open by an earlier item.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.tv_startTime.setText(item.getStartTime());
			holder.tv_endTime.setText(item.getEndTime());
			holder.tv_desc.setText(item.getDesc());

			// The listener is set again on every bind, so it always captures the row's current
			// position.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击事件
					deleteExperience(position);

				}
			});

			return slideView;
		}
	}

	/**
	 * Caches a row's views; deleteHolder is the area whose click deletes the entry.
	 */
	private static class ViewHolder {
		public TextView tv_startTime;
		public TextView tv_endTime;
		public TextView tv_desc;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);

			tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
			tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);

		}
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

	@Override
	public void onSlide(View view, int status) {
		// Slide events from a different row close the previously open row first, so at most one
		// stays open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2：滑开状态
		if (status == SlideView.SLIDE_STATUS_ON) {
			// Only the ON status is recorded; other statuses keep the old reference, which is
			// shrunk at the next slide of another row.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
		lv_experience.setClickable(false);

	}

	/**
	 * 删除对应的经历
	 * 
	 * */
	private void deleteExperience(int position) {

		// The position is the one captured when the row was last bound; its exp_id identifies the
		// entry on the server.
		String exp_id = jsonList.get(position).getExp_id();
		Log.e("tag", "exp_id" + exp_id);

		// 从网络上删除
		DeleteExpFromNet(exp_id, position);
	}

	/**
	 * 从网络上删除对应的经历，成功后从列表中移除
	 * 
	 * */
	private void DeleteExpFromNet(String exp_id, final int position) {
		RequestParams params = new RequestParams();
		params.put("exp_id", exp_id);

		String url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=delpastexp";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			private CustomProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomProgressDialog(ExperienceActivity.this,
						"小U奋力删除中...", R.anim.frame2);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				dialog.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {

					String json = new String(responseBody);

					JSONObject jsonObject = JSON.parseObject(json);
					String code = jsonObject.getString("code");

					// After removal, later entries shift down by one; notifyDataSetChanged rebinds
					// the rows, so their delete listeners capture the new positions.
					if (code.equals("1")) {

						// 从集合中移除
						jsonList.remove(position);

						// 刷新适配器
						slideAdapter.notifyDataSetChanged();

						IToastUtils.showMsg(getApplicationContext(), "删除成功！");
					} else {

						IToastUtils.showMsg(getApplicationContext(), "删除失败！code"
								+ code);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				IToastUtils.showMsg(getApplicationContext(), "请检查您的网络状态！code:"
						+ statusCode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("tag", "postition=" + position);
		Intent intent_experience = new Intent(ExperienceActivity.this,
				AddExperienceActivity.class);
		// The extras use the keys read by AddExperienceActivity.backupData; a non-empty exp_id
		// puts that screen in update mode.
		ExperienceList experience = jsonList.get(position);
		intent_experience.putExtra("exp_id", experience.getExp_id());
		intent_experience.putExtra("start_time", experience.getStartTime());
		intent_experience.putExtra("end_time", experience.getEndTime());
		intent_experience.putExtra("experience_desc", experience.getDesc());
		startActivity(intent_experience);
		finish();
	}
}
