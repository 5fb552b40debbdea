package com.sybemex.snailCommune.model;

/**
 * defn: 存储请求码
 */
public class RequestCode {
	//修改昵称
	public final static int CHANGE_NICKNAME = 0x000001;
	//选择地点
	public final static int SELECT_PLACE = 0x000002;
	//修改签名 
	public final static int CHANGE_SIGN = 0x000003;
	//选择车模
	public final static int SELECT_CAR_MODE = 0x000004;
	//选择标签
	public final static int SELECT_TAG = 0x000005;
	//修改电话
	public final static int CHANGE_PHONE = 0x000006;
	//选择家乡
	public final static int SELECT_HOMETOWN=0x000007;
	//选择居住地
	public final static int SELECT_LIVING_PLACE=0x000008;
	
	///////////////////////////partner gallery////////////////////////////
	//拍照上传
	public final static int TAKE_PHOTO_FOR_USER_GALLERY = 96;
	//相册上传
	public final static int SELECT_FROM_ALBUM_FOR_USER_GALLERY = 95;
	//截取上传封面
	public final static int PHOTO_ZOOM_FOR_USER_GALLERY = 94;
	
	//拍照上传
	public final static int TAKE_PHOTO = 99;
	//相册上传
	public final static int SELECT_FROM_ALBUM = 98;
	
	//截取图片
	public final static int PHOTO_ZOOM = 97;
}
