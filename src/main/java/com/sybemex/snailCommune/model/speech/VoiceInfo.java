/*
 * Holds one voice or face message record that Jackson parses from JSON and that Android passes
 * between components as a Parcelable. Jackson fills the fields directly, with several JSON keys
 * renamed through @JsonProperty. The Parcel constructor and writeToParcel carry the same fields in
 * one fixed order, and CREATOR uses that constructor to rebuild instances. The date and time
 * getters prefer a value derived from createTime over the stored strings. copyAllData copies
 * through the getters, so derived values rather than raw fields land in the copy.
 */
package com.sybemex.snailCommune.model.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.Util;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceInfo extends BaseVoiceInfo implements Parcelable {
	
	private int uid;        // 用户id
	private String nickname;// 这条语音的用户昵称
	/**
	 * Jackson maps the JSON key headSmallPicUrl onto this field, so a change in the server format
	 * must be made in the annotation, not the field name.
	 */
	@JsonProperty("headSmallPicUrl")
	private String headurl;	// 头像小图url
	private String headPicUrl; //头像大图
	
	@JsonProperty("sex")
	private int gender;		// 性别
	private int identity;	// 用户身份
	protected String filename; // 语音文件名
	private int isplay; 	// 是否已经播放过
	
	protected String filedate; 	// 录音日期
	protected String filetime; 	// 录音时间
	
	private double lat;   // 录音时纬度
	private double lng;   // 录音时经度
	
	private String address;	// 录音时的地址
	
	/**
	 * Starts at -1, so an object whose JSON has no "type" key keeps -1 rather than 0; the full
	 * constructor and the Parcel constructor always overwrite it.
	 */
	@JsonProperty("type")
	private int filesort = -1;	// 主动发出的是语音还是表情
	@JsonProperty("cityCode")
	private int filerange;	// 城市编码
	
	private int noticeType; // 接受到消息的类型
	private int pushType;	// 推送类型
	
	protected long createTime;		//语音创建时间
	
	private int useruid; 	//树主人id
	/**
	 * Defaults to -2 when the JSON has no "channelId" key; the no-arg constructor keeps that
	 * value, and the other constructors replace it.
	 */
	@JsonProperty("channelId")
	private int channelid = -2; 	//渠道id
	@JsonProperty("faceUrl")
	private String faceurl;	//语音表情url
	
	private int isreport; 	//消息是否被举报过
	private int ispraise;	//消息是否被赞过
	
	@JsonProperty("brandId")
	private int brandid;	//语音品牌
	
	private int isdelete; 	//是否已删除
	/**
	 * Neither parceled nor printed by toString, so it reads 0 after a round trip through a Parcel;
	 * copyAllData does copy it.
	 */
	private long timediff;//在计算播放值时候临时的差值
	
	public String getHeadPicUrl() {
		return headPicUrl;
	}
	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public VoiceInfo() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so adding, removing or reordering a field
	 * on one side only shifts every later read. recordid goes through readValue so that a null
	 * Long survives the trip.
	 */
	protected VoiceInfo(Parcel in) {
		this.recordid = ((Long) in.readValue((Long.class.getClassLoader())));
		this.uid = in.readInt();
		this.nickname = in.readString();
		this.headurl = in.readString();
		this.headPicUrl = in.readString();
		this.filetype = in.readInt();
		this.gender = in.readInt();
		this.identity = in.readInt();
		this.filename = in.readString();
		this.fileurl = in.readString();
		this.filelen = in.readInt();
		this.isplay = in.readInt();
		this.filedate = in.readString();
		this.filetime = in.readString();
		this.lat = in.readDouble();
		this.lng = in.readDouble();
		this.address = in.readString();
		this.filesort = in.readInt();
		this.filerange = in.readInt();
		this.noticeType = in.readInt();
		this.pushType = in.readInt();
		this.createTime = in.readLong();
		this.useruid = in.readInt();
		this.channelid = in.readInt();
		this.faceurl = in.readString();
		this.isreport = in.readInt();
		this.ispraise = in.readInt();
		this.brandid = in.readInt();
		this.isdelete = in.readInt();
	}

	/**
	 * Sets every field except headPicUrl, noticeType, pushType, createTime and timediff, which
	 * keep their defaults. With createTime left at 0, the date and time getters return the
	 * filedate and filetime passed here. The boxed Double and Integer arguments are unboxed into
	 * primitive fields, so a null for any of them throws NullPointerException.
	 */
	public VoiceInfo(Long recordid, int uid, String nickname, String headurl,
                     int filetype, int gender, int identity, String filename,
                     String fileurl, int filelen, int isplay, String filedate,
                     String filetime, Double lat, Double lng, String address,
                     Integer filesort, Integer filerange, Integer useruid, Integer channelid,
                     String faceurl, Integer isreport, Integer ispraise, Integer brandid, Integer isdelete) {
		super();
		this.recordid = recordid;
		this.uid = uid;
		this.nickname = nickname;
		this.headurl = headurl;
		this.filetype = filetype;
		this.gender = gender;
		this.identity = identity;
		this.filename = filename;
		this.fileurl = fileurl;
		this.filelen = filelen;
		this.isplay = isplay;
		this.filedate = filedate;
		this.filetime = filetime;
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.filesort = filesort;
		this.filerange = filerange;
		this.useruid = useruid;
		this.channelid = channelid;
		this.faceurl = faceurl;
		this.isreport = isreport;
		this.ispraise = ispraise;
		this.brandid = brandid;
		this.isdelete = isdelete;
	}
	
	public long getTimediff() {
		return timediff;
	}
	public void setTimediff(long timediff) {
		this.timediff = timediff;
	}
	
	public int getUseruid() {
		return useruid;
	}
	public void setUseruid(int useruid) {
		this.useruid = useruid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public int getIsplay() {
		return isplay;
	}
	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getFilesort() {
		return filesort;
	}
	public void setFilesort(int filesort) {
		this.filesort = filesort;
	}
	public int getFilerange() {
		return filerange;
	}
	public void setFilerange(int filerange) {
		this.filerange = filerange;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public int getChannelid() {
		return channelid;
	}
	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}
	
	/**
	 * For "a.png,b.png" this returns "a.png"; a null, empty or comma-free value is returned
	 * unchanged. The setter stores the whole string, so the field and the getter can differ.
	 */
	public String getFaceurl() {
		// 多个表情url以逗号分隔时只取第一个
		if (!Util.isStringEmpty(faceurl) && faceurl.contains(",")){
			return faceurl.split(",")[0];
		}
		return faceurl;
	}
	
	public void setFaceurl(String faceurl) {
			this.faceurl = faceurl;
	}
	public int getIsreport() {
		return isreport;
	}
	public void setIsreport(int isreport) {
		this.isreport = isreport;
	}
	public int getIspraise() {
		return ispraise;
	}
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	public int getIsdelete() {
		return isdelete;
	}
	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}
	
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	/**
	 * When createTime is positive, the formatted creation time overrides the stored filedate: the
	 * formatted string is split on spaces, and with two parts this returns the one before the
	 * space. If createTime is 0 or negative, or the split does not give exactly two parts, the
	 * stored filedate is returned.
	 */
	public String getFiledate() {
		
		// 创建时间字符串，格式如 ：1970-01-01 00:00:00
		if( createTime > 0 ){
			String dateStr = DateTimeUtil.getDateBySecond(createTime);
			String date[] = dateStr.split(" ");
			if( date != null && date.length == 2 ){
				return date[0];
			}
		}
		
		return filedate;
	}
	public void setFiledate(String filedate) {
		this.filedate = filedate;
	}
	/**
	 * Mirrors getFiledate but returns the part after the space, for example the time portion of
	 * the format shown below. It falls back to the stored filetime on the same conditions.
	 */
	public String getFiletime() {
		
		// 创建时间字符串，格式如 ：1970-01-01 00:00:00
		if( createTime > 0 ){
			String dateStr = DateTimeUtil.getDateBySecond(createTime);
			String date[] = dateStr.split(" ");
			if( date != null && date.length == 2 ){
				return date[1];
			}
		}
		
		return filetime;
	}
	public void setFiletime(String filetime) {
		this.filetime = filetime;
	}

	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Lists every field except timediff. filedate, filetime and faceurl appear as stored, not as
	 * their getters derive them.
	 */
	@Override
	public String toString() {
		return "VoiceInfo{" +
				"recordid=" + recordid +
				", uid=" + uid +
				", nickname='" + nickname + '\'' +
				", headurl='" + headurl + '\'' +
				", headPicUrl='" + headPicUrl + '\'' +
				", filetype=" + filetype +
				", gender=" + gender +
				", identity=" + identity +
				", filename='" + filename + '\'' +
				", fileurl='" + fileurl + '\'' +
				", filelen=" + filelen +
				", isplay=" + isplay +
				", filedate='" + filedate + '\'' +
				", filetime='" + filetime + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				", address='" + address + '\'' +
				", filesort=" + filesort +
				", filerange=" + filerange +
				", noticeType=" + noticeType +
				", pushType=" + pushType +
				", createTime=" + createTime +
				", useruid=" + useruid +
				", channelid=" + channelid +
				", faceurl='" + faceurl + '\'' +
				", isreport=" + isreport +
				", ispraise=" + ispraise +
				", brandid=" + brandid +
				", isdelete=" + isdelete +
				'}';
	}

	/**
	 * Copies field by field through the getters and returns this for chaining. Because
	 * getFiledate, getFiletime and getFaceurl derive values, the copy stores the date and time
	 * based on createTime and only the first face URL, not the source's raw strings.
	 */
	public VoiceInfo copyAllData(VoiceInfo voiceInfo) {
		this.setRecordid(voiceInfo.getRecordid());
		this.setFiletype(voiceInfo.getFiletype());
		this.setFileurl(voiceInfo.getFileurl());
		this.setFilelen(voiceInfo.getFilelen());
		this.setUid(voiceInfo.getUid());
		this.setNickname(voiceInfo.getNickname());
		this.setHeadurl(voiceInfo.getHeadurl());
		this.setHeadPicUrl(voiceInfo.getHeadPicUrl());
		this.setGender(voiceInfo.getGender());
		this.setIdentity(voiceInfo.getIdentity());
		this.setIsplay(voiceInfo.getIsplay());
		this.setLat(voiceInfo.getLat());
		this.setLng(voiceInfo.getLng());
		this.setAddress(voiceInfo.getAddress());
		this.setCreateTime(voiceInfo.getCreateTime());
		this.setFiledate(voiceInfo.getFiledate());
		this.setFiletime(voiceInfo.getFiletime());
		this.setFilesort(voiceInfo.getFilesort());
		this.setFilerange(voiceInfo.getFilerange());
		this.setFilename(voiceInfo.getFilename());

		this.setNoticeType(voiceInfo.getNoticeType());
		this.setPushType(voiceInfo.getPushType());
		this.setUseruid(voiceInfo.getUseruid());
		this.setChannelid(voiceInfo.getChannelid());
		this.setFaceurl(voiceInfo.getFaceurl());
		this.setIsreport(voiceInfo.getIsreport());
		this.setIspraise(voiceInfo.getIspraise());
		this.setBrandid(voiceInfo.getBrandid());
		this.setIsdelete(voiceInfo.getIsdelete());
		this.setTimediff(voiceInfo.getTimediff());
		return this;
	}

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the same order the Parcel constructor reads. writeValue lets recordid be null, and
	 * timediff is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(recordid);
		dest.writeInt(uid);
		dest.writeString(nickname);
		dest.writeString(headurl);
		dest.writeString(headPicUrl);
		dest.writeInt(filetype);
		dest.writeInt(gender);
		dest.writeInt(identity);
		dest.writeString(filename);
		dest.writeString(fileurl);
		dest.writeInt(filelen);
		dest.writeInt(isplay);
		dest.writeString(filedate);
		dest.writeString(filetime);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(address);
		dest.writeInt(filesort);
		dest.writeInt(filerange);
		dest.writeInt(noticeType);
		dest.writeInt(pushType);
		dest.writeLong(createTime);
		dest.writeInt(useruid);
		dest.writeInt(channelid);
		dest.writeString(faceurl);
		dest.writeInt(isreport);
		dest.writeInt(ispraise);
		dest.writeInt(brandid);
		dest.writeInt(isdelete);
	}

	/**
	 * Two records are equal when their recordid values are equal, whatever the other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof  VoiceInfo){
			VoiceInfo other = (VoiceInfo) o;
			return this.getRecordid().equals(other.getRecordid());
		}
		return false;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel; newArray
	 * backs creation of typed arrays.
	 */
	public static final Parcelable.Creator<VoiceInfo> CREATOR = new Parcelable.Creator<VoiceInfo>() {

		@Override
		public VoiceInfo createFromParcel(Parcel source) {
			return new VoiceInfo(source);
		}

		@Override
		public VoiceInfo[] newArray(int size) {
			return new VoiceInfo[size];
		}

	};
}
