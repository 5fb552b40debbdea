/*
 * Screen for composing a vote in a forum and sending it to the server. onCreate wires the views
 * and initialize reads the forum id and adds three option rows; touching the last option row
 * appends another. A camera shot (request 99) or gallery pick (98) is scaled with 600, 600 bounds,
 * saved to one fixed file under FusionCode.SDCARD_FILE_PATH and shown, and the end time comes back
 * from VoteEndTimeActivity (107). The title-bar right button checks the input, fills a VoteEntity
 * and calls CommunityRequest.addVote. A hand-written response handler parses the JSON reply,
 * broadcasts success and finishes the screens.
 */
package com.sybemex.snailCommune.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.entity.VoteEntity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 新建投票
 */
public class AddVoteActivity extends BaseActivity {
	
	/**
	 * Shared by every instance: onCreate pushes each new screen and onDestroy clears the whole
	 * stack; on success the element at index 0 is finished if it is not already finishing.
	 */
	public static Stack<Activity> mAddList = new Stack<Activity>();
	
	private Context mContext;
	private EditText mThemeEditView;
	private LinearLayout mLayoutProjectContainer;
	private CheckBox mIsAnonymView;
	private CheckBox mIsMultipleSelectedView;
	private TextView mEndTime;
	private RelativeLayout mLayoutEndTime;
	private ImageView mUploadImg;
	private ImageView mDelImg;
	/**
	 * Read from the "forumis_key" extra, 0 when absent, and sent to addVote as a decimal string.
	 */
	private int mForumId;
	
