/*
 * Singleton that drives a Umeng social share panel for WeChat, WeChat Moments, QQ and QZone. The
 * public share overloads converge on the six-argument version, which checks LoginManager for a uid
 * and opens LoginActivity instead of sharing when the uid is empty. Otherwise shareToPlatform
 * registers each platform's SSO handler, pushes one content object per platform into the shared
 * UMSocialService, and only then opens the panel. Every call works on the same controller, so
 * configuration set by one share stays in place for the next.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {
	
	/**
	 * A single service under the "com.umeng.share" descriptor, created with the singleton and
	 * reused by every share call.
	 */
	private final UMSocialService mController ;
	
	/**
	 * Built eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ShareUtil instance = new ShareUtil();
	
	private ShareUtil() {
		this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}
	
	public static ShareUtil getInstance() {
		return instance;
	}
	
	public UMSocialService getController() {
		return this.mController;
	}
	
	public void share(BaseActivity mContext, String title, String content,
			String picUrl, String shareUrl) {
		// An empty picUrl falls back to the bundled icon through getUMImage.
		share(mContext, title, content, getUMImage(mContext, picUrl), shareUrl);
	}
	
	public void share(BaseActivity mContext, String title, String content,
			String shareUrl) {
		// Passes an empty URL, so this overload always shares the bundled icon.
		share(mContext, title, content, getUMImage(mContext, ""), shareUrl);
	}
	
	public void share(BaseActivity mContext, String title, String content,
			String weixinCircelContent,UMImage pic, String shareUrl) {
		LoginManager login=new LoginManager(mContext);
		// The uid is checked on every share. A user who is not logged in is sent to LoginActivity,
		// and the share is not retried afterwards.
		if(TextUtils.isEmpty(login.getUid())){
			// 未登录时先跳转到登录页
			Intent intent=new Intent();
			intent.setClass(mContext,LoginActivity.class);
			mContext.startActivity(intent);
		}else{
			shareToPlatform(mContext, shareUrl, title, content,weixinCircelContent, pic);
		}
		
	}
	
	public void share(BaseActivity mContext, String title, String content,
			UMImage pic, String shareUrl) {
		// A null Moments text makes shareToPlatform use content for Moments too.
		share(mContext, title, content,null, pic, shareUrl);
	}
	
	private void shareToPlatform(BaseActivity mContext, String shareUrl,
			String title, String content,String weixinCircelContent, UMImage pic) {
		// Fixes which platforms the panel lists and their order; all four content objects are set
		// below before the panel opens.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		shareToWeChat(mContext, shareUrl, title, content, pic);
		// Moments gets weixinCircelContent when it is non-empty, otherwise the main content; for
		// example, passing null shares content.
		shareFriendGroup(mContext, shareUrl, title, TextUtils.isEmpty(weixinCircelContent)?content:weixinCircelContent, pic);
		shareQQ(mContext, shareUrl, title, content, pic);
		shareQzone(mContext, shareUrl, title, content, pic);
		// Opened last, so the panel sees every platform's content and handler.
		mController.openShare(mContext, false);
	}
	
	private void shareToPlatform(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic) {
		shareToPlatform(mContext, shareUrl, title, content,null, pic);
	}
	
	/**
	 * Sets only the Moments content and posts straight to Moments, skipping both the panel and the
	 * login check; the result goes to listener.
	 */
	public void shareFriendGrounp(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic, SocializeListeners.SnsPostListener listener) {
		shareFriendGroup(mContext, shareUrl, title, content, pic);
		mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
	}
	private void shareToWeChat(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic) {
		// 微信分享
		UMWXHandler wxHandler = new UMWXHandler(mContext,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// A new handler is built and registered on every share call.
		wxHandler.addToSocialSDK();
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(pic);
		
		mController.setShareMedia(weixinContent);
	}
	
	private void shareFriendGroup(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic) {
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// The circle flag is what makes this handler post to Moments instead of a WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// The Moments title is the content text; the title parameter is not used here.
		circleMedia.setTitle(content);
		circleMedia.setShareImage(pic);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
	}
	
	private void shareQQ(BaseActivity mContext, String shareUrl, String title,
			String content, UMImage pic) {
		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		// title must be non-null. When it equals content, the body becomes
		// Variable.SHARE_DEFAULT_CONTENT, so the card never shows the same text twice.
		if(!title.equals(content)){
			
			qqShareContent.setShareContent(content);
		}else{
			qqShareContent.setShareContent(Variable.SHARE_DEFAULT_CONTENT);
		}
		qqShareContent.setShareImage(pic);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
	}
	
	private void shareQzone(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic) {
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		
		QZoneShareContent qzone = new QZoneShareContent();
		// Same rule as QQ: identical title and content switch the body to the default text, and a
		// null title throws.
		if(!title.equals(content)){
			qzone.setShareContent(content);
		}else{
			qzone.setShareContent(Variable.SHARE_DEFAULT_CONTENT);
		}
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(title);
		qzone.setShareImage(pic);
		mController.setShareMedia(qzone);
	}
	
	private void shareWeibo(BaseActivity mContext, String shareUrl,
			String title, String content, UMImage pic) {
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(content);
		sinaContent.setShareImage(pic);
		mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
		mController.setShareMedia(sinaContent);
	}
	
	private UMImage getUMImage(Context mContext, String picUrl) {
		// A picUrl that Util.isStringEmpty rejects gives the bundled weixin_share_icon drawable;
		// any other string is passed to UMImage as an image source.
		return Util.isStringEmpty(picUrl) ? new UMImage(mContext,
				R.drawable.weixin_share_icon) : new UMImage(mContext, picUrl);
		
	}
	
	
	
	
}
