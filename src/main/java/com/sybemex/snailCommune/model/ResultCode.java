package com.sybemex.snailCommune.model;

/**
 * defn: 存储返回码
 */
public class ResultCode {
	//修改昵称
	public final static int CHANGE_NICKNAME = 0x000001;
	//选择地点
	public final static int SELECT_PLACE = 0x000002;
	//修改签名 
	public final static int CHANGE_SIGN = 0x000003;
	//修改车模
	public final static int SELECT_CAR_MODE = 0x000004;
	//选择城市
	public final static int SELECT_CITY = 0x000005;
}
