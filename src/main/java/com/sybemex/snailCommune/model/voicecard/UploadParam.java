/*
 * Carries the parameters of one upload, either a picture or a voice clip, between Android
 * components. Instances are made only through Builder, which collects values with chained calls
 * and hands itself to the private constructor in build(); anything never set stays null, 0 or
 * false. The object travels as a Parcel: writeToParcel and the Parcel constructor must write and
 * read the nine fields in the same order, and CREATOR is what the framework calls to rebuild it.
 */
package com.sybemex.snailCommune.model.voicecard;

import android.os.Parcel;
import android.os.Parcelable;

//图片和语音
public class UploadParam implements Parcelable {

    //true是图片 否则就是长传导视频
    private final boolean isUploadPic;

    //视频缩略图网址
    private final String thumbnailUrl;

    //图片地址
    private final String picUrl;

    //图片本地路径
    private final String picPath;

    //语音网址
    private final String voiceUrl;

    //本地缓存音频路径
    private final String voiceLocalPath;

    //播放语音的时长
    private int duration;

    //对于上传的语音而言，表示语音的第几张图片
    private int picSort;

    //图片类型, 对于上传语音，不使用
    private int picType;

    public boolean isUploadPic() {
        return isUploadPic;
    }

    public String getThumbnailUrl() {

        return thumbnailUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public int getDuration() {
        return duration;
    }

    public int getPicSort() {
        return picSort;
    }

    public int getPicType() {
        return picType;
    }


    /**
     * Only reachable from Builder.build(), so every instance starts from a builder's current
     * values; no field is checked or defaulted here.
     */
    private UploadParam(Builder builder) {
        isUploadPic = builder.isUploadPic;
        thumbnailUrl = builder.thumbnailUrl;
        picUrl = builder.picUrl;
        picPath =  builder.picPath;
        voiceUrl = builder.voiceUrl;
        voiceLocalPath = builder.voiceLocalPath;
        this.duration = builder.duration;
        this.picSort = builder.picSort;
        this.picType = builder.picType;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls chain in any order, and
     * a later call for the same field overwrites an earlier one.
     */
    public static class Builder {
        private boolean isUploadPic;
        private String thumbnailUrl;
        private String picUrl;
        private String picPath;
        private String voiceUrl;
        private String voiceLocalPath;
        private int duration;
        private int picSort;
        private int picType;

        public Builder picSort(int val) {

            this.picSort = val;
            return this;
        }

        public Builder picType(int val) {

            this.picType = val;
            return this;
        }


        public Builder isUploadPic(boolean val) {
            isUploadPic = val;
            return this;
        }

        public Builder thumbnailUrl(String val) {
            thumbnailUrl = val;
            return this;
        }

        public Builder picUrl(String val) {
            picUrl = val;
            return this;
        }

        public Builder picPath(String val) {
            picPath = val;
            return this;
        }

        public Builder voiceUrl(String val) {
            voiceUrl = val;
            return this;
        }

        public Builder voiceLocalPath(String val) {
            voiceLocalPath = val;
            return this;
        }

        public Builder duration(int val) {
            duration = val;
            return this;
        }

        /**
         * Does no validation and keeps no link to the builder, so the builder can be changed and
         * build() called again to get a separate instance.
         */
        public UploadParam build() {
            return new UploadParam(this);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a flag, strings and ints, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer used here, so the flag goes out as byte 1 or 0; the reader
        // treats any non-zero byte as true.
        dest.writeByte(this.isUploadPic ? (byte) 1 : (byte) 0);
        // The order of these writes is the wire format: the constructor below must read the same
        // types in the same sequence, or every later field is read wrongly.
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.picPath);
        dest.writeString(this.voiceUrl);
        dest.writeString(this.voiceLocalPath);
        dest.writeInt(this.duration);
        dest.writeInt(this.picSort);
        dest.writeInt(this.picType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; adding a field means
     * adding it at the same position in both methods.
     */
    protected UploadParam(Parcel in) {
        this.isUploadPic = in.readByte() != 0;
        this.thumbnailUrl = in.readString();
        this.picUrl = in.readString();
        this.picPath = in.readString();
        this.voiceUrl = in.readString();
        this.voiceLocalPath = in.readString();
        this.duration = in.readInt();
        this.picSort = in.readInt();
        this.picType = in.readInt();
    }

    @Override
    public String toString() {
        return "UploadParam{" +
                "isUploadPic=" + isUploadPic +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", picPath='" + picPath + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceLocalPath='" + voiceLocalPath + '\'' +
                ", duration=" + duration +
                ", picSort=" + picSort +
                ", picType=" + picType +
                '}';
    }

    /**
     * The framework looks up this static field by name to turn a Parcel back into an UploadParam
     * and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<UploadParam> CREATOR = new Parcelable.Creator<UploadParam>() {
        @Override
        public UploadParam createFromParcel(Parcel source) {
            return new UploadParam(source);
        }

        @Override
        public UploadParam[] newArray(int size) {
            return new UploadParam[size];
        }
    };
}
