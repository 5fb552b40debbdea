/*
 * Registers a new user through LoginActivity with invitor id 10003, then opens that inviter's
 * InviteFriendActivity. It checks the invite count, the oil drops both sides received, and the
 * text put into the share. The registration is a single Screens.run script that fills fields, taps
 * buttons and waits for the asynchronous requests between steps.
 */
package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends: the invite ID, what the invitations earned, and sharing the invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Test
	public void aFriendRegisteringWithTheInviteIdIsCountedRewardedAndTheInvitationIsShared() throws Exception {
		String mobile = "13900000151";
		screens.launch(new Intent(app, LoginActivity.class));
		// The waits after requesting the code, confirming and picking each place let each
		// asynchronous step finish before the next field is used.
		screens.run("phone_edt=" + mobile + ";verify_txt;wait:1000;verification_code_edt=sms:" + mobile
				+ ";ensure_btn;wait:1500;nickname_edt=受邀的蜗牛;invitor_id_edt=10003;sex_ll;boyLL;place_ll;wait:1000;"
				+ "text:江苏省;wait:1000;text:苏州市;register_txt;wait:2000");
		assertEquals(MainActivity.class, screens.current().getClass());
		// assertEquals compares a boxed Integer 120 with the map value, so the server must store
		// the total as an Integer; a Long holding 120 would fail.
		assertEquals(120, StandIn.server().userByMobile("13800000003").get("totalGasNum"));
		assertEquals(100, StandIn.server().userByMobile(mobile).get("totalGasNum"));

		new LoginManager(app).setUid("10003");
		screens.launch(new Intent(app, InviteFriendActivity.class));
		screens.settle(1000);
		// The texts are passed as the failure message so a mismatch shows the whole screen.
		assertTrue(screens.texts(), screens.texts().contains("成功邀请 1 人 | 获得油滴 100 | 注册成功后你和你的朋友都将获得额外的100油滴奖励。 | 您的邀请ID是10003"));
		screens.tap("invite_txt");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share controller's WeChat media must carry the inviter's id in its text.
		assertTrue(ShareUtil.getInstance().getController().getEntity().getMedia(SHARE_MEDIA.WEIXIN).toString()
				.contains("邀请ID是10003"));
	}
}
