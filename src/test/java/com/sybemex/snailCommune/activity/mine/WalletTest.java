/*
 * Exercises the wallet screens for a freshly registered user and for seed users 10001, 10002 and
 * 10003. Shown figures are checked against the user records read from StandIn.server().
 * logInNewUser registers a user with three server calls and keeps the returned uid in
 * LoginManager, and openWallet may switch user before launching MyWalletActivity. The withdrawal
 * test first waits for the push device id to reach the server, so the push sent after the
 * withdrawal can refresh the open cash page.
 */
package com.sybemex.snailCommune.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.mine.withdrawAccount.SelectAccountToWithdrawActivity;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The wallet: balances, cash and oil drop history, prizes, withdrawal accounts and withdrawals (the backend's push refreshes the open cash page). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** registers the mobile on the stand-in as the app would and logs in as that user */
	private void logInNewUser(String mobile) throws Exception {
		// Requests a code, then logs in with the code the server last issued for that number, then
		// registers a nickname. The uid is taken from the JSON reply with a regex, and the test
		// stops if find() fails.
		StandIn.call("/system/getVerifyCode", "{\"mobile\":\"" + mobile + "\"}");
		StandIn.call("/user/loginByPhone", "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + StandIn.server().lastVerifyCode(mobile) + "\"}");
		Matcher uid = Pattern.compile("\"uid\":(\\d+)").matcher(StandIn.call("/user/doRegUserMsg", "{\"mobile\":\"" + mobile + "\",\"nickname\":\"新人" + mobile + "\"}"));
		assertTrue(uid.find());
		new LoginManager(app).setUid(uid.group(1));
	}

	private void openWallet(String uid) throws Exception {
		// A null uid keeps whoever is logged in, as after logInNewUser.
		if (uid != null) {
			new LoginManager(app).setUid(uid);
		}
		screens.launch(new Intent(app, MyWalletActivity.class));
		screens.settle(1000);
	}

	private Map<String, Object> user(String mobile) {
		return StandIn.server().userByMobile(mobile);
	}

	@Test
	public void newUserHasNothingAndASeedUserOpensCashOilAndPrizes() throws Exception {
		logInNewUser("13900000401");
		openWallet(null);
		assertTrue(screens.texts().contains("我的钱包 | 现金 | 0.0 | 油滴 | 0 | 奖品 | 0"));
		screens.tap("cash_ll");
		// A new user has no cash rows, so asking to withdraw shows the low-balance toast.
		assertEquals(0, ((ListView) screens.view("cash_detail")).getCount());
		screens.tap("rightTV");
		assertEquals("您的余额不足，无法提现", ShadowToast.getTextOfLatestToast());

		openWallet("10001");
		// The shown cash is the server's totalMoney passed through floatValue and String.valueOf,
		// so a stored 10 shows as "10.0".
		assertEquals(String.valueOf(((Number) user("13800000001").get("totalMoney")).floatValue()), ((TextView) screens.view("cash_txt")).getText().toString());
		assertEquals("2", ((TextView) screens.view("prize_txt")).getText().toString());
		screens.tap("cash_ll");
		assertTrue(screens.texts().contains("+10.0 | 邀请好友奖励"));
		screens.tap("back_img");
		screens.tap("oil_ll");
		// Only the check-in label and the separator after it are matched, not what follows.
		assertTrue(screens.texts().contains("签到奖励 | " ));
		screens.tap("back_img");
		screens.tap("prize_ll");
		assertTrue(screens.texts().contains("车载手机支架 | 兑换时间: | 2016-05-01 10:00 | 免费洗车券 | 兑换码: | XC8K93"));
		screens.tapText("免费洗车券");
		assertEquals(PrizeDetailActivity.class, screens.current().getClass());
		assertTrue(screens.texts().contains("免费洗车券 | XC8K93 | 有效期30天"));
	}

	@Test
	public void oilPageOpenedFromAPushRefreshesTheUser() throws Exception {
		new LoginManager(app).setUid("10002");
		// With the refreshUserInfo extra, the oil page refreshes the user, so the nickname and the
		// oil count must then match the server.
		screens.launch(new Intent(app, MyOilActivity.class).putExtra("com.sybemex.snailCommune.refreshUserInfo", true));
		screens.settle(1500);
		assertEquals("蜗牛二号", new LoginManager(app).getNickName());
		// totalGasNum is compared in its String.valueOf form.
		assertEquals(String.valueOf(user("13800000002").get("totalGasNum")), ((TextView) screens.view("oil_count_txt")).getText().toString());
	}

	@Test
	public void accountsAreAddedEditedAndDeletedAndABlankNameIsRefused() throws Exception {
		logInNewUser("13900000402");
		screens.launch(new Intent(app, EditProfileActivity.class));
		screens.settle(500);
		screens.tap("edit_profile_textdrawer_withdraw_account");
		screens.tap("rightTV");
		screens.type("name_edt", "张三");
		screens.type("account_edt", "zhangsan@example.com");
		screens.tap("rightTV");
		screens.settle(500);
		assertTrue(screens.texts().contains("张三 | 支付宝 | zhangsan@example.com"));
		screens.tapText("张三");
		screens.type("name_edt", "张小三");
		screens.tap("rightTV");
		screens.settle(500);
		assertTrue(screens.texts().contains("张小三 | 支付宝 | zhangsan@example.com"));
		screens.longPressText("张小三");
		screens.tap("confirm_btn");
		screens.settle(500);
		assertEquals("删除账号成功", ShadowToast.getTextOfLatestToast());
		assertFalse(screens.texts().contains("张小三"));

		screens.tap("rightTV");
		// A name made of a single space makes adding the account fail with the add-failed toast.
		screens.type("name_edt", " ");
		screens.type("account_edt", "zhangsan@example.com");
		screens.tap("rightTV");
		screens.settle(500);
		assertEquals("添加账号失败", ShadowToast.getTextOfLatestToast());
	}

	private void openWithdrawAndAddAccount(String uid) throws Exception {
		openWallet(uid);
		screens.tap("cash_ll");
		screens.tap("rightTV");
		screens.settle(500);
		assertEquals(SelectAccountToWithdrawActivity.class, screens.current().getClass());
		screens.tap("rightTV");
		screens.type("name_edt", "李四");
		// The uid goes into the account text so each user's account differs, and the cash row
		// checked later quotes it.
		screens.type("account_edt", "lisi" + uid + "@example.com");
		screens.tap("rightTV");
		screens.settle(500);
	}

	@Test
	public void withdrawalTakesTheCashAndTheFeeAndTooFewOilDropsIsRefused() throws Exception {
		// The record is read before the withdrawal, and its balance and oil count supply the
		// expected values.
		Map<String, Object> before = user("13800000001");
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, MainActivity.class));
		// Push starts after MainActivity. settleUntil waits until the server's pushDeviceId equals
		// the device id LoginManager holds.
		PushManager.getInstance().initialize(app);
		screens.settleUntil(() -> new LoginManager(app).getDevId().equals(user("13800000001").get("pushDeviceId")));
		openWithdrawAndAddAccount("10001");
		// the push's LoginManager is held weakly by its handler: no collection is due while its answer comes
		System.gc();
		screens.tap("submit_btn");
		screens.settle(500);
		// After submit the app is on MyCashActivity, and its amount reads 0.0 only once the push
		// refresh has arrived.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现申请已提交"));
		assertEquals(MyCashActivity.class, screens.current().getClass());
		screens.settleUntil(() -> "0.0".equals(((TextView) screens.view("amount")).getText().toString()));
		assertEquals(0.0, ((Number) user("13800000001").get("totalMoney")).doubleValue(), 0);
		// The withdrawal costs 30 oil drops, so the stored count must fall by exactly 30.
		assertEquals(((Number) before.get("totalGasNum")).longValue() - 30, ((Number) user("13800000001").get("totalGasNum")).longValue());
		openWallet("10001");
		screens.tap("cash_ll");
		// The history row shows the old balance as a negative amount and names the account it went
		// to.
		assertTrue(screens.texts().contains("-" + ((Number) before.get("totalMoney")).floatValue() + " | 提现至支付宝lisi10001@example.com"));

		openWithdrawAndAddAccount("10003");
		// User 10003 holds 20 drops, below the 30 needed, so the page says so and submit is not
		// clickable.
		assertTrue(screens.texts().contains("当前油量20，本次提现需消耗30"));
		assertFalse(screens.view("submit_btn").isClickable());
	}

	@Test
	public void withoutServerTheWalletOpensTheNoSignalPage() throws Exception {
		// The whole flow runs offline, including the MainActivity launch.
		StandIn.offline(() -> {
			new LoginManager(app).setUid("10001");
			screens.launch(new Intent(app, MainActivity.class));
			openWallet(null);
			assertEquals(NosignalActivity.class, screens.current().getClass());
		});
	}
}
