/*
 * Edits a free-text competition-results description capped at 120 characters, filled in first from
 * the stored preference value. Saving returns the trimmed text to the caller as the "desc" extra
 * with RESULT_OK. The fork icon clears the field, and a text watcher keeps a running count and
 * removes any character typed past the limit.
 */
package com.pelnovan.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.umeng.analytics.MobclickAgent;
import com.pelnovan.course.ui.CourseInfoEditTitleBar;
import com.pelnovan.utils.MyPreference;

public class SportScore extends Activity {
	private CourseInfoEditTitleBar mTitleBar;
	private EditText mEditText;
	private ImageView mForkImg;
	private TextView mCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_sport);
		mEditText = (EditText) findViewById(R.id.edittext_zc);
		mForkImg = (ImageView) findViewById(R.id.fork_zc);
		mCountText = (TextView) findViewById(R.id.count_zc);
		CourseInfoEditTitleBar titlebar = (CourseInfoEditTitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.title);
		title.setText("比赛成绩");
		// Fills the field before the watcher below is attached, so this first text change does not
		// pass through it.
		backUpData();
		RelativeLayout saveBtn = (RelativeLayout) titlebar.findViewById(R.id.saveBtn);
		saveBtn.setVisibility(View.VISIBLE);
		TextView save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc = mEditText.getText().toString().trim();
				// The launching intent is reused as the result, so any extras it carried go back
				// together with desc.
				Intent intent = getIntent();
				intent.putExtra("desc", desc);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mForkImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 变化后的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stores the new text so afterTextChanged can measure it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mEditText.getSelectionStart();
				editEnd = mEditText.getSelectionEnd();
			
				// Shows the length before any trimming. Removing a character changes the text
				// again, and the watcher runs once more to refresh the count.
				mCountText.setText(temp.length() + " / " + 120);
				if (temp.length() > 120) {
					// Drops the character just before the cursor. E.g. typing a 121st character at
					// the end gives editStart 121, so delete(120, 121) removes it.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mEditText.setText(s);
					mEditText.setSelection(tempSelection);
				}
			}
		});
	}
	private void backUpData() { 
		// The text shown at start comes from getZcDescYear in MyPreference.
		mEditText.setText(MyPreference.getInstance(getApplicationContext()).getZcDescYear());
	}

	//友盟统计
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
