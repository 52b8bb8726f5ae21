/*
 * Shows a list of banks for the user to pick from and hands the chosen name back to the caller. On
 * first run it copies the bundled asset "banks" into the app's database directory as banks.db. It
 * then opens that file and reads every row of table bank into bankNames, placing each name at its
 * bid minus one. The adapter pairs each name with the drawable at the same position in bankIcons.
 * A tap puts the name into the launching intent as "bankname" and returns RESULT_OK.
 */
package com.pelnovan.earn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.ShowProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BanksSelector extends Activity {

	
	private ListView lv;
	private ShowProgress progress;
	private String[] bankNames;
	private int[] bankIcons ;
	private static final String DB_NAME = "banks.db"; //保存的数据库文件名  
	/**
	 * Set in onCreate from getDatabasePath before copyDataBase runs; it ends with "/" so DB_NAME
	 * can be appended directly.
	 */
	private static String DB_PATH;
	Cursor cursor = null;
	/**
	 * Copies only when the target file is missing, so an existing banks.db is never overwritten,
	 * even if the asset changes. It reads in 1 KB chunks until read returns -1 and writes exactly
	 * the number of bytes read each time.
	 */
	private void copyDataBase() throws IOException{
        String outFileName = DB_PATH + DB_NAME;  
          
        File dir = new File(DB_PATH);  
         if (!dir.exists()) {  
             // Creates the database directory, which may not exist yet on a fresh install.
             dir.mkdir();  
         }
         File file = new File(outFileName);
       if (!file.exists()){
        //得到数据库的输出流  
        OutputStream myOutput = new FileOutputStream(outFileName);  
          
        //获得数据库的输入流  
        byte[]	buffer=new byte[1024];//先把数据加载到buffer中
        int length;
        InputStream is=getApplicationContext().getAssets().open("banks");
        
        //将buff中的字节写到FileOutputStream中去
        while((length=is.read(buffer))!=-1){//write(byte[] b, int off,int len)将 指定 byte 数组中从偏移量 off 开始的 len 个字节写入此文件输出流。
        myOutput.write(buffer, 0, length);
        }
        //关闭流资源
        is.close();
        myOutput.flush();  
        myOutput.close();  
       }    
    }  
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//此代码需放在setContentView之前
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banks_selector);
		lv = (ListView) findViewById(R.id.lv_banks);
		
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView TV_title = (TextView) titlebar.findViewById(R.id.title);
		TV_title.setText("请选择您的开户行");
		titlebar.findViewById(R.id.save).setVisibility(View.GONE);
		
		// Icons are matched to names by list position, so entry i must be the icon for the bank
		// whose bid is i+1.
		bankIcons = new int[]{
			R.drawable.bank_icbc,R.drawable.bank_abc,
			R.drawable.bank_jianshe,R.drawable.bank_china,
			R.drawable.bank_beijing,R.drawable.bank_jiaotong,
			R.drawable.bank_post,R.drawable.bank_zhaoshang,
			R.drawable.bank_huaxia,R.drawable.bank_guangfa,
		};
		 // The parent of the path that getDatabasePath returns for banks.db is the app's database
		 // directory.
		 DB_PATH = getDatabasePath(DB_NAME).getParent() + "/";  
		  
		progress = new  ShowProgress(this,this);
		progress.showProgressConig();
		progress.setMesg("数据加载中……请稍候");
		progress.setshow();
		
			// A failed copy is only logged, and execution carries on to the open below.
			try {
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("tag", "==失败失败失败了写入!!"+e.toString());
		}
		 
		 // Held in a static field so that onDestroy can close it.
		 db = SQLiteDatabase.openOrCreateDatabase(DB_PATH+DB_NAME, null);
		 
		 //set 只定张表 
			Cursor cursor = db.query("bank",new String[]{"bid,bname"}, null, null, null, null, null);
			progress.dismiss();
			// The array is sized to the row count and each name is stored at bid-1, so bids are
			// expected to run from 1 to count; for example, bid 3 goes to bankNames[2].
			bankNames = new String[cursor.getCount()];
			while(cursor.moveToNext()) {
				int bid = cursor.getInt(0);
				String name = cursor.getString(1);
				Log.e("have", "=="+cursor.getString(1));
				bankNames[bid-1] = name;
			
			}
			cursor.close();
			Log.e("a", "=="+bankNames.length);
			 
		
		 lv.setAdapter(new MyBaseAdapter());
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reuses the intent that started this activity as the result and adds the extra
				// that AddBankActivity reads back as "bankname".
				Intent inent_bank = getIntent();
				inent_bank.putExtra("bankname", bankNames[position]);
				setResult(RESULT_OK, inent_bank);
				finish();
			}
		});
		 
		
	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle and clears the static reference so it is not left open after this
		// screen ends.
		if(db!=null){
            db.close();
            db = null;
        }
	}
	static SQLiteDatabase db = null;
	

	class MyBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bankNames.length;
		}

		@Override
		public Object getItem(int position) {
			return bankNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder keeps the two child views in the row's tag, so recycled rows skip
			// findViewById and only rebind the icon and name.
			ViewHolder holder = null;
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(), R.layout.item_banks, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
				holder.tv_name_banks = (TextView)convertView.findViewById(R.id.tv_name_banks);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.iv_icon.setImageResource(bankIcons[position]);
			holder.tv_name_banks.setText(bankNames[position]);
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		ImageView iv_icon;
		TextView tv_name_banks;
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
