package com.sybemex.snailCommune.model.tag;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 声鸽标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagInfo implements Parcelable {

	@JsonProperty("labelId")
	private String labelId;
	@JsonProperty("labelName")
	private String labelName;

	public TagInfo() {
	}

	protected TagInfo(Parcel in) {
		labelId = in.readString();
		labelName = in.readString();
	}

	@JsonProperty("labelId")
	public String getLabelId() {
		return labelId;
	}

	@JsonProperty("labelId")
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	@JsonProperty("labelName")
	public String getLabelName() {
		return labelName;
	}

	@JsonProperty("labelName")
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(labelId);
		dest.writeString(labelName);
	}

	public static final Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {
		public TagInfo createFromParcel(Parcel in) {
			return new TagInfo(in);
		}

		public TagInfo[] newArray(int size) {
			return new TagInfo[size];
		}
	};
}
