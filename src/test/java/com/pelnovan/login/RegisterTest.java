package com.pelnovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.utils.HttpConstant;
import com.pelnovan.utils.MD5Encoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register a phone, agreement, verify the code. */
public class RegisterTest extends JobTest {

	private static RegistAcitivity fill(String phone, String password, boolean tick) {
		RegistAcitivity r = open(RegistAcitivity.class);
		type(r, R.id.et_phone_regist, phone);
		type(r, R.id.et_psw_regist, password);
		if (tick) {
			click(r, R.id.iv_readed);
		}
		click(r, R.id.btn_next);
		return r;
	}

	@Test
	public void registersAPhoneWithTheSentCodeAndInviteCode() throws Exception {
		String phone = newPhone();
		String inviter = newPhone();
		backend.addCoach(inviter, "invite1", 1);
		fill(phone, "secret1", true);
		waitForToast("验证码发送成功!");
		Intent sent = waitForStart(VerificationActivity.class);
		assertEquals(MD5Encoder.encode("secret1"), sent.getStringExtra("psw"));

		VerificationActivity v = open(VerificationActivity.class, sent);
		type(v, R.id.et_verific, backend.smsCode(phone));
		type(v, R.id.et_recommend, inviter);
		click(v, R.id.btn_regist_finish);
		Intent next = waitForStart(RegistTypeActivity.class);
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals(inviter, next.getStringExtra("invite_code"));
		assertEquals(MD5Encoder.encode("secret1"), backend.field(phone, "login_pwd"));
		assertEquals(inviter, backend.field(phone, "invite_code"));
	}

	@Test
	public void registrationRefusesEmptyFieldsShortPasswordNoTickAndBadOrTakenPhones() throws Exception {
		String taken = newPhone();
		backend.addCoach(taken, "secret1", 0);
		String[][] cases = { { "", "secret1", "1", "请将信息填写完整再发送" }, { newPhone(), "12345", "1", "请将密码长度设置在六位及以上" },
				{ newPhone(), "secret1", "0", "请同意”用户协议才能下一步“" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			fill(c[0], c[1], c[2].equals("1"));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// ticked twice is not ticked
		RegistAcitivity r = open(RegistAcitivity.class);
		type(r, R.id.et_phone_regist, newPhone());
		type(r, R.id.et_psw_regist, "secret1");
		click(r, R.id.iv_readed);
		click(r, R.id.iv_readed);
		ShadowToast.reset();
		click(r, R.id.btn_next);
		assertEquals("请同意”用户协议才能下一步“", ShadowToast.getTextOfLatestToast());

		fill("1390000", "secret1", true);
		waitForToast("手机号码格式有误！状态码402");
		fill(taken, "secret1", true);
		waitForToast("手机号码已存在！状态码403");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void agreementLinkShowsTheUserProtocol() throws Exception {
		RegistAcitivity r = open(RegistAcitivity.class);
		click(r, R.id.user_agreement);
		UserProtocol p = open(UserProtocol.class, waitForStart(UserProtocol.class));
		assertEquals("用户协议", text(p, R.id.title));
		assertEquals(HttpConstant.USER_PROTOCOL, shadowOf((WebView) p.findViewById(R.id.webview_protocol)).getLastLoadedUrl());
	}

	@Test
	public void verificationCountsDownResendsAndTellsTheCodesApart() throws Exception {
		final String phone = newPhone();
		Intent i = new Intent().putExtra("phone", phone).putExtra("psw", MD5Encoder.encode("secret1"));
		final VerificationActivity v = open(VerificationActivity.class, i);
		waitFor("countdown", new Callable<Boolean>() {
			public Boolean call() {
				// the thread's SystemClock.sleep(1000) only moves Robolectric's clock: the ticks come at once
				// and may pass zero before the thread sees it, so only the form of the text is certain
				return text(v, R.id.tv_count).matches("重新发送 \\(-?\\d+s\\)");
			}
		});
		click(v, R.id.btn_regist_finish);
		waitForToast("请填写验证码！");
		type(v, R.id.et_verific, "123456");
		click(v, R.id.btn_regist_finish);
		waitForToast("验证码已过期！状态码403");

		// the first countdown has ended: resend counts down again
		type(v, R.id.tv_count, "");
		click(v, R.id.tv_count);
		waitForToast("验证码发送成功!");
		waitFor("second countdown", new Callable<Boolean>() {
			public Boolean call() {
				return text(v, R.id.tv_count).matches("重新发送 \\(-?\\d+s\\)");
			}
		});
		String code = backend.smsCode(phone);
		assertNotNull(code);
		type(v, R.id.et_verific, code.equals("000000") ? "111111" : "000000");
		click(v, R.id.btn_regist_finish);
		waitForToast("验证码输入错误！状态码404");
		type(v, R.id.et_verific, code);
		type(v, R.id.et_recommend, newPhone());
		click(v, R.id.btn_regist_finish);
		waitForToast("推荐码不存在！状态码0");
		assertNull(backend.coachId(phone));
	}
}
