/*
 * Model for one voice card: the poster's profile, the voice file, its pictures, up to three tags,
 * a description and per-viewer flags. Jackson fills it from JSON, ignoring unknown keys, and
 * Android passes it between components as a Parcelable. recordid, filetype, fileurl and filelen
 * are inherited from BaseVoiceInfo. The tag getters fall back to the labels list when the plain
 * tag strings are empty, and the copy methods read through those getters. The Parcel constructor
 * must read fields in the same order that writeToParcel writes them.
 */
package com.sybemex.snailCommune.model.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sybemex.snailCommune.model.tag.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON keys are skipped rather than failing the parse, and null fields are left out when
 * serializing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "uid", "duration", "fileType", "picUrl", "voiceUrl", "voiceId", "voiceDesc", "smallPicUrl" })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class VoiceCardInfo extends BaseVoiceInfo implements Parcelable { // 声音卡片对象
	@JsonProperty("uid")
	private int uid;
	// Fields without @JsonProperty bind through their public getter and setter names, e.g.
	// nickname via getNickname/setNickname.
	private String nickname;
	// The JSON key headPicUrl is stored in headurl; the later annotated fields map keys to
	// differently named fields in the same way.
	@JsonProperty("headPicUrl")
	private String headurl;
	@JsonProperty("sex")
	private int sex;
	private int identity;
	private int issave;
	/**
	 * 是否已播放的标志
	 */
	private int isplay;
	@JsonProperty("createTime")
	private String filedate;
	private String useruid;
	@JsonProperty("picUrl")
	private String faceurl;
	@JsonProperty("smallPicUrl")
	private String minfaceurl;
	@JsonProperty("picType")
	private String facetype;
	private String facesort;
	/**
	 * 声音的三个标签和对应的标签id，为空时取 labels 中的值
	 */
	private String tag1;
	private String tag2;
	private String tag3;
	private String tagid1;
	private String tagid2;
	private String tagid3;
	@JsonProperty("labels")
	private List<TagInfo> labels = new ArrayList<TagInfo>();
	@JsonProperty("voiceDesc")
	private String desc;
	private int isreport;
	private int ispraise;
	@JsonProperty("diggCnt")
	private int praisenum;
	private long timestamp;
	@JsonProperty("birthday")
	private String birthday;
	@JsonProperty("cityName")
	private String cityName;

	public VoiceCardInfo() {
	}

	// Rebuilds a card from a Parcel. Each read must match the type and position of the
	// corresponding write in writeToParcel; a mismatch shifts every later field.
	protected VoiceCardInfo(Parcel in) {
		recordid = in.readLong();
		uid = in.readInt();
		nickname = in.readString();
		headurl = in.readString();
		filetype = in.readInt();
		identity = in.readInt();
		fileurl = in.readString();
		filelen = in.readInt();
		isplay = in.readInt();
		filedate = in.readString();
		faceurl = in.readString();
		isreport = in.readInt();
		ispraise = in.readInt();
		sex = in.readInt();
		issave = in.readInt();
		facesort = in.readString();
		facetype = in.readString();
		useruid = in.readString();
		minfaceurl = in.readString();
		tag1 = in.readString();
		tag2 = in.readString();
		tag3 = in.readString();
		tagid1 = in.readString();
		tagid2 = in.readString();
		tagid3 = in.readString();
		desc = in.readString();
		praisenum = in.readInt();
		timestamp = in.readLong();

		// readTypedList fills an existing list, so a fresh one is created first.
		labels = new ArrayList<TagInfo>();
		in.readTypedList(labels, TagInfo.CREATOR);
		birthday = in.readString();
		cityName = in.readString();
	}

	// Only recordid is set; labels stays empty and every other field keeps its default.
	public VoiceCardInfo(Long recordid) {
		this.recordid = recordid;
	}

	// Sets every field except labels, which stays empty, so the tag getters return exactly the tag
	// strings passed in.
	public VoiceCardInfo(Long recordid, int uid, String nickname,
			String headurl, int sex, int identity, String fileurl, int filelen,
			int issave, int isplay, String filedate, int filetype,
			String useruid, String faceurl, String minfaceurl, String facetype,
			String facesort, String tag1, String tag2, String tag3,
			String tagid1, String tagid2, String tagid3, String desc,
			int isreport, int ispraise, int praisenum, Long timestamp,
			String birthday, String cityName) {
		super();
		this.recordid = recordid;
		this.uid = uid;
		this.nickname = nickname;
		this.headurl = headurl;
		this.sex = sex;
		this.identity = identity;
		this.fileurl = fileurl;
		this.filelen = filelen;
		this.issave = issave;
		this.isplay = isplay;
		this.filedate = filedate;
		this.filetype = filetype;
		this.useruid = useruid;
		this.faceurl = faceurl;
		this.minfaceurl = minfaceurl;
		this.facetype = facetype;
		this.facesort = facesort;
		this.tag1 = tag1;
		this.tag2 = tag2;
		this.tag3 = tag3;
		this.tagid1 = tagid1;
		this.tagid2 = tagid2;
		this.tagid3 = tagid3;
		this.desc = desc;
		this.isreport = isreport;
		this.ispraise = ispraise;
		this.praisenum = praisenum;
		// timestamp is a primitive long, so passing a null Long here throws NullPointerException
		// on unboxing.
		this.timestamp = timestamp;
		this.birthday = birthday;
		this.cityName = cityName;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getIssave() {
		return issave;
	}

	public void setIssave(int issave) {
		this.issave = issave;
	}

	public int getIsplay() {
		return isplay;
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	public String getFiledate() {
		return filedate;
	}

	public void setFiledate(String filedate) {
		this.filedate = filedate;
	}

	public String getUseruid() {
		return useruid;
	}

	public void setUseruid(String useruid) {
		this.useruid = useruid;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getMinfaceurl() {
		return minfaceurl;
	}

	public void setMinfaceurl(String minfaceurl) {
		this.minfaceurl = minfaceurl;
	}

	public String getFacetype() {
		return facetype;
	}

	public void setFacetype(String facetype) {
		this.facetype = facetype;
	}

	public String getFacesort() {
		return facesort;
	}

	public void setFacesort(String facesort) {
		this.facesort = facesort;
	}

	// Returns tag1 when it is neither null nor "", otherwise the name of the first label,
	// otherwise null. Example: tag1 "" with labels [A] gives A's name, while getTag2 on the same
	// card gives null because size 1 is not greater than 1.
	public String getTag1() {
		if (!TextUtils.isEmpty(tag1))
			return tag1;
		else if (labels.size() > 0)
			return labels.get(0).getLabelName();
		else
			return null;
	}

	// Setting null or "" makes getTag1 fall back to labels again.
	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	// Same fallback as getTag1, using labels index 1.
	public String getTag2() {
		if (!TextUtils.isEmpty(tag2))
			return tag2;
		else if (labels.size() > 1)
			return labels.get(1).getLabelName();
		else
			return null;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	// Same fallback as getTag1, using labels index 2.
	public String getTag3() {
		if (!TextUtils.isEmpty(tag3))
			return tag3;
		else if (labels.size() > 2)
			return labels.get(2).getLabelName();
		else
			return null;
	}

	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}

	// Same fallback rule as the tag names, but returns the label's id. Ids and names come from the
	// same label index, so they stay paired.
	public String getTagid1() {
		if (!TextUtils.isEmpty(tagid1))
			return tagid1;
		else if (labels.size() > 0)
			return labels.get(0).getLabelId();
		else
			return null;
	}

	public void setTagid1(String tagid1) {
		this.tagid1 = tagid1;
	}

	public String getTagid2() {
		if (!TextUtils.isEmpty(tagid2))
			return tagid2;
		else if (labels.size() > 1)
			return labels.get(1).getLabelId();
		else
			return null;
	}

	public void setTagid2(String tagid2) {
		this.tagid2 = tagid2;
	}

	public String getTagid3() {
		if (!TextUtils.isEmpty(tagid3))
			return tagid3;
		else if (labels.size() > 2)
			return labels.get(2).getLabelId();
		else
			return null;
	}

	public void setTagid3(String tagid3) {
		this.tagid3 = tagid3;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public int getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// recordid is unboxed here, so it must be non-null before parceling.
		dest.writeLong(recordid);
		dest.writeInt(uid);
		dest.writeString(nickname);
		dest.writeString(headurl);
		dest.writeInt(filetype);
		dest.writeInt(identity);
		dest.writeString(fileurl);
		dest.writeInt(filelen);
		dest.writeInt(isplay);
		dest.writeString(filedate);
		dest.writeString(faceurl);
		dest.writeInt(isreport);
		dest.writeInt(ispraise);
		dest.writeInt(sex);
		dest.writeInt(issave);
		dest.writeString(facesort);
		dest.writeString(facetype);
		dest.writeString(useruid);
		dest.writeString(minfaceurl);
		// The raw tag fields are written, not the getter values. After unparceling, the fallback
		// is worked out again from the labels written below.
		dest.writeString(tag1);
		dest.writeString(tag2);
		dest.writeString(tag3);
		dest.writeString(tagid1);
		dest.writeString(tagid2);
		dest.writeString(tagid3);
		dest.writeString(desc);
		dest.writeInt(praisenum);
		dest.writeLong(timestamp);
		// Written after timestamp and before birthday; the constructor reads it at the same
		// position.
		dest.writeTypedList(labels);
		dest.writeString(birthday);
		dest.writeString(cityName);
	}

	// Lets Android rebuild cards and arrays of cards from a Parcel through the protected
	// constructor.
	public static final Parcelable.Creator<VoiceCardInfo> CREATOR = new Parcelable.Creator<VoiceCardInfo>() {
		public VoiceCardInfo createFromParcel(Parcel in) {
			return new VoiceCardInfo(in);
		}

		public VoiceCardInfo[] newArray(int size) {
			return new VoiceCardInfo[size];
		}
	};

	// Two cards are equal when their recordids are equal, whatever their other fields. The
	// receiver's recordid must be non-null.
	@Override
	public boolean equals(Object o) {
		if (o instanceof VoiceCardInfo) {
			VoiceCardInfo voiceCardInfos = (VoiceCardInfo) o;
			return getRecordid().equals(voiceCardInfos.getRecordid());
		}
		return false;
	}

	@Override
	public String toString() {
		// The tags are printed through their getters, so the output shows label fallback values
		// rather than the raw fields.
		return "VoiceCardInfo{" + "recordid=" + recordid + ",uid=" + uid
				+ ",nickname=" + nickname + ",headurl=" + headurl
				+ ",filetype=" + filetype + ",identity=" + identity
				+ ",fileurl=" + fileurl + ",filelen=" + filelen + ",isplay="
				+ isplay + ",filedate=" + filedate + ",faceurl=" + faceurl
				+ ",isreport=" + isreport + ",ispraise=" + ispraise + ",sex="
				+ sex + ",issave=" + issave + ",facesort=" + facesort
				+ ",facetype=" + facetype + ",useruid=" + useruid
				+ ",minfaceurl=" + minfaceurl + ",tag1=" + getTag1() + ",tag2="
				+ getTag2() + ",tag3=" + getTag3() + ",tagid1=" + getTagid1()
				+ ",tagid2=" + getTagid2() + ",tagid3=" + getTagid3()
				+ ",desc=" + desc + ",praisenum=" + praisenum + ",timestamp="
				+ timestamp + ",birthday=" + birthday + ",cityname="
				+ cityName + "}";
	}

	// Overwrites this card's profile, file, picture, tag, description, praise count, birthday and
	// city from the given card. It leaves ispraise, isplay, isreport, issave, timestamp and labels
	// as they were. Because the tags are copied through the getters, a source tag that came from
	// labels becomes a plain tag string here. Returns this so calls can be chained.
	public VoiceCardInfo copyOriginData(VoiceCardInfo voiceCardInfo) {
		setRecordid(voiceCardInfo.getRecordid());
		setUseruid(voiceCardInfo.getUseruid());
		setHeadurl(voiceCardInfo.getHeadurl());
		setUid(voiceCardInfo.getUid());
		setNickname(voiceCardInfo.getNickname());
		setSex(voiceCardInfo.getSex());
		setIdentity(voiceCardInfo.getIdentity());
		setFileurl(voiceCardInfo.getFileurl());
		setFilelen(voiceCardInfo.getFilelen());
		setFiledate(voiceCardInfo.getFiledate());
		setFiletype(voiceCardInfo.getFiletype());
		setFaceurl(voiceCardInfo.getFaceurl());
		setMinfaceurl(voiceCardInfo.getMinfaceurl());
		setFacesort(voiceCardInfo.getFacesort());
		setFacetype(voiceCardInfo.getFacetype());
		setTag1(voiceCardInfo.getTag1());
		setTag2(voiceCardInfo.getTag2());
		setTag3(voiceCardInfo.getTag3());
		setTagid1(voiceCardInfo.getTagid1());
		setTagid2(voiceCardInfo.getTagid2());
		setTagid3(voiceCardInfo.getTagid3());
		setDesc(voiceCardInfo.getDesc());
		setPraisenum(voiceCardInfo.getPraisenum());
		setBirthday(voiceCardInfo.getBirthday());
		setCityName(voiceCardInfo.getCityName());
		return this;
	}

	// Copies everything copyOriginData copies plus the four per-viewer flags. timestamp and labels
	// are still not copied.
	public VoiceCardInfo copyAllData(VoiceCardInfo voiceCardInfo) {
		setRecordid(voiceCardInfo.getRecordid());
		setUseruid(voiceCardInfo.getUseruid());
		setHeadurl(voiceCardInfo.getHeadurl());
		setUid(voiceCardInfo.getUid());
		setNickname(voiceCardInfo.getNickname());
		setSex(voiceCardInfo.getSex());
		setIdentity(voiceCardInfo.getIdentity());
		setFileurl(voiceCardInfo.getFileurl());
		setFilelen(voiceCardInfo.getFilelen());
		setFiledate(voiceCardInfo.getFiledate());
		setFiletype(voiceCardInfo.getFiletype());
		setFaceurl(voiceCardInfo.getFaceurl());
		setMinfaceurl(voiceCardInfo.getMinfaceurl());
		setFacesort(voiceCardInfo.getFacesort());
		setFacetype(voiceCardInfo.getFacetype());
		setTag1(voiceCardInfo.getTag1());
		setTag2(voiceCardInfo.getTag2());
		setTag3(voiceCardInfo.getTag3());
		setTagid1(voiceCardInfo.getTagid1());
		setTagid2(voiceCardInfo.getTagid2());
		setTagid3(voiceCardInfo.getTagid3());
		setDesc(voiceCardInfo.getDesc());
		setPraisenum(voiceCardInfo.getPraisenum());
		setBirthday(voiceCardInfo.getBirthday());
		setCityName(voiceCardInfo.getCityName());
		setIspraise(voiceCardInfo.getIspraise());
		setIsplay(voiceCardInfo.getIsplay());
		setIsreport(voiceCardInfo.getIsreport());
		setIssave(voiceCardInfo.getIssave());
		return this;
	}
}
