package com.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 与学员聊天：extra userId 为对方账号，userName 为标题
 */
public class ChatActivity extends Activity {

	private String userId;
	private String userName;
	private ListView lv_chat;
	private EditText et_chat_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.title)).setText(userName);

		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_msg = (EditText) findViewById(R.id.et_chat_msg);
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = et_chat_msg.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					return;
				}
				EMChatManager.getInstance().sendTextMessage(userId, text);
				et_chat_msg.setText("");
				showMessages();
			}
		});
		showMessages();
	}

	private void showMessages() {
		List<String> rows = new ArrayList<String>();
		for (EMMessage message : EMChatManager.getInstance().getConversation(userId)) {
			String from = userId.equals(message.getFrom()) ? userName : "我";
			rows.add(from + "：" + message.getText());
		}
		lv_chat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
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
