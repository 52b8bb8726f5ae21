/*
 * Shows the coach's orders as a paged list that grows as the user pulls past the last row.
 * onActivityCreated requests page 1, and each load-more pull posts a LOADING message to mHandler,
 * which increments page and requests that page through checkedNet. Each successful response with
 * code "1" appends its orders to orderAll, the list MyAdapter reads, and redraws the list; code
 * "0" ends paging. Each row shows avatar, name, hours, amount and a coloured status label, and
 * tapping it opens OrderDetailActivity with that order's id and status.
 */
package com.pelnovan.activity.order;

import android.content.Intent;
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
import android.widget.LinearLayout;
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
import com.pelnovan.bean.order.OderInfo;
import com.pelnovan.bean.order.OrderList;
import com.pelnovan.utils.CircleImageView;
import com.pelnovan.utils.CustomProgressDialog;
import com.pelnovan.utils.HttpUtils;
import com.pelnovan.utils.IToastUtils;
import com.pelnovan.utils.MyPreference;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class CurrentOrderFragment extends Fragment implements XListView.IXListViewListener{
	
	/**
	 * The server sends order status as these string codes, and getView compares them with equals;
	 * a status outside "0" to "5" sets no text on the label.
	 */
	private static String PAY_STATE_NO = "0";//未支付
	private static String PAY_STATE_YES = "1";//已支付 （未完结）
	private static String PAY_STATE_DONE = "2";//已完结
	private static String PAY_STATE_BACKING = "3";//退款中
	private static String PAY_STATE_BACKED = "4";//已退款
	private static String PAY_STATE_CALCEL = "5";//已取消
	
	/**
	 * The what code of the message that onLoadMore posts and mHandler handles; pending ones are
	 * removed once the last page has been reached.
	 */
	private static int LOADING = 1;
	
	XListView listView;
	Handler mHandler;
	private MyAdapter myAdapter;
	
	private OrderList orderList;

	/**
	 * Holds the orders from every loaded page in arrival order; it is the adapter's only data
	 * source and is emptied in onDestroy.
	 */
	private List<OderInfo> orderAll = new ArrayList<OderInfo>();
	/**
	 * The page number last requested, starting at 1; it is incremented before each load-more
	 * request and decremented when a request fails.
	 */
	private int page = 1;
	
    DisplayImageOptions options;
    private String mClzz = "CurrentOrderFragment";
	/**
	 * Sets up the global ImageLoader with memory and disc caching, MD5-named cache files and LIFO
	 * task order, so the most recently requested avatars load first. It then builds the row avatar
	 * options: a stub while loading, an empty photo for a missing or failed image, and corners
	 * rounded by 20 pixels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions  
        DisplayImageOptions cacheImageOptions = new DisplayImageOptions.Builder()  
              .cacheInMemory()                        //设置下载的图片是否缓存在内存中  
              .cacheOnDisc()                           //设置下载的图片是否缓存在SD卡中  
              .build();  

        // 使用ImageLoaderConfiguration.Builder创建配置ImageLoader的Config  
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())  
              .defaultDisplayImageOptions(cacheImageOptions)  
              .threadPriority(3)   //设置线程的优先级  
              .denyCacheImageMultipleSizesInMemory()  
              .discCacheFileNameGenerator(new Md5FileNameGenerator())  //设置缓存文件的名字(可省)  
              .tasksProcessingOrder(QueueProcessingType.LIFO)  
              .build();  
          
        // 初始化ImageLoader 使用上面创建的配置initialize ImageLoader with configuration  
        ImageLoader.getInstance().init(config);
        
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.sq_head)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.empty_photo)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	
	/**
	 * Posts coach_id from preferences and the page number to the order-list endpoint. A progress
	 * dialog covers the request: it opens in onStart and closes in onFinish, which runs after
	 * either success or failure. Gson parses the body into OrderList; any code other than "1" or
	 * "0" changes nothing.
	 */
	private void checkedNet(int page2) {
		RequestParams params = new RequestParams();
		params.put("coach_id", MyPreference.getInstance(getActivity()).getUserId());
		params.put("page", page2);
		String url = "http://203.0.113.10/ut_app/index.php?m=Order&a=orderList";
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			private CustomProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
		        dialog = new CustomProgressDialog(getActivity(),"小U玩命加载中...", R.anim.frame2);
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.setCancelable(true);   
		        dialog.show();  //设置弹出
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode==200){
					String json = new String(responseBody);
					Log.e("tag", "===" + json);
					Gson gson = new Gson();
					orderList = gson.fromJson(json, OrderList.class);
					if(orderList.getCode().equals("1")){
						IToastUtils.showMsg(getActivity(), orderList.getInfo());
						// Appends rather than replaces, so page 2's orders follow page 1's in
						// orderAll.
						orderAll.addAll(orderList.getList());
						myAdapter.notifyDataSetChanged();
					}else if(orderList.getCode().equals("0")){
						IToastUtils.showMsg(getActivity(), "已经到了最后一条了！状态码：" + orderList.getCode());
						// Code "0" means no more orders: queued load-more messages are dropped,
						// the footer stops and pull-to-load is turned off, so no further pages are
						// requested.
						mHandler.removeMessages(LOADING);
						listView.stopLoadMore();
						listView.setPullLoadEnable(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				IToastUtils.showMsg(getActivity(), "请求网络失败！state:" + statusCode);
				// Rolls page back so the next pull asks for the same page again instead of
				// skipping it. For example, a failed request for page 3 leaves page at 2, and the
				// next LOADING message makes it 3 again.
				page--;
			}
			@Override
			public void onFinish() {
				super.onFinish();
//				自定义样式，不能自动消失，需要在这里将加载对话框dismiss掉。
				dialog.dismiss();
			}
		});
	}
	/**
	 * Inflates the layout and keeps its XListView; the adapter and listener are attached later, in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_systemmessage,
				null);
		listView = (XListView)view.findViewById(R.id.listview);
		listView.setBackgroundColor(Color.parseColor("#eeeeee"));
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first request starts before the adapter exists; its response callback runs later on
		// the main thread, after this method has set myAdapter.
		checkedNet(page);
		
		// Only pull-up loading is enabled; pull-to-refresh stays off, and onRefresh is empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		listView.setXListViewListener(this);
		// For each LOADING message, advances page, requests it and stops the footer at once. New
		// rows appear only when that response reaches notifyDataSetChanged in checkedNet.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==LOADING)
				{
					page ++;
					checkedNet(page);
					myAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
		};
	}
	
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Hands the pull off to mHandler rather than loading here; the LOADING message can then be
		// cancelled once the end is reached.
		mHandler.sendEmptyMessage(LOADING);
	}
	private void onLoad() {
		listView.stopLoadMore();
	}
	
	/**
	 * Reads orderAll directly, so the row count changes as soon as a page is appended; getItemId
	 * always returns 0.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderAll.size();
		}

		@Override
		public Object getItem(int position) {
			return orderAll.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * The order currently being bound; the click listener reads orderAll by position instead,
		 * so each row opens its own order.
		 */
		private OderInfo oderInfo;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A row view is inflated only when none is passed in for reuse; its child views are
			// cached in a ViewHolder stored as the tag.
			if(convertView == null)
			{
				view = View.inflate(getActivity(),
						R.layout.item_order, null);
				holder= new ViewHolder();
				
				holder.ll_click_order = (LinearLayout)view.findViewById(R.id.ll_click_order);
				
				holder.consumer_head_order = (CircleImageView)view.findViewById(R.id.consumer_head_order);
				holder.consumer_name_order = (TextView)view.findViewById(R.id.consumer_name_order);
				holder.total_hours_order = (TextView)view.findViewById(R.id.total_hours_order);
				holder.total_money_order = (TextView)view.findViewById(R.id.total_money_order);
				holder.last_hours_order = (TextView)view.findViewById(R.id.last_hours_order);
				holder.state_order = (TextView)view.findViewById(R.id.state_order);
				view.setTag(holder);
			}else
			{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			oderInfo = orderAll.get(position);
			
			 // 引用方式显示图片 
            ImageLoader.getInstance().displayImage("http://203.0.113.10/ut_app" + oderInfo.getHead_img(), holder.consumer_head_order, options);  
            
			holder.consumer_name_order.setText(oderInfo.getUser_name());
			holder.total_hours_order.setText(oderInfo.getTotal_time());
			holder.total_money_order.setText(oderInfo.getAg_total_price());
			holder.last_hours_order.setText(oderInfo.getRemnant());
			
			String status = oderInfo.getStatus();
			// The colour is reset to black first, because a recycled row may still carry the red
			// or yellow of an earlier order. Only refund-in-progress (yellow) and unpaid (red)
			// override it.
			holder.state_order.setTextColor(getResources().getColor(R.color.date_black));
			if(status.equals(PAY_STATE_BACKED)){
				//状态 0未支付 1已支付（未完结） 2已完结 3退款中 4已退款 5已取消
				holder.state_order.setText("已退款");
			}else if(status.equals(PAY_STATE_BACKING)){
				holder.state_order.setText("退款中");
				holder.state_order.setTextColor(getResources().getColor(R.color.yellow));
			}else if(status.equals(PAY_STATE_CALCEL)){
				holder.state_order.setText("已取消");
			}else if(status.equals(PAY_STATE_DONE)){
				holder.state_order.setText("已完结");
			}else if(status.equals(PAY_STATE_NO)){
				holder.state_order.setText("未支付");
				holder.state_order.setTextColor(getResources().getColor(R.color.red));
			}else if(status.equals(PAY_STATE_YES)){
				holder.state_order.setText("已支付");
			}
			
			// The listener captures the final position and sends that order's id and status, which
			// OrderDetailActivity reads as extras.
			holder.ll_click_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("order_id", orderAll.get(position).getOrder_id());
					intent.putExtra("status", orderAll.get(position).getStatus());
					getActivity().startActivity(intent);
				}
			});
			return view;
		}
		
	}
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
			CircleImageView consumer_head_order;
			TextView consumer_name_order;
			TextView total_hours_order;
			TextView total_money_order;
			TextView last_hours_order;
			TextView state_order;
			LinearLayout ll_click_order;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops all loaded orders when the fragment is destroyed.
		orderAll.clear();
	}
	
	@Override  
    public void onResume() { 
        super.onResume(); 
        // Reports the page start and end under mClzz, in step with resume and pause.
        MobclickAgent.onPageStart(mClzz);
    } 
    @Override
    public void onPause() { 
        super.onPause(); 
        MobclickAgent.onPageEnd(mClzz);
    }
}
