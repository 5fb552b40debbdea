/*
 * Plain holder for the profile fields submitted when editing a user profile, with no annotations
 * or validation. Getters return the stored list objects themselves, so changing a returned list
 * changes this object.
 */
package com.sybemex.snailCommune.model.profile;

import com.sybemex.snailCommune.widget.DraggableGridView.model.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改个人资料时提交的用户信息
 */
public class UserInfoVo {

	private int uid;
	private String nickName;
	/**
	 * A plain int with no range check; an unset gender also reads as 0.
	 */
	private int gender;
	/**
	 * Kept as a String; no date format is enforced here.
	 */
	private String birthday;
	private String company;
	private String school;
	private String profession;
	/**
	 * cityCode and homeCityCode are separate codes, both plain strings.
	 */
	private String cityCode;
	private String homeCityCode;
	private String frequentAddress;
	private String signature;
	private String headLocalPath;
	/**
	 * Declared as ArrayList rather than List; the gallery and label lists are null until set.
	 */
	private ArrayList<GalleryItem> galleryImgs;
	private List<String> labelList;
	/**
	 * A String, not a flag; no values are checked here.
	 */
	private String editGalleryStatus;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getHomeCityCode() {
		return homeCityCode;
	}

	public void setHomeCityCode(String homeCityCode) {
		this.homeCityCode = homeCityCode;
	}

	public String getFrequentAddress() {
		return frequentAddress;
	}

	public void setFrequentAddress(String frequentAddress) {
		this.frequentAddress = frequentAddress;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeadLocalPath() {
		return headLocalPath;
	}

	public void setHeadLocalPath(String headLocalPath) {
		this.headLocalPath = headLocalPath;
	}

	public ArrayList<GalleryItem> getGalleryImgs() {
		return galleryImgs;
	}

	public void setGalleryImgs(ArrayList<GalleryItem> galleryImgs) {
		this.galleryImgs = galleryImgs;
	}

	public List<String> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<String> labelList) {
		this.labelList = labelList;
	}

	public String getEditGalleryStatus() {
		return editGalleryStatus;
	}

	public void setEditGalleryStatus(String editGalleryStatus) {
		this.editGalleryStatus = editGalleryStatus;
	}
}
