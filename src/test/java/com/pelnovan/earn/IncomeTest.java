/*
 * Drives the earnings screens for a signed-in coach: income is seeded in backend, a card is bound
 * through AddBankActivity, and money is withdrawn through NoTakeMoney and DetailTakeActivity.
 * EarnActivity shows three figures: what can still be withdrawn (tv_none_money), what has been
 * paid out (tv_take_money) and what is awaiting review (tv_taking_money). The helpers build on
 * each other: bindCard must run before openWithCard, because openWithCard waits for the masked
 * card number, and withdraw is built on openWithCard. Screens fill in after loading, so the checks
 * poll with waitText and waitRows instead of reading once.
 */
package com.pelnovan.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Income figures, withdrawals, their records and the bank card. */
public class IncomeTest extends JobTest {

	@Test
	public void incomeFigures() throws Exception {
		String phone = signedInCoach(1);
		backend.addIncome(phone, 320.5);
		bindCard("中国银行", "6222020200112233");
		EarnActivity earn = open(EarnActivity.class);
		waitText(earn, R.id.tv_none_money, "320.50");
		// Nothing has been withdrawn yet, so both the paid-out and the in-review figures stay at
		// zero.
		assertEquals("0.00", text(earn, R.id.tv_take_money));
		assertEquals("0.00", text(earn, R.id.tv_taking_money));
		click(earn, R.id.rl_none_money);
		Intent next = waitForStart(NoTakeMoney.class);
		assertEquals("中国银行", next.getStringExtra("bankname"));
		// Only the last four digits of the card travel in the intent (6222020200112233 gives
		// 2233), and 320.5 arrives formatted with two decimals as 320.50.
		assertEquals("2233", next.getStringExtra("cardnum"));
		assertEquals("320.50", next.getStringExtra("no_money"));
	}

	@Test
	public void withdrawal() throws Exception {
		String phone = signedInCoach(0);
		backend.addIncome(phone, 500);
		bindCard("招商银行", "6225880011119876");
		Intent detail = withdraw("200.50");
		DetailTakeActivity d = open(DetailTakeActivity.class, detail);
		assertEquals("200.50元", text(d, R.id.tv_takeMoney));
		assertEquals("招商银行 尾号9876", text(d, R.id.tv_cardTN));
		click(d, R.id.btn_over);
		waitForToast("请您耐心等待审核结果");
		assertTrue(d.isFinishing());
		EarnActivity earn = open(EarnActivity.class);
		// 500 minus 200.50 leaves 299.50 available, and the submitted 200.50 now counts as in
		// review.
		waitText(earn, R.id.tv_none_money, "299.50");
		assertEquals("200.50", text(earn, R.id.tv_taking_money));
	}

	@Test
	public void recordsInReviewThenWithdrawn() throws Exception {
		String phone = signedInCoach(1);
		backend.addIncome(phone, 500);
		bindCard("交通银行", "6222600000004321");
		TakedMoney none = open(TakedMoney.class);
		// A coach with no withdrawals gets the empty toast, and the list is never given an
		// adapter.
		waitForToast("您目前还没有提现过呦~~~");
		assertNull(((ListView) none.findViewById(R.id.lv_alreadTaked)).getAdapter());
		withdraw("100");
		withdraw("50");
		EarnActivity earn = open(EarnActivity.class);
		// The two requests add up to 100 + 50 = 150.00 in review. Each list row shows its amount
		// with one decimal (100.0), while the totals use two.
		waitText(earn, R.id.tv_taking_money, "150.00");
		click(earn, R.id.rl_taking_money);
		TakingMoney taking = open(TakingMoney.class, waitForStart(TakingMoney.class));
		waitText(taking, R.id.tv_cash_taking, "150.00");
		waitRows(taking, R.id.lv_taking, "100.0", "50.0");

		// Once backend pays the requests, they move from the in-review figure to the paid-out
		// figure. The in-review screen then has nothing to list and shows its empty toast.
		backend.payWithdrawals(phone);
		earn = open(EarnActivity.class);
		waitText(earn, R.id.tv_take_money, "150.00");
		assertEquals("0.00", text(earn, R.id.tv_taking_money));
		click(earn, R.id.rl_take_money);
		TakedMoney taked = open(TakedMoney.class, waitForStart(TakedMoney.class));
		waitText(taked, R.id.alread_total, "150.00");
		waitRows(taked, R.id.lv_alreadTaked, "100.0", "50.0");
		open(TakingMoney.class);
		waitForToast("您目前还没有提现呦~~~");
	}

