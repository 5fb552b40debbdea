/*
 * Robolectric tests of the "mine" pages reached from MyActivity for seed users 10004 and 10005,
 * each driven through Screens by tapping view ids or texts and answering camera and album
 * requests. Most tests open the user's own page first with myPage, move on through rightTV to the
 * edit page, and end by checking both the screen text and the StandIn server's stored user map.
 * Photo flows either put a bitmap in the result intent or write a JPEG to the EXTRA_OUTPUT file
 * that the page asked for. LoginManager is read back after saves to prove the local session was
 * updated along with the server.
 */
package com.sybemex.snailCommune.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.address.AddOrEditAddressActivity;
import com.sybemex.snailCommune.activity.address.AddressListActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The "mine" pages of the seed users 10004 and 10005: profile, editing, tags, phone, car, friends, topics, events, addresses, QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** Logged in as uid, opens the user's own page as the side menu's header does. */
	private void myPage(String uid) throws Exception {
		new LoginManager(app).setUid(uid);
		screens.launch(new Intent(app, MyActivity.class));
		// The wait lets the profile answer fill in the header and counters before any assertion or
		// tap.
		screens.settle(1500);
	}

	/**
	 * Each profile row is a compound view, so the EditText is found by its inner id
	 * text_drawer_edit under the row's own id.
	 */
	private void editRow(String row, String text) {
		((EditText) screens.view(row).findViewById(R.id.text_drawer_edit)).setText(text);
	}

	/**
	 * Callers must still answer the crop or clip request that the page raises after the album
	 * pick.
	 */
	private void pickFromAlbum() throws Exception {
		screens.tap("album_ll");
		screens.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	@Test
	public void myPageShowsTheProfileWithItsCounters() throws Exception {
		myPage("10004");
		String texts = screens.texts();
		assertTrue(texts, texts.contains("| 慢车道 |"));
		// Every counter reads 1 for user 10004, matching the one follow, one fan, one topic and
		// one event asserted across the other tests.
		assertTrue(texts, texts.contains("| 周末自驾，走走停停 | 关注 1 | 粉丝 1 | 话题 1 | 活动 1 | 江苏省苏州市"));
	}

	@Test
	public void friendsListWhomTheUserFollowsAndTheirFans() throws Exception {
		myPage("10004");
		screens.tap("attent_txt");
		screens.settle(1000);
		assertEquals(CarFriendActivity.class, screens.current().getClass());
		assertTrue(screens.texts(), screens.texts().contains("我的牛友 | 1 | 1 | 路边的蜗牛 |"));
	}

	@Test
	public void friendIsUnfollowedAndFollowedAgainFromTheirPageWhichShowsTheirTopicsAndEvents() throws Exception {
		myPage("10005");
		screens.tap("fans_txt");
		screens.settle(1000);
		// Opens the fan's page from the list by the name shown there.
		screens.tapText("慢车道");
		screens.settle(1000);
		assertEquals(OtherActivity.class, screens.current().getClass());
		screens.tap("attent_btn");
		// the profile refresh's LoginManager is held weakly by its handler: no collection is due while its answer comes
		System.gc();
		screens.tap("confirm_btn");
		screens.settle(1000);
		assertEquals("+关注", ((TextView) screens.view("attent_btn")).getText().toString());
		// The follow count kept in LoginManager must drop to 0 after the unfollow and return to 1
		// after following again, so the local session tracks the server.
		assertEquals(0, new LoginManager(app).getAttentionCount());
		screens.tap("attent_btn");
		System.gc();
		screens.tap("confirm_btn");
		screens.settle(1000);
		assertEquals(1, new LoginManager(app).getAttentionCount());
		assertEquals("取消关注", ((TextView) screens.view("attent_btn")).getText().toString());
		screens.tap("topic_txt");
		screens.settle(1000);
		assertTrue(screens.texts(), screens.texts().contains("| 周末去太湖，有一起的吗 |"));
		// Goes back to the friend's page so its events link can be tapped next.
		screens.tap("back_img");
		screens.tap("activity_txt");
		screens.settle(1000);
		assertTrue(screens.texts(), screens.texts().contains("| 太湖环湖自驾 |"));
	}

	@Test
	public void topicsAndEventsOfTheUser() throws Exception {
		myPage("10004");
		screens.tap("topic_txt");
		screens.settle(1000);
		assertEquals(MyTopicActivity.class, screens.current().getClass());
		assertTrue(screens.texts(), screens.texts().contains("| 周末去太湖，有一起的吗 |"));
		screens.tap("back_img");
		screens.tap("activity_txt");
		screens.settle(1000);
		assertTrue(screens.texts(), screens.texts().contains("我的活动 | 2027.01.01-01.02 | 太湖环湖自驾 | 苏州市吴中区"));
	}

	@Test
	public void editedProfileWithAvatarAndGalleryPhotoIsSavedAndShown() throws Exception {
		myPage("10005");
		// On MyActivity rightTV opens EditProfileActivity; on the edit page the same id saves, as
		// the later tap does.
		screens.tap("rightTV");
		editRow("edit_profile_textdrawer_signature", "新签名");
		screens.tap("edit_profile_textdrawer_gender");
		screens.tap("girlLL");
		screens.tap("edit_profile_textdrawer_hometown");
		screens.settle(1000);
		screens.tapText("浙江省");
		screens.settle(500);
		// Province then city; the homeCityCode asserted below is what the server stores for this
		// choice.
		screens.tapText("宁波市");
		screens.tap("edit_profile_textdrawer_avatar");
		pickFromAlbum();
		// The avatar crop is answered with a 300x300 bitmap in the "data" extra.
		screens.answerExternal(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		EditProfileActivity edit = (EditProfileActivity) screens.current();
		tapAddPhoto(edit);
		// The clip request names an output file in EXTRA_OUTPUT, so the test writes a 600x600 JPEG
		// there itself and then answers RESULT_OK with no data intent.
		Uri clipped = screens.external.get(0).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(new File(clipped.getPath()));
		Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		screens.answerExternal(Activity.RESULT_OK, null);
		tapAddPhoto(edit);
		// The second add is cancelled, which is why exactly one gallery photo must reach the
		// server.
		screens.answerExternal(Activity.RESULT_CANCELED, null);
		screens.tap("rightTV");
		screens.settle(2000);
		assertEquals(MyActivity.class, screens.current().getClass());
		assertTrue(screens.texts(), screens.texts().contains("| 新签名 |"));
		Map<String, Object> user = StandIn.server().user(10005);
		assertEquals("新签名", user.get("signature"));
		assertEquals(2, user.get("sex"));
		assertEquals("330200", user.get("homeCityCode"));
		String head = String.valueOf(user.get("headPicUrl"));
		assertTrue(head, head.contains("/snail/file/head/10005_"));
		List<?> gallery = (List<?>) user.get("userGalleryLst");
		assertEquals(1, gallery.size());
		String photo = String.valueOf(((Map<?, ?>) gallery.get(0)).get("picUrl"));
		// "/snail/file/" is 12 characters, so adding 12 to its index gives the server's file key;
		// a non-empty file proves the photo bytes were uploaded, not just a URL.
		assertTrue(StandIn.server().file(photo.substring(photo.indexOf("/snail/file/") + 12)).length > 0);
		assertTrue(new LoginManager(app).getUserGallery().contains(photo));
	}

	/** touches the gallery's add slot, under the layer that takes the touches, and picks a photo to clip */
	private void tapAddPhoto(EditProfileActivity edit) throws Exception {
		// The add slot is the second-to-last child and the last child is a layer lying over it, so
		// touches go to that layer at the slot's centre; a slot with left 200 and width 100 gives
		// x 250.
		View add = edit.galleryGridview.getChildAt(edit.galleryGridview.getChildCount() - 2);
		View above = edit.galleryGridview.getChildAt(edit.galleryGridview.getChildCount() - 1);
		float x = add.getLeft() + add.getWidth() / 2f;
		float y = add.getTop() + add.getHeight() / 2f;
		above.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down at time 0 and an up 50 ms later at the same point form a tap.
		above.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		screens.settle(300);
		// Picking from the album raises the clip request that the caller answers.
		pickFromAlbum();
	}

	@Test
	public void takenNicknameIsRefusedAndTheFormStays() throws Exception {
		myPage("10005");
		screens.tap("rightTV");
		// This nickname already belongs to another seed user, so saving must fail with a toast and
		// leave the form open.
		editRow("edit_profile_textdrawer_nickname", "蜗牛一号");
		screens.tap("rightTV");
		screens.settle(1500);
		assertEquals("昵称已被使用，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(EditProfileActivity.class, screens.current().getClass());
		assertNotEquals("蜗牛一号", StandIn.server().user(10005).get("nickname"));
	}

	@Test
	public void pickedAndOwnTagsAreSavedAndShown() throws Exception {
		myPage("10005");
		screens.tap("rightTV");
		screens.tap("edit_profile_fl_tip_tag");
		screens.settle(1000);
		screens.tapText("钓鱼");
		screens.tap("taglist_create_button");
		// Creates an own tag beside the picked one; rightTV confirms it, back_img leaves the tag
		// list and the last rightTV saves the profile.
		screens.type("edit_text_edt", "爱洗车");
		screens.tap("rightTV");
		screens.tap("back_img");
		screens.tap("rightTV");
		screens.settle(2000);
		assertTrue(screens.texts(), screens.texts().contains("钓鱼 | 爱洗车"));
		// The server keeps tags in order, the picked one first and then the created one.
		assertEquals("[{labelName=钓鱼}, {labelName=爱洗车}]", String.valueOf(StandIn.server().user(10005).get("labelLst")));
	}

	@Test
	public void phoneNumberChangesWithTheSmsCodeOfTheNewNumber() throws Exception {
		myPage("10005");
		screens.tap("rightTV");
		screens.tap("edit_profile_textdrawer_account");
		screens.type("phone_edt", "13900005555");
		screens.tap("verify_txt");
		screens.settle(1000);
		// Types whichever of "0000" and "1111" differs from the code last sent to the new number,
		// so this first attempt always fails.
		screens.type("verification_code_edt", "0000".equals(StandIn.server().lastVerifyCode("13900005555")) ? "1111" : "0000");
		screens.tap("rightTV");
		screens.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The real code comes from the server's record of the last code sent to that number.
		screens.type("verification_code_edt", StandIn.server().lastVerifyCode("13900005555"));
		screens.tap("rightTV");
		screens.settle(1000);
		assertEquals(EditProfileActivity.class, screens.current().getClass());
		assertEquals("13900005555", StandIn.server().user(10005).get("mobile"));
		assertEquals("13900005555", new LoginManager(app).getMobile());
	}

	@Test
	public void carIsAddedChangedVerifiedWithTheLicencePhotoAndDeleted() throws Exception {
		myPage("10005");
		screens.tap("rightTV");
		screens.tap("edit_profile_textdrawer_car");
		screens.type("licence_edt", "苏A12345");
		screens.tap("model_ll");
		screens.settle(1000);
		screens.tapText("宝马");
		screens.tapText("3系");
		screens.tap("rightTV");
		screens.settle(1500);
		// After saving, rightTV reads 修改, so the next tap edits the same car.
		assertTrue(screens.texts(), screens.texts().contains("修改 | 车型 | 苏A12345 | 3系 | 上传行驶证照片"));
		screens.tap("rightTV");
		screens.type("licence_edt", "苏A54321");
		screens.tap("rightTV");
		screens.settle(1500);
		assertTrue(screens.texts(), screens.texts().contains("修改 | 车型 | 苏A54321 | 3系 | 上传行驶证照片"));
		screens.tap("btn_ll");
		screens.tap("take_photo_ll");
		// Taking a photo gives the camera an output file; the test fills it with a 400x300 JPEG
		// before answering OK.
		Uri output = screens.external.get(0).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		screens.answerExternal(Activity.RESULT_OK, null);
		screens.settle(1500);
		assertTrue(screens.texts(), screens.texts().contains("删除 | 车型 | 苏A54321 | 3系 | 认证中"));
		// Uploading the licence photo moves authStatus to "1", which the page shows as 认证中, and
		// rightTV turns into the delete action.
		assertEquals("1", ((Map<?, ?>) StandIn.server().user(10005).get("vehicle")).get("authStatus"));
		assertFalse(Screens.workerLooping());
		screens.tap("rightTV");
		screens.tap("confirm_btn");
		screens.settle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(StandIn.server().user(10005).get("vehicle"));
		// The deleted car is also cleared from LoginManager, leaving an empty string.
		assertEquals("", new LoginManager(app).getCarInfo());
	}

	@Test
	public void carDeleteWithoutServerKeepsTheCar() throws Exception {
		LoginManager login = new LoginManager(app);
		login.setUid("10004");
		// The car is set only locally, so MyCarActivity shows it without a server load, and the
		// offline delete below is tested against this local copy.
		login.setCarInfo("{\"vehicleNum\":\"苏E00001\",\"modelName\":\"秦\",\"modelId\":\"401\",\"authStatus\":\"2\"}");
		screens.launch(new Intent(app, MyCarActivity.class));
		StandIn.offline(() -> {
			screens.tap("rightTV");
			screens.tap("confirm_btn");
			screens.settle(1500);
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			// A failed delete must keep the local car info and report a network error.
			assertTrue(login.getCarInfo().contains("苏E00001"));
		});
	}

	@Test
	public void addressIsAddedOnceFilledThenEditedAndDeleted() throws Exception {
		myPage("10004");
		screens.tap("rightTV");
		screens.tap("edit_profile_textdrawer_address");
		screens.settle(1000);
		screens.tap("rightTV");
		screens.settle(1000);
		assertEquals(AddOrEditAddressActivity.class, screens.current().getClass());
		screens.type("addoredit_address_receiver_name", "张三");
		screens.type("addoredit_address_receiver_phone", "13912345678");
		screens.type("addoredit_address_address", "人民路100号");
		screens.type("addoredit_address_postalcode", "215000");
		// Save stays disabled while the district is unset, even with every text field filled.
		assertFalse(screens.view("rightTV").isEnabled());
		screens.tap("addoredit_address_receiver_district_container");
		// Submitting the picker with its default selection is what gives the address the 北京市北京市东城区
		// prefix asserted below.
		screens.tap("picker_btn_submit");
		assertTrue(screens.view("rightTV").isEnabled());
		screens.tap("rightTV");
		screens.settle(1500);
		assertTrue(screens.texts(), screens.texts().contains("张三 | 北京市北京市东城区人民路100号"));
		screens.tapText("张三");
		screens.type("addoredit_address_address", "中山路8号");
		screens.tap("rightTV");
		screens.settle(1500);
		assertEquals(AddressListActivity.class, screens.current().getClass());
		assertTrue(screens.texts(), screens.texts().contains("张三 | 北京市北京市东城区中山路8号"));
		// A long click on the list item opens the delete confirmation.
		screens.view("item_address_list").performLongClick();
		screens.tap("confirm_btn");
		screens.settle(1000);
		assertFalse(screens.texts(), screens.texts().contains("张三"));
		assertEquals("[]", String.valueOf(StandIn.server().user(10004).get("addresses")));
	}

	@Test
	public void qrCodeHoldsTheUid() throws Exception {
		new LoginManager(app).setUid("10004");
		screens.launch(new Intent(app, QRcodeActivity.class));
		screens.settle(1000);
		Bitmap qr = ((BitmapDrawable) ((ImageView) screens.view("qrcode_image")).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Pixels of value 0 are fully transparent black; RGBLuminanceSource reads only RGB, so
			// they would count as dark, and turning them opaque white gives the decoder a light
			// background.
			pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
		}
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		// Decoding must give back exactly the logged-in uid.
		assertEquals("10004", new MultiFormatReader().decode(image).getText());
	}
}
