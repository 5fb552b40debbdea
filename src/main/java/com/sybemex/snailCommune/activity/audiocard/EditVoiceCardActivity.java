/*
 * Edit screen for a voice card: it takes a recorded clip's UploadParam from the intent, lets the
 * user type a description, attach up to three labels and toggle sharing to WeChat Moments, then
 * publishes the card. Publishing is a chain of callbacks: the voice file is uploaded, then the
 * picture if the param asks for it, then the card is registered with the server, and a failure at
 * any step restores the submit button. Draft text, labels and the share flag are saved through
 * LoginManager on leaving by back, restored on the next open, and cleared after a successful
 * publish. Labels also arrive from SelectTagActivity as UpdateTagEvent over the EventBus.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.FinishActivityEvent;
import com.sybemex.snailCommune.model.events.UpdateTagEvent;
import com.sybemex.snailCommune.model.voicecard.AddVoiceInfo;
import com.sybemex.snailCommune.model.voicecard.AddVoiceItem;
import com.sybemex.snailCommune.model.voicecard.UploadParam;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.main.TextImageView;
import com.sybemex.snailCommune.widget.voicecart.LabelLinearLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;

public class EditVoiceCardActivity extends BaseActivity implements LabelLinearLayout.RemoveListener{

	
	private static final String TAG = EditVoiceCardActivity.class.getSimpleName() ;
	private static final boolean DEBUG = true ;
	
	public static final String ARG_UPLOAD_PARAM="arg_upload_param" ;
	/**
	 * Integer share flag: 1 means share and 0 means don't; it is sent to the server in this form.
	 */
	private static final int TRUE = 1;
	private static final int MAX_LABEL_COUNT = 3;
	/**
	 * Prefix that turns uploaded file paths into full URLs; for example, a voice path "a.amr"
	 * becomes SERVER_SOFT_URL + "/file/a.amr".
	 */
	private static final String UCLOUD_HOST = Variable.SERVER_SOFT_URL + "/file/";
	
	@Bind(R.id.edit_voice_card_select_tag)
	TextView mSelectTag ;
	@Bind(R.id.edit_voice_card_submit)
	Button mSubmit ;
	@Bind(R.id.edit_voice_card_tag_pannel)
	LabelLinearLayout mTagContainer ;
	@Bind(R.id.edit_voice_content)
	EditText mInputContent ;
	@Bind(R.id.edit_voice_share_weixin_circle) 
	TextImageView mShareWeixin ;
	
	
	
	private LoginManager loginManager ;
	private UploadParam requestParam ;
	private HomeRequest homeRequest ;
	private VoiceCardRequest voiceCardRequest ;

	private String labelName ;
	
	/**
	 * Defaults to sharing; loadDraft then overwrites it with the stored choice.
	 */
	private int isShare = TRUE ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_voice_card);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        
        // Order matters: loadDraft needs the loginManager created in init, and because both
        // loadDraft and setUpView add labels, a topic from the intent is added after any draft
        // labels.
        init();
		parserIntent();
		initActionBar();
		loadDraft();
		setUpView();
	}
	
	private void init(){
		loginManager = new LoginManager(this);
		voiceCardRequest = new VoiceCardRequest();
        homeRequest = new HomeRequest();
	}
	
	/**
	 * 解析从上一个activity 传递过来的数据
	 */
	private void parserIntent(){
        Intent intent = getIntent();
        if(intent != null){
        	// Optional topic label to preselect; requestParam carries the file paths and picture
        	// info that every upload step reads.
        	labelName = intent.getStringExtra("topic");
        	requestParam = intent.getParcelableExtra(ARG_UPLOAD_PARAM);
        	Log.i(TAG, "requestParam toString="+requestParam.toString());
        }
	}
	
	private void initActionBar() {
		showTop(getString(R.string.edit_voice_card));
	}
	
	private void setUpView(){
		mShareWeixin.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mSelectTag.setOnClickListener(this);
		mSubmit.setClickable(true);
		mTagContainer.setListener(this);
		if(!Util.isStringEmpty(labelName)){
			mTagContainer.addLabel(labelName);
		}
	}
	
	public void onEventMainThread(UpdateTagEvent event){
		String labelName = event.getLabel() ;
		mTagContainer.addLabel(labelName);
		// Reaching the limit greys out the select-tag text; onRemove turns it blue again.
		if(mTagContainer.getLabels().size() == MAX_LABEL_COUNT){
			mSelectTag.setTextColor(getResources().getColor(R.color.font_middle_gray));
		}
	}
	
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }
	
    /**
     * 如果有草稿内容，展现出来
     */
    public void loadDraft(){
    	String content = loginManager.getEditContent() ;
    	if(!Util.isStringEmpty(content)){
    		mInputContent.setText(content);
    		mInputContent.setSelection(content.length());
    	}
    	String tags = loginManager.getTags();
    	if(!Util.isStringEmpty(tags)){
    		 // Tags are stored joined by ";" with a trailing separator, for example "a;b;", so
    		 // empty pieces are skipped.
    		 String[] arr = tags.split(";") ;
    		 for(String tag : arr){
    			if(!Util.isStringEmpty(tag)){
    				mTagContainer.addLabel(tag);
    			}
    		 }
    	}
    	if(mTagContainer.getLabels().size() == MAX_LABEL_COUNT){
			mSelectTag.setTextColor(getResources().getColor(R.color.font_middle_gray));
		}
    	
    	isShare = loginManager.getShareWeiXinCircle() ;
    	// The button's selected state mirrors isShare, with selected meaning 1.
    	mShareWeixin.setSelected(isShare == TRUE);
    }
    
    /**
     * 如果内容不为空，保存到本地
     */
    public void saveDraft(){
    	String content = mInputContent.getText().toString().trim() ;
    	// Only non-empty content is written.
    	if(!Util.isStringEmpty(content)){
    		loginManager.setEditContent(content);
    	}
    	List<String> labels = mTagContainer.getLabels() ;
    	if(!labels.isEmpty()){
    		StringBuilder contents = new StringBuilder();
    		for(String label : labels){
    			contents.append(label).append(";");
    		}
    		// For example, labels [a, b] are stored as "a;b;", which loadDraft splits back into
    		// labels.
    		loginManager.setTags(contents.toString());
    	}else{
    		// With no labels, the stored tags key is removed so that loadDraft shows none.
    		SharePreferencesSettings.removeValue(this, "tags");
    	}
    	loginManager.setShareWeiXinCircle(isShare);
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.edit_voice_card_select_tag:
				// The picker only opens while fewer than MAX_LABEL_COUNT labels are attached.
				if(mTagContainer.getLabels().size() < MAX_LABEL_COUNT){
					startActivity(new Intent(this, SelectTagActivity.class));
				}
				break ;
			case R.id.edit_voice_share_weixin_circle:
				mShareWeixin.setSelected(!mShareWeixin.isSelected());
				// The flag is derived after the toggle, so a button that is now selected gives
				// TRUE and an unselected one gives 0.
				isShare = !mShareWeixin.isSelected() ? 0:TRUE;
				break ;
			case R.id.edit_voice_card_submit:
				//检查输入是否合法
				String content = mInputContent.getText().toString().trim();
				// Empty content is allowed. Only text whose Util.calculatePlaces value exceeds 200
				// is rejected, and the break skips the upload.
				if(!Util.isStringEmpty(content)){
					if(Util.calculatePlaces(content) > 200){
						showToast(this,getString(R.string.edit_voice_edit_over_100));
						break ;
					}
				}
				//上传声卡
				updatePublishState(R.string.edit_voice_publishing, false);
				showNetDialog(R.string.edit_voice_share_publish, false);
				uploadVoiceToUFile();
				break ;
		}
	}

	private void updatePublishState(int resId,boolean clickable){
		mSubmit.setText(resId);
		mSubmit.setClickable(clickable);
	}
	
	/***************************************************************************
	 * 上传声音文件 到ufile
	 **************************************************************************/  
	public void uploadVoiceToUFile(){
		try {
			String uFilePath = requestParam.getVoiceUrl() ;
			String localPath = requestParam.getVoiceLocalPath() ;
			if(DEBUG){Log.i(TAG, "uploadVoiceToUFile(),uFilePath ="+uFilePath+",localPath="+localPath);} 
			// Captured as final for the callback, which decides whether the picture upload runs
			// before the card is registered.
			final boolean isUploadPic = requestParam.isUploadPic();
			homeRequest.uploadVoiceFile(EditVoiceCardActivity.this,uFilePath,new File(localPath) , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					//上传图片
					if(isUploadPic){
						uploadPicToUFile();
					}else{
						uploadVoiceCard();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failure here ends the chain, so none of the later steps run.
					publishFailure();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			publishFailure();
		}
	}
	
	/**
	 * Shared error exit for all three steps: it closes the progress dialog, shows the error toast
	 * and restores the submit button to its publish label.
	 */
	private void publishFailure(){
		closeNetDialog();
		showErrMsg();
		updatePublishState(R.string.edit_voice_publish, true);
	}
	/***************************************************************************
	 * 上传图片文件到ufile
	 **************************************************************************/  
	public void uploadPicToUFile(){
		try {
			String uFilePath = requestParam.getPicUrl() ;
			String localPath = requestParam.getPicPath() ;
			if(DEBUG){Log.i(TAG, "uploadPicToUFile(),uFilePath ="+uFilePath+",localPath="+localPath);} 
			homeRequest.uploadVoiceFile(EditVoiceCardActivity.this,uFilePath,new File(localPath) , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if(DEBUG){Log.i(TAG, "上传大图成功..........");} 
					// With the picture uploaded, card registration follows as the last step.
					uploadVoiceCard();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					publishFailure();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			publishFailure();
		}
	}
	
	/***************************************************************************
	 * 上传声卡到服务器
	 **************************************************************************/ 
	public void uploadVoiceCard(){
		final String inputContent = mInputContent.getText().toString().trim() ;
		// The same list is passed on to the share step, so the shared text carries the labels that
		// were published.
		final List<String> labels = mTagContainer.getLabels() ;
		String[] labelsArray = new String[labels.size()];
		final String[] labelArray = labels.toArray(labelsArray);
		
		boolean isUploadPic = requestParam.isUploadPic();
		String voiceUrl = UCLOUD_HOST.concat(requestParam.getVoiceUrl());
		// Only files this screen uploaded get the host prefix; when isUploadPic is false, the
		// picture and thumbnail URLs from requestParam are sent unchanged.
		String picUrl = isUploadPic ? UCLOUD_HOST.concat(requestParam.getPicUrl()):requestParam.getPicUrl();
		final String thumbnailUrl = isUploadPic ? UCLOUD_HOST.concat(requestParam.getThumbnailUrl()):requestParam.getThumbnailUrl();
		int picType = requestParam.getPicType() ;
		int picSort = requestParam.getPicSort();
		String voiceDesc = inputContent ;
		voiceCardRequest.addVoiceCard(Integer.valueOf(loginManager.getUid()),voiceUrl,requestParam.getDuration(),
				picUrl,thumbnailUrl,voiceDesc ,labelArray,isShare,picType,picSort, new SnailRequest.SnailCallback<AddVoiceItem>() {
					@Override
					public void onSuccess(final AddVoiceItem addVoiceItem) {
						if(DEBUG){Log.i(TAG, "AddVoiceItem = "+addVoiceItem.toString());} 
						closeNetDialog(); 
						showSuccessMsg();
						updatePublishState(R.string.edit_voice_publish, true);
						// The draft is cleared only after the server accepts the card, so a failed
						// publish keeps it.
						removeCache();
						//如果需要分享
						if(isShare==TRUE){
							shareWeixinCircle(addVoiceItem,inputContent,labels,thumbnailUrl);
						}else{
							// Without sharing, this opens the user's card list and posts
							// FinishActivityEvent, which closes this activity and any other
							// subscriber, such as BaseGridActivity screens.
							startActivity(new Intent(EditVoiceCardActivity.this,MyorOtherVoiceCardActivity.class));
							EventBus.getDefault().post(new FinishActivityEvent());
						}
					}
					@Override
					public void onFail(int errorCode, String errorMessage) {
						if(DEBUG){Log.i(TAG, "上传到ozoo服务器失败了");} 
						publishFailure();
					}
			});
		
	}
	
	/**
	 * Removes the draft keys voiceDesc, weixinCircle and tags.
	 */
	private void removeCache(){
		SharePreferencesSettings.removeValue(EditVoiceCardActivity.this, "voiceDesc");
		SharePreferencesSettings.removeValue(EditVoiceCardActivity.this, "weixinCircle");
		SharePreferencesSettings.removeValue(EditVoiceCardActivity.this, "tags");
	}
	/**
	 * 分享到微信圈
	 * @param addVoiceItem
	 */
	private void shareWeixinCircle(AddVoiceItem addVoiceItem,String inputContent,List<String> labels,String thumbnailUrl){
		String shareUrl = null ;
		AddVoiceInfo data = addVoiceItem.getData();
		// shareUrl stays null when the response carries no data.
		if(data != null){
			shareUrl = data.getShareUrl();
		}
		StringBuilder sbStr = new StringBuilder() ;
		// With neither text nor labels, a default message formatted with the user's nickname is
		// shared; otherwise each label is wrapped in #, so "hi" with [x, y] gives "hi#x##y#".
		if(Util.isStringEmpty(inputContent) && labels.isEmpty()){
			String content =Util.getFormatStr(this, R.string.edit_voice_share_content, loginManager.getNickName());
			sbStr.append(content);
		}else{
			sbStr.append(inputContent);
			for(String label:labels){
				sbStr.append("#").append(label).append("#");
			}
		}
		share(shareUrl, thumbnailUrl, sbStr.toString());
	}
	
	public void share(String shareUrl,String picUrl,String content){
		if(DEBUG){Log.i(TAG, "shareUrl ="+shareUrl+",picUrl="+picUrl+",content="+content);} 
		UMImage shareImage = new UMImage(this, picUrl);
		ShareUtil.getInstance().shareFriendGrounp(this,shareUrl,null,content,shareImage,new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					// Screens are closed as soon as the share starts; the card list is opened only
					// when the share completes.
					EventBus.getDefault().post(new FinishActivityEvent());
				}
				@Override
				public void onComplete(SHARE_MEDIA share_media, int i,
						SocializeEntity socializeEntity) {
					startActivity(new Intent(EditVoiceCardActivity.this,MyorOtherVoiceCardActivity.class));
				}
			}
		);
	}
	
	@Override
	protected void goBack() {
		// The draft is saved before super.goBack, while the views still hold the text;
		// onBackPressed does the same for the back key.
		saveDraft() ;
		super.goBack();
	}

	@Override
	public void onBackPressed() {
		saveDraft();
		super.onBackPressed();
	}
	
	private void showSuccessMsg(){
		showToast(this,getString(R.string.edit_voice_uplaod_success));
	}
	public void showErrMsg(){
		showToast(this,getString(R.string.edit_voice_uplaod_err));
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onRemove() {
		// Called through LabelLinearLayout.RemoveListener; a removal brings the count below
		// MAX_LABEL_COUNT, so the picker is shown as available again.
		mSelectTag.setTextColor(getResources().getColor(R.color.font_blue));
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics for both analytics libraries start here and pause in onPause.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
}
