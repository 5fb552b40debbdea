/*
 * Describes one channel as delivered in JSON and as passed between Android components through a
 * Parcel. Jackson fills it through the setters and skips unknown keys. writeToParcel and the
 * Parcel constructor must agree field by field, and CREATOR connects them. Several getters derive
 * display values from the raw fields: "1" flags become booleans, the unread count is capped, and
 * only the first picture URL is returned.
 */
package com.sybemex.snailCommune.model.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelInfo implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding or
     * reordering a write without the matching read shifts every later field. pushTime and
     * voiceList are not written, so a rebuilt copy has pushTime 0 and an empty voiceList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.channelId);
        dest.writeInt(this.uid);
        dest.writeString(this.channelTitle);
        dest.writeString(this.channelDesc);
        dest.writeString(this.picUrls);
        dest.writeInt(this.isTop);
        dest.writeInt(this.voiceTotalCnt);
        dest.writeInt(this.voiceTodayCnt);
        // Stored as a byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(isPlaying ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unReadCount);
        dest.writeString(this.onlineCnt);
        dest.writeString(this.isForbidTalk);
        dest.writeList(this.houseOwner);
        dest.writeList(this.guest);
        dest.writeInt(this.order);
        dest.writeString(this.isBroadcast);
    }

    /**
     * Android uses this static field to rebuild instances and arrays; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ChannelInfo> CREATOR=new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    /**
     * The string "1" means talking is forbidden; null or any other value means it is allowed.
     */
    public boolean isForbidTalk()
    {
        return "1".equals(isForbidTalk);
    }

    /**
     * Each read must match writeToParcel in type and position.
     */
    protected ChannelInfo(Parcel in) {
        this.channelId = in.readLong();
        this.uid = in.readInt();
        this.channelTitle = in.readString();
        this.channelDesc = in.readString();
        this.picUrls = in.readString();
        this.isTop = in.readInt();
        this.voiceTotalCnt = in.readInt();
        this.voiceTodayCnt = in.readInt();
        this.isPlaying = in.readByte() != 0;
        this.unReadCount = in.readInt();
        this.onlineCnt = in.readString();
        this.isForbidTalk = in.readString();
        // Fresh lists are created before each readList because that call adds into the list it is
        // given.
        houseOwner = new ArrayList<Integer>();
        in.readList(houseOwner, List.class.getClassLoader());
        guest = new ArrayList<Integer>();
        in.readList(guest, List.class.getClassLoader());
        this.order=in.readInt();
        this.isBroadcast = in.readString();
    }

    public ChannelInfo() {
    }

    public ChannelInfo(long channelId) {
        this.channelId = channelId;
    }

    /**
     * The numeric parameters are boxed Integers unboxed into int fields, so passing null for
     * isTop, voiceTotalCnt, voiceTodayCnt or order throws NullPointerException. uid, the flags and
     * the member lists keep their defaults.
     */
    public ChannelInfo(long channelId, String channelTitle, String channelDesc, String picUrls, Integer isTop, Integer voiceTotalCnt, Integer voiceTodayCnt , Integer order) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.channelDesc = channelDesc;
        this.picUrls = picUrls;
        this.isTop = isTop;
        this.voiceTotalCnt = voiceTotalCnt;
        this.voiceTodayCnt = voiceTodayCnt;
        this.order=order;
    }

    private long channelId;
    private int uid;
    private String channelTitle;
    private String channelDesc;
    private String picUrls;
    private int isTop;
    private int voiceTotalCnt;
    private int voiceTodayCnt;
    private boolean isPlaying;
    private int unReadCount;
    private String onlineCnt;
    private String isForbidTalk;
    private long pushTime;
    private int order;
    private String isBroadcast;

    public String getIsBroadcast() {
        return isBroadcast;
    }

    /**
     * Uses the same "1" convention as isForbidTalk.
     */
    public boolean isBroadcast(){
        return "1".equals(isBroadcast);
    }

    public void setIsBroadcast(String isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    /**
     * Package-private and initialised empty, so JSON without these keys leaves empty lists rather
     * than null.
     */
    List<Integer> houseOwner =new ArrayList<>();
    List<Integer> guest=new ArrayList<>();

    private List<VoiceInfo> voiceList = new ArrayList<>();

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    /**
     * Treats picUrls as a comma-separated list and returns only the first entry: "a.jpg,b.jpg"
     * gives "a.jpg", ",b.jpg" gives an empty string, and a value without commas comes back
     * unchanged.
     */
    public String getPicUrls() {
        if(!Util.isStringEmpty(this.picUrls) && this.picUrls.contains(",")){

            return this.picUrls.split(",")[0];
        }
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getVoiceTotalCnt() {
        return voiceTotalCnt;
    }

    public void setVoiceTotalCnt(int voiceTotalCnt) {
        this.voiceTotalCnt = voiceTotalCnt;
    }

    public int getVoiceTodayCnt() {
        return voiceTodayCnt;
    }

    public void setVoiceTodayCnt(int voiceTodayCnt) {
        this.voiceTodayCnt = voiceTodayCnt;
    }

    public List<VoiceInfo> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(List<VoiceInfo> voiceList) {
        this.voiceList = voiceList;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Caps the value for display: a stored 150 reads as 99. The stored count is untouched, and
     * negative values pass through unchanged.
     */
    public int getUnReadCount() {
        return Math.min(99,unReadCount);
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOnlineCnt() {
        return onlineCnt;
    }

    public void setOnlineCnt(String onlineCnt) {
        this.onlineCnt = onlineCnt;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIsForbidTalk() {
        return isForbidTalk;
    }

    public void setIsForbidTalk(String isForbidTalk) {
        this.isForbidTalk = isForbidTalk;
    }

    public List<Integer> getHouseOwner() {
        return houseOwner;
    }

    public void setHouseOwner(List<Integer> houseOwner) {
        this.houseOwner = houseOwner;
    }

    public List<Integer> getGuest() {
        return guest;
    }

    public void setGuest(List<Integer> guest) {
        this.guest = guest;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Writes the same flag as setIsPlaying; the two setters are interchangeable.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Leaves out onlineCnt, pushTime, order, isBroadcast and the owner and guest lists.
     */
    @Override
    public String toString() {
        return "ChannelInfo{" +
                "channelId=" + channelId +
                ", uid=" + uid +
                ", channelTitle='" + channelTitle + '\'' +
                ", channelDesc='" + channelDesc + '\'' +
                ", picUrls='" + picUrls + '\'' +
                ", isTop=" + isTop +
                ", voiceTotalCnt=" + voiceTotalCnt +
                ", voiceTodayCnt=" + voiceTodayCnt +
                ", isPlaying=" + isPlaying +
                ", unReadCount=" + unReadCount +
                ", voiceList=" + voiceList +
                ", isForbidTalk=" + isForbidTalk +
                '}';
    }

    /**
     * Copies only the id, title, description and picture. picUrls is taken through getPicUrls, so
     * only the first comma-separated URL is kept. All other fields on this instance stay as they
     * were.
     */
    public void copyData(ChannelInfo channelInfo){
        this.channelTitle = channelInfo.getChannelTitle();
        this.channelDesc=channelInfo.getChannelDesc();
        this.channelId=channelInfo.getChannelId();
        this.picUrls=channelInfo.getPicUrls();
    }
}
