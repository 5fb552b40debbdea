/*
 * Composes a community topic post from text, emoticons and up to eight pictures, then sends it for
 * the forum id passed in the launching intent. Picked picture paths live in the static Bimp.drr
 * list, and the photo grid adapter shows Bimp.bmp; a receiver refreshes that grid when
 * RECEIVER_ALBUM_RESULT_ACTION arrives. On send, each picked path goes through a PicAsyncTask that
 * rescales .jpg and .png files into a temp directory. When the number of finished tasks equals the
 * number of picked paths, addTopic uploads the text, forum id and processed paths. A successful
 * reply finishes every activity in mAddList and sends a local refresh broadcast, and onDestroy
 * resets the shared Bimp state.
 */
package com.sybemex.snailCommune.activity.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.entity.EmoticonEntity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ExpressionUtil;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.AddTopicPhotoAdapter;
import com.sybemex.snailCommune.widget.community.CommunityGridView;
import com.sybemex.snailCommune.widget.community.ExpressionAdapter;
import com.sybemex.snailCommune.widget.community.ResizeBlogLayout;
import com.sybemex.snailCommune.widget.community.album.Bimp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class AddTopicActivity extends BaseActivity{
    public static final String EXTRA_CONTENT_KEY = "content_key";
    public static final String RECEIVER_ALBUM_RESULT_ACTION = "album_result_action";
	/**
	 * Static stack: each onCreate pushes its instance, a successful post finishes every entry, and
	 * onDestroy clears the whole stack, not just this instance.
	 */
	public static Stack<Activity> mAddList = new Stack<Activity>();

	private Context mContext;
	private EditText mEditContent;
	private ImageView mAddExpression;
	private ImageView mAddPhoto;
	private CommunityGridView mTopicGridView;
	private CommunityGridView mExpressionGridView;
	private LinearLayout mExpressionLayout;
	private AddTopicPhotoAdapter mAddTopicPhotoAdapter;
	private ExpressionAdapter mExpressionAdapter;
	private ResizeBlogLayout mResizeLayout;
	private InputMethodManager mInputManager;
	/**
	 * Read from the "forumis_key" extra, 0 when the extra is absent, and sent as a string with the
	 * topic.
	 */
	private int mForumId;
	
	
	/**
	 * Holds camera captures and the rescaled copies made before upload; initialize creates it if
	 * missing.
	 */
	public static final String tempImgFileDirectoryPath = FusionCode.SDCARD_FILE_PATH + "add_topic_temp/";
	/**
	 * openCamera overwrites this with a timestamped name before each capture, and onActivityResult
	 * and galleryAddPic rebuild the file path from it, so it must not change between starting the
	 * camera and receiving its result.
	 */
	public static String addTopicCameraName = "add_topic.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAddList.add(this);
		setContentView(R.layout.activity_add_topic);
		
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction(RECEIVER_ALBUM_RESULT_ACTION);
        // Registered with the activity context rather than LocalBroadcastManager, and unregistered
        // in onDestroy.
        registerReceiver(mReceiver, mFilter);
		
		initialize();

	}

	

	
	

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 页面初始化
	 */
	private void initialize() {
		// mkdirs creates any missing parent folders, so the camera and PicManager.saveBitmap have
		// a target directory.
		if(!new File(tempImgFileDirectoryPath).exists()){
			new File(tempImgFileDirectoryPath).mkdirs();
		}
		Intent intent = getIntent();
		if(null!=intent){
			mForumId = intent.getIntExtra("forumis_key", 0);
		}
		
		
		showTop(getString(R.string.community_addtopic_title),getString(R.string.community_addtopic_title_right), mTitleRightClickListener);
		mResizeLayout = (ResizeBlogLayout) findViewById(R.id.resize_layout);
		mResizeLayout.setOnResizeListener(mResizeListener);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mEditContent.setOnClickListener(mEditClickListener);
		mTopicGridView = (CommunityGridView) findViewById(R.id.grid_picture);
		// The adapter is built on the shared Bimp.bmp list; later changes to the selection reach
		// the grid only through refresh().
		mAddTopicPhotoAdapter = new AddTopicPhotoAdapter(mContext, Bimp.bmp);
		mTopicGridView.setAdapter(mAddTopicPhotoAdapter);
		mAddExpression = (ImageView) findViewById(R.id.img_add_expression);
		mAddPhoto = (ImageView) findViewById(R.id.img_add_photo);
		mAddExpression.setOnClickListener(mAddClickListener);
		mAddPhoto.setOnClickListener(mAddClickListener);
		mExpressionLayout = (LinearLayout) findViewById(R.id.layout_expression);
		mExpressionGridView = (CommunityGridView) findViewById(R.id.gridview_expression);
		mExpressionAdapter = new ExpressionAdapter(this,
				ExpressionUtil.getEmojiFile(this));
		mExpressionGridView.setAdapter(mExpressionAdapter);
		mExpressionGridView.setOnItemClickListener(expressionItemListener);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void hideSoftInput() {
		mInputManager.hideSoftInputFromWindow(mEditContent.getWindowToken(),
				0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static selection (paths, bitmaps, max) so the next compose screen starts
		// empty.
		mAddList.clear();
		if(Bimp.drr!=null)Bimp.drr.clear();
		if(Bimp.bmp!=null)Bimp.bmp.clear();
		Bimp.max=0;
		if(mReceiver!=null)unregisterReceiver(mReceiver);
		tempImgPathList.clear();
		
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (RECEIVER_ALBUM_RESULT_ACTION.equals(intent.getAction())) {
	        	mAddTopicPhotoAdapter.refresh();
	        }
	    }
	};

	private View.OnClickListener mEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mExpressionLayout.setVisibility(View.GONE);
			// Flag value 2 is InputMethodManager.SHOW_FORCED; the emoticon panel is hidden first
			// so it and the keyboard never show together.
			mInputManager.showSoftInput(v, 2);
		}
	};

    private View.OnClickListener mTitleRightClickListener = new View.OnClickListener() {
        @SuppressLint("ShowToast")
        @Override
        public void onClick(View v) {
            String content = mEditContent.getText().toString();
            // Empty text blocks sending even when pictures are picked.
            if(TextUtils.isEmpty(content)){
                showToast(mContext, getString(R.string.community_add_null_toast_show_text));
                
            }else{
                // Disables the title-bar send button so repeated taps cannot start a second
                // upload; addTopic's onFinish enables it again.
                findViewById(R.id.rightTV).setClickable(false);
                if(Bimp.drr.size()>0){
                    // Both are reset because onPostExecute compares completeTaskCount with
                    // Bimp.drr.size(). For example, three picked paths start three tasks, and the
                    // third onPostExecute raises the count to 3 and calls addTopic once.
                    completeTaskCount = 0;
                    tempImgPathList.clear();
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                    	PicAsyncTask task = new PicAsyncTask();
                    	// On API 11 and above the tasks run in parallel on the thread pool, so
                    	// tempImgPathList fills in completion order, not selection order.
                    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
    						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Bimp.drr.get(i)});
    					}else{
    						task.execute(new String[]{Bimp.drr.get(i)});
    					}
                    }
                }else{
                    addTopic();
                }
            }
        }
    };

    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Shows the emoticon panel and hides the keyboard; tapping the text field reverses
            // this.
            if(v.getId()==R.id.img_add_expression){
                mExpressionLayout.setVisibility(View.VISIBLE);
                hideSoftInput();
            }else if(v.getId()==R.id.img_add_photo){
            	
            	final PhotoDialog photoDialog = new PhotoDialog(mContext, R.style.menuDialog);
            	photoDialog.show();
            	photoDialog.setAlbumListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						openGallery(photoDialog);
					}
				});
            	photoDialog.setTakePhotoListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openCamera(photoDialog);
						
					}
				});
                
            }
        }
    };

	private AdapterView.OnItemClickListener expressionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<EmoticonEntity> expresstionList = mExpressionAdapter.getExpressionList();
			if(!ListUtil.isEmpty(expresstionList)){
			    // The clicked position indexes the adapter's emoticon list, and the code becomes a
			    // spanned image appended at the end of the text.
			    SpannableString spanString = ExpressionUtil.getExpressionString(mContext, expresstionList.get(position).emotionCode);
			    mEditContent.append(spanString);
			    // Moves the cursor to the end so typing continues after the inserted emoticon.
			    mEditContent.setSelection(mEditContent.getText().length());
			}
			
		}

	};

	private ResizeBlogLayout.OnResizeListener mResizeListener = new ResizeBlogLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			// The resize callback only logs the height change; layout is not adjusted here.
			Log.d("mResizeListener", "old height = " + oldh + "new height = "
					+ h);
		}
	};

	/**
	 * Sends the post once all picture tasks are done, or directly when nothing is picked; the
	 * handler's callbacks show the progress dialog, report the result and re-enable the send
	 * button.
	 */
	private void addTopic() {
		hideSoftInput();
		String content = mEditContent.getText().toString();
		CommunityRequest request = new CommunityRequest();
		String uid = new LoginManager(mContext).getUid();
		request.addTopic(mContext, uid, content,
				String.valueOf(mForumId), tempImgPathList,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showNetDialog();
					}

					@Override
					public void onSuccess(int i, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						if(!Util.isStringEmpty(str)){
							ObjectMapper mapper = new ObjectMapper();
							try {
								// The reply body is parsed as a JSON object, and its "isSuccess"
								// value "T" is treated as success.
								final Map<String, Object> map = mapper.readValue(str, Map.class);
								String isSuccess = map.get("isSuccess").toString();
								if("T".equals(isSuccess)){
									// Toasts are posted through runOnUiThread so they run on the
									// main thread.
									runOnUiThread(new Runnable() {
										public void run() {
											showToast(mContext, "话题发布成功");	
										}
									});
									//发布成功后通知刷新
									Intent intent = new Intent("add.topic.vote.success.action");
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
									
									// Finishes every stacked compose-related activity, this one
									// included, before the direct finish().
									if(!ListUtil.isEmpty(mAddList)){
										for (Activity activity : mAddList) {
								            activity.finish();
								        }
									}
									finish();
									
								}else{
									runOnUiThread(new Runnable() {
										public void run() {
											// A "FUNCTION_DISABLED" error gets its own message;
											// any other failure uses the generic one.
											if(Util.toString(map.get("error")).equals("FUNCTION_DISABLED")){
												showToast(mContext, getResources().getString(R.string.function_disabled));
											}else{
												showToast(mContext, "话题发布失败");	
											}
											
										}
									});
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}else{
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(mContext, "话题发布失败");	
								}
							});
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] responseBody, final Throwable error) {
						runOnUiThread(new Runnable() {
							public void run() {
								showToast(mContext, "话题发布失败");	
							}
						});
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either onSuccess or onFailure, so the dialog always
						// closes and the button is always re-enabled.
						closeNetDialog();
						findViewById(R.id.rightTV).setClickable(true);
					}

				});

	}
	/**
	 * 判断添加图片的数量是否达到最大值，添加图片最多选中8张
	 */
	public boolean checkSelectedPics(){
		// The limit of eight is checked before opening the gallery or camera, and again when a
		// camera result arrives.
		if(Bimp.drr.size()>=8){
			showToast(this, getString(R.string.community_gallery_selected_picture_max_count));
			return false;
		}
	    return true;
	}

	/**
	 * 打开本地图库
	 */
	private void openGallery(PhotoDialog photoDialog) {
		photoDialog.dismiss();
		mExpressionLayout.setVisibility(View.GONE);
		hideSoftInput();
		if(checkSelectedPics()){
			Intent intent = new Intent(this,GalleryActivity.class);
			intent.setAction("multiple_pick");
			startActivity(intent);
			
		}
	}

	/**
	 * 在所调用的camera返回值之后入参的requestCode必须与startActivityForResult中入参的requestCode一致
	 */
	private void openCamera(PhotoDialog photoDialog) {
		photoDialog.dismiss();
		mExpressionLayout.setVisibility(View.GONE);
		
		// A timestamped name gives each capture its own file, such as "add_topic_<millis>.jpg", so
		// earlier shots are not overwritten.
		addTopicCameraName = "add_topic_"+String.valueOf(System.currentTimeMillis()+".jpg");
		hideSoftInput();
		if(checkSelectedPics()){
			Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			

			cIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(tempImgFileDirectoryPath,addTopicCameraName))); 
			
			// Request code 99 must match the check in onActivityResult, or the captured photo is
			// ignored.
			startActivityForResult(cIntent, 99); //用户点击了从照相机获取
			
		}
	}
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);
	 	// Only a completed capture adds its path; a cancelled camera leaves the selection
	 	// unchanged.
	 	if (resultCode == RESULT_OK && requestCode == 99) {
	 			if(Bimp.drr.size()<8){
	 			    Log.e("name", tempImgFileDirectoryPath+addTopicCameraName);
	 			    Bimp.drr.add(tempImgFileDirectoryPath+addTopicCameraName);
	 			    mAddTopicPhotoAdapter.refresh();
	 			    galleryAddPic();
	 			}else{
	 				showToast(mContext,"最多选择8张图片");
	 			}
	         
	 	}
	}
	 
	private void galleryAddPic() {
	    // Asks the media scanner to index the new photo so it shows in the device gallery.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(tempImgFileDirectoryPath+addTopicCameraName); 
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}


	/**
	 * 图片压缩保存
	 */
	int completeTaskCount = 0;
	/**
	 * Filled by background tasks under a lock and handed to the upload request; cleared before
	 * each send and in onDestroy.
	 */
	ArrayList<String> tempImgPathList = new ArrayList<String>();
	/**
	 * Prepares one picked path for upload; addTopic runs only after every task has finished.
	 */
	private class PicAsyncTask extends AsyncTask<String,Void,Void>{

		@Override
		protected Void doInBackground(String... params) {
			String path = params[0];
			PicManager picManager = new PicManager();
			// A missing file adds nothing but is still counted in onPostExecute, so the post goes
			// ahead without that picture.
			if(new File(path).exists()){
				if(path.endsWith(".jpg")||path.endsWith(".png")){
					String[] tempStrs = path.split("/");
					// The current time is prefixed to the original file name, so "/dir/a.jpg"
					// becomes "<millis>a.jpg" in the temp directory and does not replace a capture
					// already stored there.
					String imgName = String.valueOf(System.currentTimeMillis())+tempStrs[tempStrs.length-1];
					// PicManager.resetCamareImageDegree gets the path with 600 and 600, and its
					// bitmap is saved under the new name.
					Bitmap img = picManager.resetCamareImageDegree(path, 600, 600);
					picManager.saveBitmap(img, imgName, tempImgFileDirectoryPath);
					synchronized (tempImgPathList) { tempImgPathList.add(tempImgFileDirectoryPath+imgName); }
				}else{
					// Files with other extensions are uploaded from their original path unchanged.
					synchronized (tempImgPathList) { tempImgPathList.add(path); }
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so this counter needs no lock, unlike
			// tempImgPathList.
			completeTaskCount++;
			if(completeTaskCount==Bimp.drr.size()){
				addTopic();
			}
		}
		
		
	}
}
