package com.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 系统消息页：列出会话（对方和最后一条消息），点击进入聊天
 */
public class ChatXitongHistoryFragment extends Fragment {

	private String mClzz = "ChatXitongHistoryFragment";
	private XListView listView;
	// 与列表行对应的对方账号
	private List<String> users = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_systemmessage, container, false);
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", users.get(position));
				intent.putExtra("userName", users.get(position));
				startActivity(intent);
			}
		});
		return view;
	}

	private void showConversations() {
		users.clear();
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, List<EMMessage>> entry : EMChatManager.getInstance().getAllConversations().entrySet()) {
			List<EMMessage> messages = entry.getValue();
			if (!messages.isEmpty()) {
				users.add(entry.getKey());
				rows.add(entry.getKey() + "：" + messages.get(messages.size() - 1).getText());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mClzz);
		showConversations();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mClzz);
	}
}
