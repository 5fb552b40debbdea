/*
 * Walks a new mobile through login into CompleteDataActivity, then fills the registration form as
 * a user would, using Screens taps, typing and answers for other apps. completeData brings each
 * test to the form; chooseMale and chooseRegion fill two of its fields through GenderDialog and
 * SelectPlaceActivity. Results are read from the form's views and fields, from toasts, from
 * StandIn.server()'s user and file records, and from LoginManager. Each test uses a different
 * mobile number so that it reaches the form as a new user.
 */
package com.sybemex.snailCommune.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Registration of a new mobile (CompleteDataActivity with GenderDialog, PhotoDialog) and the region picker (SelectPlaceActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@After
	public void noLocation() {
		// These Variable fields are static and outlive a test. regionHeaderOffersTheCurrentCity
		// sets province and city, which the region picker shows in its header.
		Variable.province = "";
		Variable.city = "";
		Variable.provinceCode = "";
		Variable.cityCode = "";
	}

	/** Logs in with a mobile the server does not know, which opens the registration form. */
	private CompleteDataActivity completeData(String mobile) throws Exception {
		screens.launch(new Intent(app, LoginActivity.class));
		screens.type("phone_edt", mobile);
		screens.tap("verify_txt");
		// Gives the code request time to reach the server before lastVerifyCode reads it.
		screens.settle(1000);
		screens.type("verification_code_edt", StandIn.server().lastVerifyCode(mobile));
		screens.tap("ensure_btn");
		// settle returns the top screen after following what login started; the assert stops the
		// test here if login led anywhere but the form.
		Activity form = screens.settle(1500);
		assertEquals(CompleteDataActivity.class, form.getClass());
		return (CompleteDataActivity) form;
	}

	private void chooseMale() throws Exception {
		// boyLL is found in the showing dialog first; the server later stores sex 1 for it.
		screens.tap("sex_ll");
		screens.tap("boyLL");
	}

	private void chooseRegion(String province, String city) throws Exception {
		screens.tap("place_ll");
		// Each tapText waits on a settle so that the province list, then the city list, is showing
		// before its text is searched; tapping the city returns to the form.
		screens.settle(1000);
		screens.tapText(province);
		screens.settle(1000);
		screens.tapText(city);
	}

	private String text(String idName) {
		return ((TextView) screens.view(idName)).getText().toString();
	}

	@Test
	public void newUserRegistersWithNicknameSexRegionAndAlbumAvatarAndLandsOnMain() throws Exception {
		completeData("13900000077");
		screens.type("nickname_edt", "新来的蜗牛");
		chooseMale();
		chooseRegion("广东省", "深圳市");
		assertEquals("广东省 深圳市", text("place_txt"));

		// The album pick and then the crop of the picked uri each land at external.get(0), because
		// answerExternal removes the request it answers.
		screens.tap("head_img");
		screens.tap("album_ll");
		assertEquals(Intent.ACTION_PICK, screens.external.get(0).intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		screens.answerExternal(Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = screens.external.get(0).intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop answer carries the bitmap as its data extra, and the form saves it as the head
		// image file.
		screens.answerExternal(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(new File(FusionCode.SDCARD_FILE_PATH, CompleteDataActivity.USER_HEAD_IMG).exists());

		screens.tap("register_txt");
		// 3000 ms covers the avatar upload and the registration before MainActivity is expected on
		// top.
		assertEquals(MainActivity.class, screens.settle(3000).getClass());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.workerLooping());
		assertTrue(LoginActivity.getInstance().isFinishing());
		Map<String, Object> user = StandIn.server().userByMobile("13900000077");
		assertEquals("新来的蜗牛", user.get("nickname"));
		// Male is stored as 1; the region codes are those of the province and city chosen.
		assertEquals(1, user.get("sex"));
		assertEquals("440000", user.get("provinceCode"));
		assertEquals("440300", user.get("cityCode"));
		String head = String.valueOf(user.get("headPicUrl"));
		assertTrue(head, head.contains("/snail/file/head/"));
		// Cuts everything up to and including "/snail/file/" (12 characters), leaving the stored
		// path to look up on the server.
		assertNotNull(head, StandIn.server().file(head.substring(head.indexOf("/snail/file/") + 12)));
		LoginManager login = new LoginManager(app);
		// LoginManager now holds the new uid and mobile, so the app is logged in as the registered
		// user.
		assertEquals(String.valueOf(user.get("uid")), login.getUid());
		assertEquals("13900000077", login.getMobile());
	}

	@Test
	public void cameraPictureIsCroppedIntoTheAvatar() throws Exception {
		completeData("13900000078");
		screens.tap("head_img");
		screens.tap("take_photo_ll");
		// The camera intent names its output file. The test writes to that file itself, as the
		// camera app would, then answers without data.
		Intent camera = screens.external.get(0).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		screens.answerExternal(Activity.RESULT_OK, null);
		Intent crop = screens.external.get(0).intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
		// The crop asks for an output 300 wide, matching the bitmap returned below.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		screens.answerExternal(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The file grew past the four bytes written above, so the cropped image was written over
		// it.
		assertTrue(photo.length() > 4);
	}

	@Test
	public void regionListsProvincesThenThatProvincesCitiesAndReturnsTheChoice() throws Exception {
		CompleteDataActivity form = completeData("13900000079");
		screens.tap("place_ll");
		screens.settle(1000);
		assertEquals(SelectPlaceActivity.class, screens.current().getClass());
		// texts() joins visible texts with " | ", so "| name |" matches a whole label, not part of
		// a longer one.
		assertTrue(screens.texts(), screens.texts().contains("| 江苏省 |"));
		assertFalse(screens.texts(), screens.texts().contains("苏州市"));
		screens.tapText("江苏省");
		screens.settle(1000);
		assertTrue(screens.texts(), screens.texts().contains("| 南京市 | 无锡市 | 苏州市"));
		assertFalse(screens.texts(), screens.texts().contains("深圳市"));
		screens.tapText("苏州市");
		// Tapping the city finishes the picker; Screens.follow pops it, hands its result to the
		// form and resumes the form.
		assertEquals(form, screens.current());
		assertEquals("江苏省 苏州市", text("place_txt"));
		assertEquals("320000", form.provinceCode);
		assertEquals("320500", form.cityCode);
	}

	@Test
	public void regionHeaderOffersTheCurrentCity() throws Exception {
		CompleteDataActivity form = completeData("13900000080");
		// Set after the form opens but before the picker starts, so the picker's header shows this
		// city; the After method clears it.
		Variable.province = "广东省";
		Variable.city = "深圳市";
		screens.tap("place_ll");
		screens.settle(1000);
		assertEquals("广东省 深圳市", text("placeTV"));
		// Tapping the header returns at once with the current city, with the same codes as picking
		// it from the list.
		screens.tap("placeTV");
		assertEquals(form, screens.current());
		assertTrue(text("place_txt"), text("place_txt").endsWith("深圳市"));
		assertEquals("440000", form.provinceCode);
		assertEquals("440300", form.cityCode);
	}

	@Test
	public void takenNicknameIsRefusedWithItsMessage() throws Exception {
		completeData("13900000081");
		// A nickname the server already holds: registering shows the refusal toast, stays on the
		// form, saves no user and leaves the uid empty.
		screens.type("nickname_edt", "蜗牛一号");
		chooseMale();
		chooseRegion("四川省", "成都市");
		screens.tap("register_txt");
		screens.settle(2000);
		assertEquals("昵称已被使用，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(CompleteDataActivity.class, screens.current().getClass());
		assertNull(StandIn.server().userByMobile("13900000081"));
		assertEquals("", new LoginManager(app).getUid());
	}

	@Test
	public void registerStaysDisabledUntilNicknameRegionAndSexAreFilled() throws Exception {
		completeData("13900000082");
		assertFalse(screens.view("register_txt").isClickable());
		screens.type("nickname_edt", "还差两项");
		chooseRegion("湖北省", "武汉市");
		assertFalse(screens.view("register_txt").isClickable());
		// While register_txt is unclickable, press walks up to its parents instead; the null user
		// below shows that no registration went out.
		screens.tap("register_txt");
		screens.settle(1000);
		assertNull(StandIn.server().userByMobile("13900000082"));
		chooseMale();
		assertTrue(screens.view("register_txt").isClickable());
		// Clearing the nickname after all three fields are set makes it unclickable again.
		screens.type("nickname_edt", "");
		assertFalse(screens.view("register_txt").isClickable());
	}
}
