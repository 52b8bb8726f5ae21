/*
 * Shows a paged list of the coach's booked lessons. Each request posts the stored user id and a
 * page number, a successful reply's list is appended to orderAl, and MyAdapter renders it row by
 * row. The first page loads when the activity is created, and each pull-up sends a LOADIG message
 * whose handler asks for the next page. The page counter is shared by that handler and the failure
 * callback, and a reply code of "0" turns pull-loading off for good.
 */
package com.pelnovan.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.bean.order.LessonInfo;
import com.pelnovan.bean.order.LessonList;
import com.pelnovan.utils.CircleImageView;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class OrderLessonFragment extends Fragment implements XListView.IXListViewListener{
	XListView listView;
	/**
	 * Raw list shared by the network callback, which appends to it, and MyAdapter, which casts
	 * each item to LessonInfo; only appends and the clear in onDestroy change it.
	 */
	private List orderAl=new ArrayList();
	MyAdapter ma;
	/**
	 * Last page requested; it is raised before each load-more request and lowered again on
	 * failure, so after a failed page 3 the next pull asks for page 3 again.
	 */
	private int page=1;
	private LessonList lessonList;
	private static String LESSON_STATE_CALCEL="0";//订课取消状态
	private static String LESSON_STATE_ING="1";//订课进行中状态
	private static String LESSON_STATE_END="2";//订课结束状态
	private String mClazz=OrderLessonFragment.class.getSimpleName();
	
	/**
	 * What code of the load-more message; handleMessage checks for it and the end-of-list branch
	 * removes any queued ones.
	 */
	private static int LOADIG=1;
	Handler mHandler;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayImageOptions	defaultOptions = new DisplayImageOptions.Builder()  
			.cacheInMemory()  
			.cacheOnDisc()                          
			.build();  
			  
		// Sets up the global ImageLoader singleton each time the fragment is created; LIFO order
		// means the rows most recently scrolled into view get their images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
			getActivity().getApplicationContext())  
			.defaultDisplayImageOptions(defaultOptions)  
			.threadPriority(Thread.NORM_PRIORITY - 2)  
			.denyCacheImageMultipleSizesInMemory()  
			.discCacheFileNameGenerator(new Md5FileNameGenerator())  
			.tasksProcessingOrder(QueueProcessingType.LIFO)  
			.build();  
			
		ImageLoader.getInstance().init(config);  
		
		// Avatar options passed to every displayImage call in getView.
		options = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.sq_head)// 设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.empty_photo)// 设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.empty_photo)// 设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中  
		.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片  
		.build();// 创建配置过得DisplayImageOption对象 
		
	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=View.inflate(getActivity(), R.layout.fragment_systemmessage, null);
		listView=(XListView)view.findViewById(R.id.listview);
		listView.setBackgroundColor(Color.parseColor("#eeeeee"));
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Requests the first page; later pages come only through onLoadMore.
		checkedNet(page);
		
		// Only pull-up paging is used; onRefresh is empty, so pull-down is switched off.
		listView.setPullLoadEnable(true);//设置可加载
		listView.setPullRefreshEnable(false);//刷新不可用
		ma=new MyAdapter();
		listView.setAdapter(ma);
		listView.setXListViewListener(this);
		
		
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if ( msg.what == LOADIG){					
					// Pre-increments page, so the first load-more asks for page 2; the adapter
					// refresh and stopLoadMore run at once, not when the reply arrives, and the
					// reply's own notify shows the new rows.
					checkedNet(++page);					
					ma.notifyDataSetChanged();
					onLoad();
				}
			};
		};
	}
	
	private void checkedNet(int page){
		RequestParams rp=new RequestParams();
		// The coach id comes from stored preferences, not from fragment arguments.
		rp.put("coach_id", MyPreference.getInstance(getActivity()).getUserId());
		rp.put("page", page);
		String url = "http://203.0.113.10/ut_app/index.php?m=Order&a=lessonList";
		HttpUtils.post(url, rp, new AsyncHttpResponseHandler(){
			private CustomProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				// The dialog lives for one request, shown in onStart and dismissed in onFinish;
				// back can cancel it but outside touches cannot.
				dialog=new CustomProgressDialog(getActivity(),"小U玩命加载中...",R.anim.frame2);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Other status codes fall through with no change to the list.
				if(statusCode==200){
					String json=new String(responseBody);
					Log.e("tag", "==="+json);
					Gson gs=new Gson();
					lessonList = gs.fromJson(json, LessonList.class);
					// The reply code picks the branch: "1" appends the page, "0" means no more
					// pages, "2" means no data at all, and anything else is shown as a server
					// error with its code.
					if(lessonList.getCode().equals("1")){
						orderAl.addAll(lessonList.getList());
						ma.notifyDataSetChanged();
					}
					else if(lessonList.getCode().equals("0")){
						IToastUtils.showMsg(getActivity(), "已经到了最后一条了！状态码："+lessonList.getCode());
						// Drops any queued load-more message and disables pull-loading, so no
						// later page is requested after the end is reached.
						mHandler.removeMessages(LOADIG);
						listView.stopLoadMore();				
						listView.setPullLoadEnable(false);
					}else if("2".equals(lessonList.getCode())){
						IToastUtils.showMsg(getActivity(), "还没有数据哟！");
					}else{
						IToastUtils.showMsg(getActivity(), "服务器错误！"+lessonList.getCode());
					}
						
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getActivity(), "请求网络失败！state:"+statusCode);
				// Undoes the increment from handleMessage so the same page is asked for again; if
				// the first request fails, page drops to 0 and the next pull asks for page 1.
				OrderLessonFragment.this.page--;
				
			}
			
			
		});
	}
	
	
	@Override
	public void onRefresh() {
		
		
	}
	@Override
	public void onLoadMore() {
		// Goes through mHandler rather than calling checkedNet directly; the request itself starts
		// in handleMessage.
		mHandler.sendEmptyMessage(LOADIG);
	}
	
	private void onLoad() {
		listView.stopLoadMore();
	}
	/**
	 * Reads orderAl directly, so its count follows every append; position also serves as the item
	 * id.
	 */
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return orderAl.size();
		}

		@Override
		public Object getItem(int position) {
			return orderAl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		         

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			// Inflates and looks up views only for new rows; recycled rows reuse the ViewHolder
			// stored as their tag.
			if(convertView==null){
				convertView=View.inflate(getActivity(), R.layout.item_orderlesson, null);
				vh=new ViewHolder();
				vh.consumer_head_lesson=(CircleImageView) convertView.findViewById(R.id.consumer_head_lesson);
				vh.name_lesson=(TextView) convertView.findViewById(R.id.name_lesson);
				vh.hours_lesson=(TextView) convertView.findViewById(R.id.hours_lesson);
				vh.date_lesson=(TextView) convertView.findViewById(R.id.date_lesson);
				vh.end_time_lesson=(TextView) convertView.findViewById(R.id.end_time_lesson);
				vh.state_lesson=(TextView) convertView.findViewById(R.id.state_lesson);
				convertView.setTag(vh);
				
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			LessonInfo info=(LessonInfo) orderAl.get(position);
			// The avatar path from the item is appended to the fixed server prefix; empty or
			// failing loads fall back to the placeholders set in options.
			String url="http://203.0.113.10/ut_app"+info.getUser_img();
			ImageLoader.getInstance().displayImage(url, vh.consumer_head_lesson,options);
			vh.name_lesson.setText(info.getUser_name());
			vh.hours_lesson.setText(info.getLong_time());
			vh.date_lesson.setText(info.getStart_time());
			vh.end_time_lesson.setText(info.getEnd_time());
			// Status is compared as text against the three state constants.
			String status=info.getStatus();
			if(status.equals(LESSON_STATE_CALCEL)){
				vh.state_lesson.setText("已取消");
			}else if(status.equals(LESSON_STATE_END)){
				vh.state_lesson.setText("已结束");
			}else if(status.equals(LESSON_STATE_ING)){
				vh.state_lesson.setText("进行中");
			}
			
			
			return convertView;
		}
		
	}
	
	@Override                                                      
	public void onDestroy() {
		super.onDestroy();
		// Empties the list the adapter reads once the fragment is destroyed.
		orderAl.clear();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start here pairs with the page end in onPause under the same class name.
		MobclickAgent.onPageStart(mClazz);
	}
	public void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd(mClazz); 
	}
	/**
	 * Holds one row's views so getView looks them up only once per inflated row.
	 */
	class ViewHolder{
		CircleImageView consumer_head_lesson;//头像
		TextView name_lesson;//名字
		TextView hours_lesson;//小时
		TextView date_lesson;//日期
		TextView start_time_lesson;//订单时间
		TextView end_time_lesson;//结束时间
		TextView state_lesson;//状态
	}
	
	DisplayImageOptions options;
}
