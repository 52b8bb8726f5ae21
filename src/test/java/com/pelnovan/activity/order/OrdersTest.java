/*
 * Tests the home screen's order and lesson lists, order detail, and chatting with a student, using
 * a backend seeded through its helper methods. The lists live in fragments of a view pager and
 * fill asynchronously, so the tests poll until the expected number of rows is shown. Each list has
 * a load-more footer row whose click requests the next page. That footer disappears once the
 * server says no more rows exist. Private helpers locate a pager page's list, count its rows
 * without the footer, read a row's text and tap the footer.
 */
package com.pelnovan.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.activity.ChatActivity;
import com.example.youti_jiaolian.R;
import com.pelnovan.JobTest;
import com.pelnovan.MainActivity;
import com.pelnovan.activity.Settings.SystemInfoActivity;
import com.pelnovan.login.LoginActivity;
import com.pelnovan.utils.MyPreference;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The home screen's orders and lessons, an order's detail and the chat with its student. */
public class OrdersTest extends JobTest {

	@Test
	public void ordersPagedUntilTheLastPage() throws Exception {
		String phone = signedInCoach(1);
		String student = backend.addStudent("王小明", newPhone(), null);
		// Twelve orders with hours 1 to 12; the newest comes first, so row 0 has 12 hours and row
		// 11 has 1.
		for (int i = 1; i <= 12; i++) {
			backend.addOrder(phone, student, 80, i, 10, 1, 2);
		}
		MainActivity main = open(MainActivity.class);
		ListView list = list(main, R.id.view_pager_main, 0);
		// The toast reports the server's total count, while only the first page of ten is shown at
		// first.
		waitForToast("共12个订单");
		waitRows(list, 10);
		assertEquals("12", row(list, 0, R.id.total_hours_order));
		// Total money is price times hours with no discount (10): 80 × 12 = 960, shown with two
		// decimals.
		assertEquals("960.00", row(list, 0, R.id.total_money_order));
		assertEquals("王小明", row(list, 0, R.id.consumer_name_order));
		// a failed load-more loads the same page again next time
		backend.setBroken("Order/orderList", true);
		loadMore(list);
		waitForToast("请求网络失败！state:500");
		backend.setBroken("Order/orderList", false);
		// After the endpoint is repaired, the same load-more brings the remaining two orders, 10 +
		// 2 = 12.
		loadMore(list);
		waitRows(list, 12);
		assertEquals("1", row(list, 11, R.id.total_hours_order));
		// A third request finds nothing more, so the footer is removed and the row count stays 12.
		loadMore(list);
		waitForToast("已经到了最后一条了！状态码：0");
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(12, rows(list));
	}

