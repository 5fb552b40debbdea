/*
 * Holds one banner record that is mapped from JSON with Jackson.
 * @JsonIgnoreProperties(ignoreUnknown = true) lets JSON carry extra fields without failing, while
 * the three @JsonIgnore public fields are skipped by that mapping and are set directly in code.
 * The private fields use wrapper types, so a missing value stays null rather than zero.
 */
package com.sybemex.snailCommune.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 横幅实体：语音聊天室的横幅（表 tabbanner），也用于轮播图的图片与跳转地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner implements Serializable {
	/**
	 * A fixed version id, so that serialized banners stay readable as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Long recordid;
	private Integer bannertype;
	private String surfaceurl;
	private String parm;
	private Integer isvoicetype;
	private Integer voicetype;
	private String voiceurl;
	private Integer order;

	/** 轮播图片地址 */
	@JsonIgnore
	public String imgUrl;
	/** 点击跳转的网页地址 */
	@JsonIgnore
	public String browserUrl;
	/** 默认图片资源 */
	@JsonIgnore
	public int defaultImgId;

	/**
	 * No-argument constructor that lets Jackson create the object before filling it through the
	 * setters.
	 */
	public Banner() {
	}

	/**
	 * Sets all eight data fields in one call; imgUrl and browserUrl stay null and defaultImgId
	 * stays 0.
	 */
	public Banner(Long recordid, Integer bannertype, String surfaceurl, String parm, Integer isvoicetype, Integer voicetype, String voiceurl, Integer order) {
		this.recordid = recordid;
		this.bannertype = bannertype;
		this.surfaceurl = surfaceurl;
		this.parm = parm;
		this.isvoicetype = isvoicetype;
		this.voicetype = voicetype;
		this.voiceurl = voiceurl;
		this.order = order;
	}

	public Long getRecordid() {
		return recordid;
	}

	public void setRecordid(Long recordid) {
		this.recordid = recordid;
	}

	public Integer getBannertype() {
		return bannertype;
	}

	public void setBannertype(Integer bannertype) {
		this.bannertype = bannertype;
	}

	public String getSurfaceurl() {
		return surfaceurl;
	}

	public void setSurfaceurl(String surfaceurl) {
		this.surfaceurl = surfaceurl;
	}

	public String getParm() {
		return parm;
	}

	public void setParm(String parm) {
		this.parm = parm;
	}

	public Integer getIsvoicetype() {
		return isvoicetype;
	}

	public void setIsvoicetype(Integer isvoicetype) {
		this.isvoicetype = isvoicetype;
	}

	public Integer getVoicetype() {
		return voicetype;
	}

	public void setVoicetype(Integer voicetype) {
		this.voicetype = voicetype;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

}
