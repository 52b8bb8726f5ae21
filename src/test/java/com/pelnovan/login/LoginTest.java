/*
 * Signs in through LoginActivity. A successful sign-in must store the id, the phone and the MD5 of
 * the password, sign into EMChatManager and write a chat user database. Refused attempts must
 * toast, start nothing and leave the stored password empty.
 */
package com.pelnovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chat.EMChatManager;
import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.utils.MD5Encoder;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign in. */
public class LoginTest extends JobTest {

	static LoginActivity signIn(String phone, String password) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_username1, phone);
		type(a, R.id.et_psw, password);
		click(a, R.id.btn_login);
		return a;
	}

	@Test
	public void signsARegisteredCoachInThroughLoginActivityAndReachesMainActivity() throws Exception {
		String phone = newPhone();
		String id = backend.addCoach(phone, "run2go", 1);
		signIn(phone, "run2go");
		waitForStart(MainActivity.class);
		MyPreference pref = MyPreference.getInstance(app());
		assertEquals(id, pref.getUserId());
		assertEquals(phone, pref.getTelNumber());
		assertEquals(MD5Encoder.encode("run2go"), pref.getPassword());
		// The chat user name is the phone number with "2" appended.
		assertEquals(phone + "2", EMChatManager.getInstance().getCurrentUser());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("chat_users.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT username FROM users ORDER BY username", null);
		// After a successful sign-in, the users table of chat_users.db holds exactly two rows.
		assertEquals(2, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void refusesWrongPasswordUnknownPhoneAndEmptyFields() throws Exception {
		String phone = newPhone();
		backend.addCoach(phone, "run2go", 0);
		signIn(phone, "run2go!");
		waitForToast("密码错误！");
		signIn(newPhone(), "run2go");
		waitForToast("用户名错误或不存在！");
		for (String[] empty : new String[][] { { phone, "" }, { "", "run2go" } }) {
			// Resetting before each attempt means the toast read afterwards belongs to this
			// attempt. These refusals are read right after the click, without waiting.
			ShadowToast.reset();
			signIn(empty[0], empty[1]);
			assertEquals("请输入账户名或密码", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(app()).getNextStartedActivity());
		// No refused attempt stores a password, so the preference stays empty.
		assertEquals("", MyPreference.getInstance(app()).getPassword());
	}
}
