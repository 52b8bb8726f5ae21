/*
 * Shows the coach's discount packages as a list whose rows slide open to reveal a delete control,
 * and routes adding or editing to SettingSavingActivity. In onCreate, checkNet posts the coach id
 * and hands back a list that is still empty. The success callback fills that same list and only
 * then calls initData, which attaches SlideAdapter. The adapter, row clicks and deletes all read
 * and change the shared arrayList field by position. onSlide keeps at most one row slid open.
 */
package com.pelnovan.activity.sijiao;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelnovan.bean.DiscountHours;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;
import com.pelnovan.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The activity is the row click listener for the list and also the slide listener that every
 * SlideView row reports to.
 */
public class SavingActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener ,SlideView.OnSlideListener{

	private Button btn_saving_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saving_sijiao);

		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("课时优惠");
		View save = titlebar.findViewById(R.id.save);
		
		save.setVisibility(View.GONE);
		initView();
		// checkNet returns before the response arrives, so this stores an empty list. It is the
		// same instance the callback later fills, which is why the adapter created afterwards sees
		// the loaded items.
		arrayList = checkNet();
		
		// Opens the editor with no extras, so its youhui_id is empty and it creates a new package.
		// This screen finishes itself rather than waiting for a result.
		btn_saving_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SavingActivity.this,SettingSavingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private SlideAdapter slideAdapter;
	private ListViewCompat lv_saving;
	

    /**
     * Called only from the success callback after the list is filled. Without it the list would
     * have no adapter and no click handling.
     */
    private void initData(){
       slideAdapter = new SlideAdapter();
       lv_saving.setAdapter(slideAdapter);
       lv_saving.setOnItemClickListener(this);
    }
	private ArrayList<DiscountHours> arrayList;
	/**
	 * Posts the coach id asynchronously. The returned list is filled later, on the callback, only
	 * when the server answers with HTTP 200 and code "1".
	 */
	private ArrayList<DiscountHours> checkNet(){
	   final ArrayList<DiscountHours> jsonList = new ArrayList<DiscountHours>();
	   RequestParams params = new RequestParams();
	   params.put("coach_id", MyPreference.getInstance(getApplicationContext()).getUserId());
	   HttpUtils.post("http://203.0.113.10/ut_app/index.php?m=Privateteach&a=setclasslist", params, new AsyncHttpResponseHandler(){
		   @Override
		public void onStart() {
			super.onStart();
			// The progress dialog opened here is closed in onFinish, which runs after either
			// success or failure.
			Utils.showProgressDialog(SavingActivity.this,"小U玩命加载中");
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			if(statusCode== 200){
				String json = new String(responseBody);
				JSONObject jsonObject = JSON.parseObject(json);
				String code = jsonObject.getString("code");
				// Each element of "list" becomes one DiscountHours. If a setter throws, the
				// exception is printed and the partly filled item is still added, so the row count
				// always matches the array size.
				if(code.equals("1")){
		           JSONArray array = jsonObject.getJSONArray("list");
		           for(int i=0;i<array.size();i++){
		        	   JSONObject obj = array.getJSONObject(i);
		        	   DiscountHours dh=  new DiscountHours();
		        	   try {
						dh.setCoach_id(obj.getString("coach_id"));
						dh.setLong_time(obj.getString("long_time"));
						dh.setYouhui_desc(obj.getString("youhui_desc"));
						dh.setYouhui_id(obj.getString("youhui_id"));
						dh.setYouhui_discount(obj.getString("youhui_discount"));
		        	   } catch (Exception e) {
		        		 System.out.println("=="+e);
					}
		        	   
		        	   jsonList.add(dh);
		           }
		           initData();
				}
				// Code "0" means the coach has no packages. The list is hidden and tv_gone is
				// shown instead. Any other code falls through with no message.
				if(code.equals("0")){
					Toast.makeText(SavingActivity.this, "请赶快添加一个优惠包吧！"+code, Toast.LENGTH_SHORT).show();
					showGone();
				}
			}else{
				Toast.makeText(SavingActivity.this,"服务器错误！", Toast.LENGTH_SHORT).show();
			    showGone();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			Toast.makeText(SavingActivity.this, "失败!状态码："+statusCode, Toast.LENGTH_SHORT).show();
			showGone();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			Utils.dismissProgressDialog();
		}
	   
	});
	return jsonList;
	}
	private  TextView tv_gone;
	private void initView(){
		btn_saving_add = (Button) findViewById(R.id.btn_saving_add);
		lv_saving = (ListViewCompat) findViewById(R.id.lv_saving);
		tv_gone = (TextView) findViewById(R.id.tv_gone);
	}
	/**
	 * Swaps the list for the tv_gone placeholder. It is used for an empty result, server errors
	 * and request failures.
	 */
	private void showGone(){
		lv_saving.setVisibility(View.GONE);
		tv_gone.setVisibility(View.VISIBLE);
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
	
	/**
	 * The row currently slid open, if any. onSlide uses it to close that row when a different row
	 * reports a slide.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// status 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	
	/**
	 * Reads the activity's arrayList directly instead of keeping a copy, so removing an item and
	 * calling notifyDataSetChanged updates the rows.
	 */
	private class SlideAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		SlideAdapter(){
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Only SlideView instances are ever returned from this method, so a recycled
			// convertView can be cast. A new one wraps the inflated saving_item layout and carries
			// its ViewHolder as a tag.
			SlideView slideView = (SlideView) convertView;
			final ViewHolder holder;  
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.saving_item, null);
						slideView = new SlideView(SavingActivity.this);
						slideView.setContentView(itemView);
						 holder = new ViewHolder(slideView);
						slideView.setOnSlideListener(SavingActivity.this);
						slideView.setTag(holder);
			} else {
				 holder = (ViewHolder) slideView.getTag();
			}
			DiscountHours item = arrayList.get(position);
			// Recycled rows may still be slid open from an earlier item, so each bind records the
			// row on the item and closes it.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.tv_save_hours.setText(item.getLong_time());
			holder.tv_discount.setText(item.getYouhui_discount());
			holder.tv_introduce.setText(item.getYouhui_desc());
			
			// The listener is replaced on every bind so that it captures the row's current
			// position. After a delete the rows are rebound and the positions line up again.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteSavingPack(position);
				}
			});
			return slideView;
		}

	
	}
	
	/**
	 * Caches the three text views and the delete container, which is found by R.id.holder, so
	 * findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tv_save_hours;
		public TextView tv_discount;
		public TextView tv_introduce;
		public ViewGroup deleteHolder;
		
		ViewHolder(View view) {
			tv_save_hours = (TextView) view.findViewById(R.id.tv_save_hours);
			tv_discount = (TextView) view.findViewById(R.id.tv_discount);
			tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
		}
	}
	/**
	 * Turns a row position into that package's youhui_id. Positions index arrayList directly.
	 */
	private void deleteSavingPack(int index){
		String youhui_id = arrayList.get(index).getYouhui_id();
		DeleteYouhuiFromNet(youhui_id, index);
	}
	

	/**
	 * The local list is changed only after the server confirms with HTTP 200 and code "1". A
	 * failed request leaves both list and rows unchanged.
	 */
	private void DeleteYouhuiFromNet(String youhui_id,final int position) {
		RequestParams params = new RequestParams();
		params.put("youhui_id", youhui_id);
		String url = "http://203.0.113.10/ut_app/index.php?m=Privateteach&a=delsetclass";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
             
			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgressDialog(SavingActivity.this,"小U努力删除中");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if(statusCode==200){
					 String json = new String(responseBody);
					 String code = JSON.parseObject(json).getString("code");
					 if(code.equals("1")){
						 // For example, with three packages, deleting position 1 removes it. The
						 // former position 2 shifts to 1, and notifyDataSetChanged rebinds the
						 // rows with the new positions.
						 SavingActivity.this.arrayList.remove(position);
				    	  SavingActivity.this.slideAdapter.notifyDataSetChanged();
						IToastUtils.showMsg(getApplicationContext(),"删除成功！");
					 }else{
						 IToastUtils.showMsg(getApplicationContext(),"删除失败！code"+code);
					 }
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getApplicationContext(),"请检查您的网络状态！code:"+statusCode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgressDialog();
			}
			
		});
	}
	/**
	 * Passes all four fields of the tapped package, including youhui_id, so the editor prefills
	 * its fields and sends an update instead of a create.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_youhui = new Intent(SavingActivity.this,SettingSavingActivity.class);
		DiscountHours discountHours = this.arrayList.get(position);
		intent_youhui.putExtra("youhui_id",discountHours.getYouhui_id());
		intent_youhui.putExtra("saving_hours",discountHours.getLong_time());
		intent_youhui.putExtra("saving_discount",discountHours.getYouhui_discount());
		intent_youhui.putExtra("saving_introduce",discountHours.getYouhui_desc());
		startActivity(intent_youhui);
		finish();
	}
}