	@Test
	public void lessonsPagedUntilTheLastPage() throws Exception {
		String phone = signedInCoach(0);
		String order = backend.addOrder(phone, backend.addStudent("李雷", newPhone(), null), 100, 30, 10, 1, 1);
		// Eleven lessons, each with state i % 3, so the first page holds ten and the second page
		// one.
		for (int i = 0; i < 11; i++) {
			backend.addLesson(order, String.format("2024-05-%02d 09:00", i + 1), String.format("2024-05-%02d 11:00", i + 1), 2, i % 3);
		}
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tab_lesson);
		ListView list = list(main, R.id.view_pager_main, 1);
		waitRows(list, 10);
		assertEquals("李雷", row(list, 0, R.id.name_lesson));
		// Newest first: row 0 is the eleventh lesson (i = 10, state 1, in progress), row 1 is i =
		// 9 (state 0, cancelled), row 2 is i = 8 (state 2, ended).
		assertEquals("2024-05-11 09:00", row(list, 0, R.id.date_lesson));
		assertEquals("2024-05-11 11:00", row(list, 0, R.id.end_time_lesson));
		assertEquals("2", row(list, 0, R.id.hours_lesson));
		assertEquals("进行中", row(list, 0, R.id.state_lesson));
		assertEquals("已取消", row(list, 1, R.id.state_lesson));
		assertEquals("已结束", row(list, 2, R.id.state_lesson));
		loadMore(list);
		waitRows(list, 11);
		// The lone lesson on page two is the first one added.
		assertEquals("2024-05-01 09:00", row(list, 10, R.id.date_lesson));
		loadMore(list);
		waitForToast("已经到了最后一条了！状态码：0");
		assertEquals(0, list.getFooterViewsCount());
	}

	/** Each order state has its word; a coach without lessons is told so and keeps the load-more row. */
	@Test
	public void stateWordsAndNoLessonsYet() throws Exception {
		String phone = signedInCoach(1);
		String student = backend.addStudent("韩梅梅", newPhone(), null);
		// Index equals the order status, so words[s] is the label expected for status s.
		String[] words = { "未支付", "已支付", "已完结", "退款中", "已退款", "已取消" };
		for (int status = 0; status < words.length; status++) {
			backend.addOrder(phone, student, 50, 4, 10, status, 3);
		}
		MainActivity main = open(MainActivity.class);
		ListView orders = list(main, R.id.view_pager_main, 0);
		waitRows(orders, 6);
		for (int status = 0; status < words.length; status++) {
			// Orders are listed newest first, so status s, added at position s, shows at row 5 −
			// s.
			assertEquals(words[status], row(orders, 5 - status, R.id.state_order));
		}
		// The empty-lesson toast comes from the lesson page loading alongside the order page in
		// the pager.
		waitForToast("还没有数据哟！");
		ListView lessons = list(main, R.id.view_pager_main, 1);
		assertEquals(0, rows(lessons));
		// With no lessons the footer stays, unlike when the last page is reached, so the list
		// holds zero rows and one footer.
		assertEquals(1, lessons.getFooterViewsCount());
	}

	@Test
	public void orderDetailAndCallButton() throws Exception {
		String phone = signedInCoach(1);
		String studentPhone = newPhone();
		// Price 80, 10 hours, discount 8 (tenths): total 80 × 10 = 800.00, paid 800 × 0.8 =
		// 640.00.
		String order = backend.addOrder(phone, backend.addStudent("赵敏", studentPhone, null), 80, 10, 8, 1, 2);
		backend.addLesson(order, "2024-06-01 09:00", "2024-06-01 11:00", 2, 2);
		backend.addLesson(order, "2024-06-02 09:00", "2024-06-02 11:00", 2, 1);
		OrderDetailActivity detail = openDetailFromList();
		assertEquals("80.00", text(detail, R.id.sinlgeprice_orderdetail));
		assertEquals("10", text(detail, R.id.tv_total_hours_orderdetail));
		// Two lessons exist but the test expects 2 used hours, not 4.
		assertEquals("2", text(detail, R.id.tv_already_orderdetail));
		assertEquals("8", text(detail, R.id.zhekou));
		assertEquals("800.00", text(detail, R.id.totalprice_orderdetail));
		assertEquals("640.00", text(detail, R.id.shifu_orderdetail));
		// The order's last argument, 2, is expected to show as the coach-visits type.
		assertEquals("教练上门", text(detail, R.id.lesson_type_orderdetail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_del).getVisibility());
		click(detail, R.id.btn_del);
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + studentPhone, call.getDataString());
	}

	/** The call button only for paid and finished orders; contacting the student needs a signed-in coach. */
	@Test
	public void callButtonStatesAndContactSignedOut() throws Exception {
		String phone = signedInCoach(1);
		String student = backend.addStudent("周芷若", newPhone(), null);
		// Opens the detail directly for each status 0 to 5, passing the status as a string extra
		// the way the list does.
		for (int status = 0; status <= 5; status++) {
			Intent intent = new Intent().putExtra("order_id", backend.addOrder(phone, student, 60, 2, 10, status, 1))
					.putExtra("status", String.valueOf(status));
			OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
			// Only statuses 1 and 2 show the call button; all others hide it with GONE.
			assertEquals("status " + status, status == 1 || status == 2 ? View.VISIBLE : View.GONE,
					detail.findViewById(R.id.btn_del).getVisibility());
		}
		// An empty stored password makes the contact button treat the coach as signed out.
		MyPreference.getInstance(app()).setPassword("");
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent()
				.putExtra("order_id", backend.addOrder(phone, student, 60, 2, 10, 1, 1)).putExtra("status", "1"));
		click(detail, R.id.btn_connect);
		waitForToast("登录异常，请重新登录。");
		waitForStart(LoginActivity.class);
	}

	@Test
	public void contactStudentThenSystemMessages() throws Exception {
		String phone = signedInCoach(0);
		String studentPhone = newPhone();
		backend.addOrder(phone, backend.addStudent("张无忌", studentPhone, null), 90, 5, 10, 1, 3);
		OrderDetailActivity detail = openDetailFromList();
		click(detail, R.id.btn_connect);
		Intent intent = waitForStart(ChatActivity.class);
		// The chat peer id is the student's phone with "3" appended, matching the 3 given as
		// addOrder's last argument here.
		assertEquals(studentPhone + "3", intent.getStringExtra("userId"));
		ChatActivity chat = open(ChatActivity.class, intent);
		assertEquals("张无忌", text(chat, R.id.title));
		type(chat, R.id.et_chat_msg, "明天九点上课");
		click(chat, R.id.btn_chat_send);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
		// A sent message appears as the last row with the "me" prefix, and the input box is
		// cleared.
		assertEquals("我：明天九点上课", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
		assertEquals("", text(chat, R.id.et_chat_msg));

		SystemInfoActivity system = open(SystemInfoActivity.class);
		ListView conversations = list(system, R.id.view_pager_system, 0);
		// The conversation may not be first, so every row is scanned and the last match is kept;
		// −1 means not found.
		int at = -1;
		for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
			if ((studentPhone + "3：明天九点上课").equals(conversations.getAdapter().getItem(i))) {
				at = i;
			}
		}
		assertTrue("conversation listed", at >= 0);
		conversations.performItemClick(null, at, at);
		// Reopening the conversation must show the same message again, so history survives leaving
		// the chat.
		ChatActivity again = open(ChatActivity.class, waitForStart(ChatActivity.class));
		ListView shown = (ListView) again.findViewById(R.id.lv_chat);
		assertEquals("我：明天九点上课", shown.getAdapter().getItem(shown.getAdapter().getCount() - 1));
	}

	/** MainActivity's order list, its first row tapped, and the detail it opens once loaded. */
	private OrderDetailActivity openDetailFromList() throws Exception {
		// The first page must be loaded before row 0 exists to be tapped.
		ListView list = list(open(MainActivity.class), R.id.view_pager_main, 0);
		waitRows(list, 1);
		// A fresh row view from the adapter is clicked, because the row's own click listener opens
		// the detail.
		list.getAdapter().getView(0, null, list).performClick();
		final OrderDetailActivity detail = open(OrderDetailActivity.class, waitForStart(OrderDetailActivity.class));
		// The detail loads its order asynchronously, and the student name being non-empty marks
		// that the load finished.
		waitFor("order detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.stu_name_orderdetail).length() > 0;
			}
		});
		return detail;
	}

	/** The list of the pager's page (FragmentPagerAdapter tags its fragments by pager id and position). */
	private static ListView list(FragmentActivity a, int pager, int page) {
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page)
				.getView().findViewById(R.id.listview);
	}

	private static int rows(ListView list) {
		// The load-more footer is counted by the adapter, so it is subtracted to get item rows
		// only.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the load-more row below the items. */
	private static void loadMore(ListView list) {
		// The footer sits right after the items, so its adapter position equals the item count.
		list.getAdapter().getView(rows(list), null, list).performClick();
	}
}
