package com.sybemex.snailCommune.model.voicecard;

import com.sybemex.snailCommune.model.speech.VoiceCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 声鸽列表，第一页带用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryVoiceCardData {

	@JsonProperty("list")
	private List<VoiceCardInfo> list = new ArrayList<VoiceCardInfo>();
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("sex")
	private String sex;
	@JsonProperty("birthday")
	private String birthday;
	@JsonProperty("cityName")
	private String cityName;
	@JsonProperty("headPicUrl")
	private String headPicUrl;

	@JsonProperty("list")
	public List<VoiceCardInfo> getList() {
		return list;
	}

	@JsonProperty("list")
	public void setList(List<VoiceCardInfo> list) {
		this.list = list;
	}

	@JsonProperty("nickname")
	public String getNickname() {
		return nickname;
	}

	@JsonProperty("nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@JsonProperty("sex")
	public String getSex() {
		return sex;
	}

	@JsonProperty("sex")
	public void setSex(String sex) {
		this.sex = sex;
	}

	@JsonProperty("birthday")
	public String getBirthday() {
		return birthday;
	}

	@JsonProperty("birthday")
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@JsonProperty("cityName")
	public String getCityName() {
		return cityName;
	}

	@JsonProperty("cityName")
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@JsonProperty("headPicUrl")
	public String getHeadPicUrl() {
		return headPicUrl;
	}

	@JsonProperty("headPicUrl")
	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
}
