/*
 * Makes the voice fields inherited from BaseVoiceInfo Parcelable, so an instance can be passed
 * through an Android Parcel by writing and reading the same four fields in a fixed order.
 */
package com.sybemex.snailCommune.model.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerVoiceInfo extends BaseVoiceInfo implements Parcelable {


    public BannerVoiceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay recordid, filetype, fileurl, filelen to match the Parcel
        // constructor. writeValue is used for the Long so that a null id survives the round trip.
        dest.writeValue(this.recordid);
        dest.writeInt(this.filetype);
        dest.writeString(this.fileurl);
        dest.writeInt(this.filelen);
    }

    protected BannerVoiceInfo(Parcel in) {
        // Fields are read back in exactly the order they were written. The cast unwraps
        // writeValue's output and gives null when null was written.
        this.recordid = (Long) in.readValue(Long.class.getClassLoader());
        this.filetype = in.readInt();
        this.fileurl = in.readString();
        this.filelen = in.readInt();
    }

    public static final Parcelable.Creator<BannerVoiceInfo> CREATOR = new Parcelable.Creator<BannerVoiceInfo>() {
        @Override
        public BannerVoiceInfo createFromParcel(Parcel source) {
            return new BannerVoiceInfo(source);
        }

        @Override
        public BannerVoiceInfo[] newArray(int size) {
            return new BannerVoiceInfo[size];
        }
    };
}
