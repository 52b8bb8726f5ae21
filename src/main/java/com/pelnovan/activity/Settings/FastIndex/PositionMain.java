package com.pelnovan.activity.Settings.FastIndex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.activity.Settings.CoachTypeMap;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

/** 选择运动类型，以 item 返回类型名称 */
public class PositionMain extends Activity {

	private String[] names = new String[22];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_main);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText("运动类型");

		for (int i = 0; i < names.length; i++) {
			names[i] = getString(CoachTypeMap.getCoachWithId(i + 1).name);
		}
		ListView lv_position = (ListView) findViewById(R.id.lv_position);
		lv_position.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("item", names[position]);
				setResult(RESULT_OK, data);
				finish();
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