	@Test
	public void bankCardChosenSavedAndShownAgain() throws Exception {
		signedInCoach(1);
		AddBankActivity add = open(AddBankActivity.class);
		// The first open for a coach without a card is expected to show this failure toast with
		// code 0; bindCard waits for the same toast.
		waitForToast("数据获取失败!状态码0");
		type(add, R.id.et_name_bank, "张三");
		click(add, R.id.tv_save_bank);
		// Saving before a bank is chosen is refused.
		waitForToast("请先选择一家银行绑定！");

		click(add, R.id.rl_choose_bank);
		Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
		BanksSelector selector = open(BanksSelector.class, choose);
		ListView banks = (ListView) selector.findViewById(R.id.lv_banks);
		// The selector offers ten banks. Clicking position 2 returns the third name with RESULT_OK
		// and finishes the selector.
		assertEquals(10, banks.getAdapter().getCount());
		assertEquals("中国工商银行", banks.getAdapter().getItem(0));
		assertEquals("广发银行", banks.getAdapter().getItem(9));
		banks.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		assertTrue(selector.isFinishing());
		// Robolectric does not pass the result back on its own, so the selector's result intent is
		// handed to AddBankActivity by hand.
		shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		assertEquals("中国建设银行", text(add, R.id.tv_name_chooed));

		type(add, R.id.et_branch_name, "海淀支行");
		type(add, R.id.et_banknum, "6217000010001234");
		click(add, R.id.tv_save_bank);
		waitForToast("保存成功!");
		assertTrue(add.isFinishing());

		// Reopening loads the saved card into the fields. Saving again is an update and gets its
		// own toast with code 3.
		AddBankActivity again = open(AddBankActivity.class);
		waitText(again, R.id.tv_name_chooed, "中国建设银行");
		assertEquals("张三", text(again, R.id.et_name_bank));
		assertEquals("海淀支行", text(again, R.id.et_branch_name));
		assertEquals("6217000010001234", text(again, R.id.et_banknum));
		type(again, R.id.et_banknum, "6217000010005678");
		click(again, R.id.tv_save_bank);
		waitForToast("修改成功！状态码3");
		EarnActivity earn = open(EarnActivity.class);
		// This coach has no income, so the figure is 0.00, and the card extra now carries the last
		// four digits of the updated number.
		waitText(earn, R.id.tv_none_money, "0.00");
		click(earn, R.id.rl_none_money);
		assertEquals("5678", waitForStart(NoTakeMoney.class).getStringExtra("cardnum"));
	}

	/** No bank card, no amount, more than the balance: each refused with its toast, nothing withdrawn. */
	@Test
	public void withdrawalRefusals() throws Exception {
		String phone = signedInCoach(1);
		backend.addIncome(phone, 100);
		EarnActivity earn = open(EarnActivity.class);
		waitText(earn, R.id.tv_none_money, "100.00");
		click(earn, R.id.rl_none_money);
		NoTakeMoney noCard = open(NoTakeMoney.class, waitForStart(NoTakeMoney.class));
		waitForToast("请先去绑定银行卡!");
		waitText(noCard, R.id.tv_cash_notake, "100.00");
		type(noCard, R.id.et_money_notake, "50");
		click(noCard, R.id.btn_next_notake);
		waitForToast("请先填写银行信息！");
		click(noCard, R.id.ll_bankbind);
		waitForStart(AddBankActivity.class);
		// With the income list endpoint failing, the screen toasts a failure. Next is still
		// refused for missing bank information, because no card is bound yet.
		backend.setBroken("Myincome/incomelist", true);
		NoTakeMoney unknown = open(NoTakeMoney.class);
		waitForToast("获取失败!");
		type(unknown, R.id.et_money_notake, "60");
		click(unknown, R.id.btn_next_notake);
		backend.setBroken("Myincome/incomelist", false);
		assertEquals("请先填写银行信息！", ShadowToast.getTextOfLatestToast());

		bindCard("华夏银行", "6226330012345555");
		NoTakeMoney take = openWithCard();
		// Started activities are cleared so that the later null check only sees what the refused
		// clicks started.
		shadowOf(app()).clearNextStartedActivities();
		click(take, R.id.btn_next_notake);
		waitForToast("请输入提现金额！");
		type(take, R.id.et_money_notake, "150");
		click(take, R.id.btn_next_notake);
		waitForToast("提现金额大于了您所剩金额！");
		// Neither the empty amount nor the amount over the balance (150 against 100) opened
		// DetailTakeActivity.
		assertNull(shadowOf(app()).getNextStartedActivity());
		earn = open(EarnActivity.class);
		waitText(earn, R.id.tv_none_money, "100.00");
		assertEquals("0.00", text(earn, R.id.tv_taking_money));
	}

	/** Saves a card for the signed-in coach through AddBankActivity, the bank as BanksSelector returns it. */
	private void bindCard(String bank, String number) throws Exception {
		AddBankActivity add = open(AddBankActivity.class);
		waitForToast("数据获取失败!状态码0");
		type(add, R.id.et_name_bank, "李四");
		click(add, R.id.rl_choose_bank);
		Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
		// The selector is skipped, and a result intent is handed back with only the bankname
		// extra, in the form BanksSelector returns it.
		shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bankname", bank));
		type(add, R.id.et_branch_name, "营业部");
		type(add, R.id.et_banknum, number);
		click(add, R.id.tv_save_bank);
		waitForToast("保存成功!");
	}

	/** NoTakeMoney once it shows the bound card. */
	private NoTakeMoney openWithCard() throws Exception {
		final NoTakeMoney take = open(NoTakeMoney.class);
		waitFor("bank card", new Callable<Boolean>() {
			public Boolean call() {
				// The card loads after the screen opens. Callers click next only once the masked
				// number shows, since NoTakeMoney refuses to continue without bank information.
				return text(take, R.id.tv_banknum_notake).startsWith(" 尾号");
			}
		});
		return take;
	}

	/** Withdraws through NoTakeMoney; returns the intent of the DetailTakeActivity it opens. */
	private Intent withdraw(String amount) throws Exception {
		NoTakeMoney take = openWithCard();
		type(take, R.id.et_money_notake, amount);
		click(take, R.id.btn_next_notake);
		return waitForStart(DetailTakeActivity.class);
	}

	private static void waitText(final Activity a, final int id, final String want) throws Exception {
		waitFor(want, new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(want);
			}
		});
	}

	/** Waits until the record list shows these amounts, in order. */
	private static void waitRows(final Activity a, int id, String... money) throws Exception {
		// The adapter stays null until the records load, so the method first waits for it. It then
		// compares the row count and each row's amount in order, with getView building a fresh row
		// for every position.
		final ListView list = (ListView) a.findViewById(id);
		waitFor("records", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(money.length, list.getAdapter().getCount());
		for (int i = 0; i < money.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_alreadMoney);
			assertEquals(money[i], row.getText().toString());
		}
	}
}
