/*
 * Drives the traffic-violation screens through scripted taps and checks both the screen texts and
 * the orders recorded by the server from StandIn.server(). Each test sets a user id, opens
 * SearchIllegalActivity as that user, runs step scripts through Screens and then compares visible
 * texts, toasts and the newest order. Order status values are read from the server: 0 after a
 * failed payment, 1 after cancelling and 2 after a paid order.
 */
package com.sybemex.snailCommune.activity.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.IllegalRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Traffic violations (an older version's screens, started directly): cars, their violations, proxy-payment orders. */
@RunWith(RobolectricTestRunner.class)
public class IllegalTest {
	static {
		// Called when the class loads, before the instance fields below are initialised or any
		// test runs.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/**
	 * The uid is stored before the launch so the screen opens as that user, and the one-second
	 * settle lets its first load finish.
	 */
	private void openAs(String uid) throws Exception {
		new LoginManager(app).setUid(uid);
		screens.launch(new Intent(app, SearchIllegalActivity.class));
		screens.settle(1000);
	}

	private Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = StandIn.server().againstOrders();
		// The newest order is the last in the list; an empty list makes this get(-1) and throw.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void carIsAddedAndItsChosenViolationsOrderedUnpaidThenTheOrderIsCancelled() throws Exception {
		openAs("10001");
		// Adds a car: plate typed, city picked from the list after it loads, engine number typed,
		// then saved.
		screens.run("right_img;text:添加车辆;vehicle_num_edit=沪A12345;city_ll;wait:1000;text:上海市;motor_num_edit=123456;text:保存;wait:1000");
		// The row shows 3 violations for this plate totalling 450.0.
		assertTrue(screens.texts().contains("3 | 沪A12345 | 450.0"));
		screens.run("text:沪A12345;wait:1000;text:违反禁令标志指示;text:不按导向车道行驶");
		// The two chosen violations come to 350.0; the 20.0 service fee brings the total to 370.0.
		assertTrue(screens.texts().contains("违章金额¥350.0+服务费¥20.0 | 合计：¥370.0"));
		screens.run("ensure_txt;pay_txt;wait:1000");
		assertTrue(screens.texts().contains("支付失败"));
		assertEquals(0, lastOrder().get("orderStatus"));
		// The ids of the two chosen violations, in the order they were picked.
		assertEquals(Arrays.asList(1, 2), lastOrder().get("againstIds"));
		screens.run("confirm_btn;back;wait:1000");
		assertTrue(screens.texts().contains("不按导向车道行驶 | 待付款"));
		screens.run("right_img;text:我的订单;wait:1000");
		assertTrue(screens.texts().contains("沪A12345 | ￥370.0 | 待付款"));
		screens.run("text:沪A12345;cancel_txt;text:确认;wait:1000");
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lastOrder().get("orderStatus"));
		screens.run("back");
		assertTrue(screens.texts().contains("沪A12345 | ￥370.0 | 已取消"));
	}

	@Test
	public void orderIsPaidOnlyWhenThePaymentServiceSaysSo() throws Exception {
		new IllegalRequest().addVehicle(10002, "京A66666", "110100", "A1B2C3D4", "", "", new Handler());
		openAs("10002");
		StandIn.server().setFinesPaid(true);
		try {
			// select_all_txt picks every violation of the car before ordering.
			screens.run("text:京A66666;wait:1000;select_all_txt;ensure_txt;pay_txt;wait:1000");
		} finally {
			// Reset in finally so the paid setting does not outlive this test, even when the
			// script fails.
			StandIn.server().setFinesPaid(false);
		}
		assertTrue(screens.texts().contains("支付成功"));
		// Status 2 marks an order the payment service reported as paid, unlike the 0 left by a
		// failed payment.
		assertEquals(2, lastOrder().get("orderStatus"));
		screens.run("confirm_btn;wait:1000");
		assertEquals(OrderActivity.class, screens.current().getClass());
		assertTrue(screens.texts().contains("京A66666 | ￥210.0 | 处理中"));
	}

	@Test
	public void plateTheServerRefusesIsNotAddedAndACarIsDeleted() throws Exception {
		// This plate already exists for user 10003 when the form submits it again below.
		new IllegalRequest().addVehicle(10003, "粤B88888", "440300", "", "123456", "", new Handler());
		openAs("10003");
		screens.run("right_img;text:添加车辆;vehicle_num_edit=粤B88888;city_ll;wait:1000;text:深圳市;frame_num_edit=654321;text:保存;wait:1000");
		assertEquals("车牌号不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(AddCarActivity.class, screens.current().getClass());
		// After leaving the refused form, the car added above is opened and deleted, which empties
		// the list.
		screens.run("back;wait:1000;text:粤B88888;wait:1000;text:删除车辆;text:确认;wait:1000");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screens.texts().contains("还没有添加车辆"));
	}

	@Test
	public void withoutServerTheViolationsAreNotRefreshed() throws Exception {
		// The screen is opened inside StandIn.offline, so its refresh is expected to end in the
		// failure toast.
		StandIn.offline(() -> openAs("10001"));
		assertEquals("违章信息刷新失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
