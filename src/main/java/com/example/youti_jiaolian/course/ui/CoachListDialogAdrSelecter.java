package com.example.youti_jiaolian.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 依次选择省、市、区（assets/region.json），以 name（省-市-区）和 id（区的编号）返回
 */
public class CoachListDialogAdrSelecter extends Activity {

	private ListView lv_adr;
	private TextView title;
	// 当前列出的省、市或区
	private JSONArray current;
	private String province;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adr_selecter);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		title = (TextView) titlebar.findViewById(R.id.title);
		lv_adr = (ListView) findViewById(R.id.lv_adr);

		try {
			showList(JSON.parseArray(new Scanner(getAssets().open("region.json"), "UTF-8").useDelimiter("\\A").next()),
					"选择省份");
		} catch (IOException e) {
			e.printStackTrace();
		}
		lv_adr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = current.getJSONObject(position);
				if (province == null) {
					province = item.getString("name");
					showList(item.getJSONArray("city"), "选择城市");
				} else if (city == null) {
					city = item.getString("name");
					showList(item.getJSONArray("area"), "选择区域");
				} else {
					Intent data = new Intent();
					data.putExtra("name", province + "-" + city + "-" + item.getString("name"));
					data.putExtra("id", item.getString("id"));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void showList(JSONArray array, String text) {
		current = array;
		title.setText(text);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			names.add(array.getJSONObject(i).getString("name"));
		}
		lv_adr.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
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
