/*
 * Checks the login screen: requesting an SMS code, logging in with it, and leaving with the back
 * key. Each test starts on a freshly launched LoginActivity, types into fields by view id and
 * reads back the code the server recorded for the mobile. Results are read from the screen on top,
 * the latest toast and the uid and mobile that LoginManager stores, which stays empty after a
 * refused login.
 */
package com.sybemex.snailCommune.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import snailserver.SnailServer;

/** Login by phone and SMS code, and leaving from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static {
		// Runs at class load, before the server field below is initialised.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final SnailServer server = StandIn.server();
	private final Screens screens = new Screens();

	@Before
	public void openLogin() throws Exception {
		// Every test starts on a new login screen given half a second to settle.
		screens.launch(new Intent(app, LoginActivity.class));
		screens.settle(500);
	}

	private String requestCode(String mobile) throws Exception {
		screens.type("phone_edt", mobile);
		screens.tap("verify_txt");
		screens.settle(1000);
		// Returns the code the server recorded for this mobile, or null when no code was sent, as
		// the refused cases expect.
		return server.lastVerifyCode(mobile);
	}

	private void logIn(String code) throws Exception {
		screens.type("verification_code_edt", code);
		screens.tap("ensure_btn");
		screens.settle(1500);
	}

	@Test
	public void elevenDigitPhoneGetsACodeAndTheButtonCountsDown() throws Exception {
		// A sent code is exactly four digits.
		assertTrue(requestCode("13800000001").matches("\\d{4}"));
		assertEquals("短信验证码已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) screens.view("verify_txt")).getText().toString().startsWith("重新获取("));
		// While the countdown runs the button cannot be tapped again.
		assertFalse(screens.view("verify_txt").isClickable());
	}

	@Test
	public void shortPhoneIsRefusedAndAPhoneTheServerRefusesIsNotSent() throws Exception {
		// Seven digits are refused on the phone itself, so no code reaches the server.
		assertNull(requestCode("1380000"));
		assertEquals("请输入十一位手机号", ShadowToast.getTextOfLatestToast());
		// Eleven digits starting with 2 get past the length check but the server refuses to send.
		assertNull(requestCode("23800000001"));
		assertEquals("发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// With no code sent, no countdown starts and the button stays tappable.
		assertTrue(screens.view("verify_txt").isClickable());
	}

	@Test
	public void registeredPhoneLandsOnMainWithUidAndMobileStored() throws Exception {
		logIn(requestCode("13800000001"));
		assertEquals(MainActivity.class, screens.current().getClass());
		// Main is opened with the action that makes it reload the home tab's data.
		assertEquals("reload_home_fragment_data", screens.current().getIntent().getAction());
		LoginManager loginManager = new LoginManager(app);
		assertEquals("10001", loginManager.getUid());
		assertEquals("13800000001", loginManager.getMobile());
	}

	@Test
	public void newPhoneGoesToCompleteData() throws Exception {
		logIn(requestCode("13900000055"));
		assertEquals(CompleteDataActivity.class, screens.current().getClass());
		assertEquals("13900000055", screens.current().getIntent().getStringExtra("phone"));
		// An unknown mobile goes to the registration form with the number passed along, and no uid
		// is stored yet.
		assertEquals("", new LoginManager(app).getUid());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String code = requestCode("13800000001");
		// Picks whichever of 0000 and 1111 differs from the real code, so the login is always
		// wrong.
		logIn(code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, screens.current().getClass());
		assertEquals("", new LoginManager(app).getUid());
	}

	@Test
	public void withoutServerLoginSaysNetworkError() throws Exception {
		StandIn.offline(() -> {
			screens.type("phone_edt", "13800000001");
			// No code is requested here; the login itself must fail on the network.
			logIn("1234");
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void secondBackWithinTwoSecondsLeaves() throws Exception {
		screens.current().onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(screens.current().isFinishing());
		// The second press follows the first at once, well inside the two-second window.
		screens.current().onBackPressed();
		assertTrue(screens.current().isFinishing());
	}
}
