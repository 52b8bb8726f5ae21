/*
 * Covers both ways of changing a password. For a forgotten password, ForgottPswActivity sends a
 * code, YanZhengMa checks it and UpdatePswActivity sets the new password. Each helper waits for
 * its success toast and opens the next screen from the intent that was started, so they only work
 * chained in that order. The change from settings is refused with a wrong old password and
 * accepted with PASSWORD.
 */
package com.pelnovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.activity.Settings.ChangePswActivity;
import com.pelnovan.activity.Settings.SettingActivity;
import com.pelnovan.utils.MD5Encoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, change password. */
public class PasswordTest extends JobTest {

	private static YanZhengMa askCode(ForgottPswActivity f, String phone) throws Exception {
		type(f, R.id.et_forgot_psw, phone);
		click(f, R.id.btn_forgot_next);
		waitForToast("验证码发送成功！");
		return open(YanZhengMa.class, waitForStart(YanZhengMa.class));
	}

	private static UpdatePswActivity checkCode(YanZhengMa y, String code) throws Exception {
		type(y, R.id.et_zhaohui, code);
		click(y, R.id.btn_login_forgot);
		waitForToast("验证码输入正确！");
		return open(UpdatePswActivity.class, waitForStart(UpdatePswActivity.class));
	}

	private static void newPassword(UpdatePswActivity u, String password, String again) {
		type(u, R.id.et_new, password);
		type(u, R.id.et_sure_new, again);
		click(u, R.id.btn_post_psw);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSentCodeAndTheNewOneSignsIn() throws Exception {
		String phone = newPhone();
		backend.addCoach(phone, "old111", 1);
		click(open(LoginActivity.class), R.id.tv_forgot_psw);
		ForgottPswActivity f = open(ForgottPswActivity.class, waitForStart(ForgottPswActivity.class));
		// backend.smsCode returns the code that backend sent to this phone.
		UpdatePswActivity u = checkCode(askCode(f, phone), backend.smsCode(phone));
		newPassword(u, "new222", "new222");
		waitForToast("密码修改成功！");
		waitForStart(LoginActivity.class);
		LoginTest.signIn(phone, "new222");
		waitForStart(MainActivity.class);
	}

	@Test
	public void passwordResetTellsTheCodesApart() throws Exception {
		String phone = newPhone();
		backend.addCoach(phone, "old111", 1);
		ForgottPswActivity f = open(ForgottPswActivity.class);
		click(f, R.id.btn_forgot_next);
		assertEquals("手机号码为空！", ShadowToast.getTextOfLatestToast());
		// A short number is refused with status 401; a phone with no account is refused with
		// status 402.
		type(f, R.id.et_forgot_psw, "139123");
		click(f, R.id.btn_forgot_next);
		waitForToast("手机号码格式错误！状态码401");
		type(f, R.id.et_forgot_psw, newPhone());
		click(f, R.id.btn_forgot_next);
		waitForToast("用户不存在！状态码402");

		YanZhengMa y = askCode(f, phone);
		String code = backend.smsCode(phone);
		// Chooses a code sure to differ from the one sent: "111111" when the real code is
		// "000000", otherwise "000000".
		type(y, R.id.et_zhaohui, code.equals("000000") ? "111111" : "000000");
		click(y, R.id.btn_login_forgot);
		waitForToast("验证码输入错误！状态码0");

		UpdatePswActivity u = checkCode(y, code);
		newPassword(u, "", "");
		// Empty and mismatched passwords are read right after the click, without waiting.
		assertEquals("密码为空！请输入密码！", ShadowToast.getTextOfLatestToast());
		newPassword(u, "new222", "new223");
		assertEquals("两次密码输入不一致！请重新输入！", ShadowToast.getTextOfLatestToast());
		newPassword(u, "new222", "new222");
		waitForToast("密码修改成功！");
		// the code is spent
		newPassword(u, "new333", "new333");
		waitForToast("验证码已过期！状态码403");
		// The second attempt changed nothing; the stored hash is still that of the first new
		// password.
		assertEquals(MD5Encoder.encode("new222"), backend.field(phone, "login_pwd"));
	}

	@Test
	public void changePasswordFromSettingsNeedsTheRightOldOne() throws Exception {
		String phone = signedInCoach(1);
		click(open(SettingActivity.class), R.id.rl_changePsw);
		ChangePswActivity c = open(ChangePswActivity.class, waitForStart(ChangePswActivity.class));
		type(c, R.id.old_pass, "wrong1");
		type(c, R.id.new_pass, "fresh9");
		type(c, R.id.ensure_pass, "fresh8");
		click(c, R.id.complete);
		// The mismatched confirmation is refused with a string resource message before the old
		// password is even checked.
		assertEquals(c.getString(R.string.setting_change_pass_error_validate), ShadowToast.getTextOfLatestToast());
		type(c, R.id.ensure_pass, "fresh9");
		click(c, R.id.complete);
		waitForToast("修改失败!与原密码不一致！装态码402");
		// After the wrong old password, backend still holds the original hash.
		assertEquals(MD5Encoder.encode(PASSWORD), backend.field(phone, "login_pwd"));

		type(c, R.id.old_pass, PASSWORD);
		click(c, R.id.complete);
		waitForToast("修改成功!");
		assertTrue(c.isFinishing());
		assertEquals(MD5Encoder.encode("fresh9"), backend.field(phone, "login_pwd"));
	}
}