	public static final int END_TIME_REQUEST_CODE = 107;
	public static final String EXTRA_END_TIME_KEY = "end_time_key";
	public static final String UPLOAD_VOTE_IMG_NAME = "vote_img.jpg";
	/**
	 * Non-null once a camera or gallery image has loaded; submit uses that to decide whether to
	 * send the fixed image path or an empty string.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		setContentView(R.layout.activity_add_vote);
		
		mAddList.add(this);

		showTop(getString(R.string.community_add_vote_title),
				getString(R.string.community_add_vote_title_right),
				mTitleRightListener);

		// 主题编辑框
		mThemeEditView = (EditText) findViewById(R.id.edit_vote_theme);
		// 投票项目的容器
		mLayoutProjectContainer = (LinearLayout) findViewById(R.id.layout_project_container);
		// 是否匿名
		mIsAnonymView = (CheckBox) findViewById(R.id.check_is_anonym);
		// 是否多选
		mIsMultipleSelectedView = (CheckBox) findViewById(R.id.check_is_mutiple);
		// 结束时间
		mEndTime = (TextView) findViewById(R.id.text_end_time);
		// 点击选择结束时间
		mLayoutEndTime = (RelativeLayout) findViewById(R.id.layout_end_time);
		mLayoutEndTime.setOnClickListener(mImgClickListener);
		// 相册
		mUploadImg = (ImageView) findViewById(R.id.img_upload_theme);
		mUploadImg.setOnClickListener(mImgClickListener);
		// 删除图片
		mDelImg = (ImageView) findViewById(R.id.img_delete);
		mDelImg.setOnClickListener(mImgClickListener);
		
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	};

	/**
	 * getIntExtra falls back to 0 when the extra is missing; three empty option rows are then
	 * added so the form starts with options 1 to 3.
	 */
	private void initialize() {
		Intent inIntent = getIntent();
		if (inIntent != null) {
			mForumId = inIntent.getIntExtra("forumis_key", 0);
		}
		addProjectView(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAddList.clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request codes 99 and 98 are the camera and gallery launches in showPhotoDialog and
		// openGallery; a resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled camera or
		// end-time pick leaves the form unchanged.
		PicManager picManager = new PicManager();
		if (requestCode == 99) {
			if (resultCode == 0){
				return;
			}
			// The camera wrote its picture to the file named in EXTRA_OUTPUT, so the result is
			// read from that path rather than from the intent, then saved back under the same
			// name.
			bitmap = picManager.resetCamareImageDegree(FusionCode.SDCARD_FILE_PATH
					+ UPLOAD_VOTE_IMG_NAME, 600, 600);
			picManager
					.saveBitmap(bitmap, UPLOAD_VOTE_IMG_NAME,
							FusionCode.SDCARD_FILE_PATH);
			mUploadImg.setImageBitmap(bitmap);
			mDelImg.setVisibility(View.VISIBLE);
		}else if (requestCode == 98) {
			// Unlike the other two branches, resultCode is not checked here; galleryCallback
			// returns only when data is null.
			galleryCallback(data, picManager);
		} else if (requestCode == END_TIME_REQUEST_CODE) {
			if (resultCode == 0){
				return;
			}
			// The chosen end time is stored only as the TextView text, which submit later reads
			// back and rejects when empty.
			String endTime = data.getStringExtra(EXTRA_END_TIME_KEY);
			mEndTime.setText(endTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void galleryCallback(Intent data, PicManager picManager) {
		if (data == null) {
			return;
		} else {
			// The gallery screen returns the picked file path in the "single_path" extra; the
			// image is scaled and copied over the same fixed upload file the camera uses.
			String single_path = data.getStringExtra("single_path");
			File file = new File(single_path);
			bitmap = picManager.getBitmapFromFile(
					file, 600, 600);
			picManager
					.saveBitmap(bitmap, UPLOAD_VOTE_IMG_NAME,
							FusionCode.SDCARD_FILE_PATH);
			mUploadImg.setImageBitmap(bitmap);
			mDelImg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each row's hint number is childCount + 1, read before the row is added. Example: an empty
	 * container with projectCount 3 gives hints 1, 2, 3, and a later single call gives 4. Only the
	 * last row of each batch has its divider hidden.
	 */
	private void addProjectView(int projectCount){
		for (int i = 0; i < projectCount; i++) {
			View item = LayoutInflater.from(this).inflate(
					R.layout.item_vote_project_view, null);
			EditText edit = (EditText) item
					.findViewById(R.id.edit_vote_project_item);
			View divider = (View) item.findViewById(R.id.view_divider);
			int project = mLayoutProjectContainer.getChildCount() + 1;
			String hint = String.format(
					getString(R.string.community_add_vote_edit_project_item),
					project);
			edit.setHint(hint);
			if (i == projectCount - 1) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
			edit.setOnTouchListener(mEditOntouchListener);
			mLayoutProjectContainer.addView(item);
		}
	}

	/**
	 * Returning false lets the EditText still handle the touch, so it gains focus and opens the
	 * keyboard. On ACTION_UP only, the touched view is compared with the last row's EditText: with
	 * rows 1 to 3, tapping row 3 adds row 4, while tapping row 2 adds nothing.
	 */
	private OnTouchListener mEditOntouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				EditText lastEditView = (EditText) mLayoutProjectContainer
						.getChildAt(mLayoutProjectContainer.getChildCount() - 1)
						.findViewById(R.id.edit_vote_project_item);
				if (lastEditView == v) {
					addProjectView(1);
				}
			}
			return false;
		}
	};

	/**
	 * One listener for the end-time row, the image picker and the delete icon, told apart by view
	 * id.
	 */
	private OnClickListener mImgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout_end_time) {
				Intent intent = new Intent();
				intent.setClass(mContext, VoteEndTimeActivity.class);
				((Activity) mContext).startActivityForResult(intent,
						END_TIME_REQUEST_CODE);
			} else if (v.getId() == R.id.img_upload_theme) {
				showPhotoDialog();
			} else if (v.getId() == R.id.img_delete) {
				// Deleting acts only when the fixed upload file exists: it restores the
				// placeholder icon, removes the file and hides the delete icon.
				String path = FusionCode.SDCARD_FILE_PATH + UPLOAD_VOTE_IMG_NAME;
				File file = new File(path);
				if (file.exists()) {
					mUploadImg.setImageResource(R.drawable.icon_addpic_unfocused);
					file.delete();
					mDelImg.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * The dialog offers two sources. The camera path passes EXTRA_OUTPUT so the shot lands
	 * directly in the fixed upload file, which onActivityResult then reads for request 99.
	 */
	private void showPhotoDialog() {
		final PhotoDialog photo_dialog = new PhotoDialog(mContext,
				R.style.menuDialog);
		photo_dialog.show();
		// 从相册获取图片
		photo_dialog.setAlbumListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openGallery(photo_dialog);
			}
		});
		// 从照相机获取图片
		photo_dialog.setTakePhotoListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						photo_dialog.dismiss();
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(FusionCode.SDCARD_FILE_PATH,
										UPLOAD_VOTE_IMG_NAME)));
						((Activity) mContext).startActivityForResult(
								cameraIntent, 99);
					}
				});
	}

	/**
	 * The dialog is dismissed before GalleryActivity starts with the "action_pick" action; its
	 * result arrives as request 98.
	 */
	private void openGallery(PhotoDialog photo_dialog) {
		photo_dialog.dismiss();
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.setAction("action_pick");
		startActivityForResult(intent, 98);
	}

	/**
	 * Checks run in a fixed order and each failure shows a toast and returns before the button is
	 * disabled: title, then at least two options, then end time.
	 */
	private OnClickListener mTitleRightListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String mTitle = mThemeEditView.getText().toString().trim();
			if (TextUtils.isEmpty(mTitle)) {
				showToast(mContext, "请输入主题");
				return;
			}

			// Only trimmed, non-empty rows become items, each a map with key "itemContent".
			// Example: rows "A", "", "B", "" give two items, so the check below passes.
			List<Map<String, Object>> voteItemList = new ArrayList<Map<String, Object>>();
			int itemCount = mLayoutProjectContainer.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				View view = mLayoutProjectContainer.getChildAt(i);
				EditText edit = (EditText) view
						.findViewById(R.id.edit_vote_project_item);
				String itemText = edit.getText().toString().trim();
				if (!TextUtils.isEmpty(itemText)) {
					HashMap<String, Object> voteMap = new HashMap<String, Object>();
					voteMap.put("itemContent", itemText);
					voteItemList.add(voteMap);
				}
			}

			if (voteItemList.size() < 2) {
				showToast(mContext, "投票至少包含两个项目");
				return;
			}

			// Both checkboxes are sent as 1 when checked and 0 otherwise.
			int isAnonymous = mIsAnonymView.isChecked() ? 1 : 0;
			int isMultiSelect = mIsMultipleSelectedView.isChecked() ? 1 : 0;
			String endTime = mEndTime.getText().toString();
			if (TextUtils.isEmpty(endTime)) {
				showToast(mContext, "请选择结束时间");
				return;
			}
			
			// The title-bar button is disabled from here until a reply or failure, so repeated
			// taps cannot send the vote twice.
			findViewById(R.id.rightTV).setClickable(false);
			String uploadImg = "";
			if (bitmap != null) {
				uploadImg = FusionCode.SDCARD_FILE_PATH + UPLOAD_VOTE_IMG_NAME;
			}

			final VoteEntity voteEntity = new VoteEntity();
			voteEntity.title = mTitle;
			voteEntity.isAnonymous = isAnonymous;
			voteEntity.isMultiSelect = isMultiSelect;
			voteEntity.endTime = endTime;
			voteEntity.uploadImg = uploadImg;
			voteEntity.voteItemList = voteItemList;

			CommunityRequest request = new CommunityRequest();
			String uid = new LoginManager(mContext).getUid();
			showNetDialog();
			request.addVote(mContext, uid, voteEntity.title,
					voteEntity.isAnonymous, voteEntity.isMultiSelect,
					voteEntity.endTime, voteEntity.voteItemList, mForumId + "",
					voteEntity.uploadImg, new ResponseHandlerInterface() {

						@Override
						public void setRequestURI(URI requestURI) {
						}

						@Override
						public void setRequestHeaders(Header[] requestHeaders) {
						}

						@Override
						public void setUseSynchronousMode(
								boolean useSynchronousMode) {
						}

						@Override
						public boolean getUseSynchronousMode() {
							return false;
						}

						@Override
						public void sendSuccessMessage(int statusCode,
								Header[] headers, byte[] responseBody) {
						}

						@Override
						public void sendStartMessage() {
						}

						@Override
						public void sendRetryMessage(int retryNo) {
						}

						@Override
						public void sendResponseMessage(HttpResponse response)
								throws IOException {
							// The dialog is closed and the button re-enabled first, posted with
							// runOnUiThread, before the body is read.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									closeNetDialog();
									findViewById(R.id.rightTV).setClickable(true);
								}
							});
							HttpEntity entity = response.getEntity();
							System.out.println("response status: "	+ response.getStatusLine());
							String responseString = null;
							try {
								// If reading the entity fails, responseString stays null and
								// control reaches the generic failure toast below.
								responseString = EntityUtils.toString(entity);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (!Util.isStringEmpty(responseString)) {
								ObjectMapper objectMapper = new ObjectMapper();
								@SuppressWarnings("unchecked")
								final Map<String, Object> map = objectMapper
										.readValue(responseString, Map.class);
								String result = map.get("isSuccess").toString();
								if ("T".equals(result)) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											showToast(mContext, "投票发布成功");
										}
									});
									
									// Other screens can register with LocalBroadcastManager for
									// this action to learn that a vote was posted.
									Intent intent = new Intent("add.topic.vote.success.action");
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
									
									// Finishes the activity at the bottom of the shared stack,
									// then this one, so the user returns past the composing
									// screens.
									if(!ListUtil.isEmpty(mAddList) && !mAddList.get(0).isFinishing()){
										mAddList.get(0).finish();
									}
									
									AddVoteActivity.this.finish();
								} else {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// A "FUNCTION_DISABLED" error code gets its own
											// message from resources; any other error code gets
											// the generic failure toast.
											if (Util.toString(map.get("error")).equals("FUNCTION_DISABLED")){
												showToast(mContext,
														getResources().getString(R.string.function_disabled));
											} else {
												showToast(mContext, "投票发布失败");
											}
											// v is the view this click listener received, so
											// re-enabling it lets the user retry.
											v.setClickable(true);
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										showToast(mContext, "投票发布失败");
										v.setClickable(true);
									}
								});
							}
						}

						@Override
						public void sendProgressMessage(int bytesWritten,
								int bytesTotal) {
						}

						@Override
						public void sendFinishMessage() {
							// Called separately from the response and failure paths, so the
							// progress dialog is closed again here as well.
							closeNetDialog();
						}

						@Override
						public void sendFailureMessage(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							// Network or HTTP failures close the dialog, show the failure toast
							// and re-enable the button on the UI thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									closeNetDialog();
									showToast(mContext, "投票发布失败");
									v.setClickable(true);
								}
							});
						}

						@Override
						public void sendCancelMessage() {
						}

						@Override
						public void onPreProcessResponse(
								ResponseHandlerInterface instance,
								HttpResponse response) {
						}

						@Override
						public void onPostProcessResponse(
								ResponseHandlerInterface instance,
								HttpResponse response) {
						}

						@Override
						public URI getRequestURI() {
							return null;
						}

						@Override
						public Header[] getRequestHeaders() {
							return null;
						}
					});
		}
	};

}
