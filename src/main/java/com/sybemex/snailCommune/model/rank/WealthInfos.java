package com.sybemex.snailCommune.model.rank;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 油量排行
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WealthInfos {

	/**
	 * Both lists start empty, so a response lacking them still yields lists. A JSON null sets them
	 * to null.
	 */
	@JsonProperty("dayWealthLst")
	private List<WealthInfo> dayWealthLst = new ArrayList<WealthInfo>();
	/**
	 * The JSON key is weekWealthPlacesLst, not weekWealthLst. Field and key must keep matching the
	 * server exactly.
	 */
	@JsonProperty("weekWealthPlacesLst")
	private List<WealthInfo> weekWealthPlacesLst = new ArrayList<WealthInfo>();
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("provinceName")
	private String provinceName;
	@JsonProperty("cityName")
	private String cityName;
	/**
	 * The int totals below default to 0 when their keys are absent. A missing value therefore
	 * reads the same as an actual 0.
	 */
	@JsonProperty("dayWealth")
	private int dayWealth;
	@JsonProperty("weekWealth")
	private int weekWealth;
	@JsonProperty("dayWealthPlaces")
	private int dayWealthPlaces;
	@JsonProperty("weekWealthPlaces")
	private int weekWealthPlaces;
	@JsonProperty("totalWealth")
	private int totalWealth;

	@JsonProperty("dayWealthLst")
	public List<WealthInfo> getDayWealthLst() {
		return dayWealthLst;
	}

	@JsonProperty("dayWealthLst")
	public void setDayWealthLst(List<WealthInfo> dayWealthLst) {
		this.dayWealthLst = dayWealthLst;
	}

	@JsonProperty("weekWealthPlacesLst")
	public List<WealthInfo> getWeekWealthPlacesLst() {
		return weekWealthPlacesLst;
	}

	@JsonProperty("weekWealthPlacesLst")
	public void setWeekWealthPlacesLst(List<WealthInfo> weekWealthPlacesLst) {
		this.weekWealthPlacesLst = weekWealthPlacesLst;
	}

	@JsonProperty("nickname")
	public String getNickname() {
		return nickname;
	}

	@JsonProperty("nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@JsonProperty("provinceName")
	public String getProvinceName() {
		return provinceName;
	}

	@JsonProperty("provinceName")
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@JsonProperty("cityName")
	public String getCityName() {
		return cityName;
	}

	@JsonProperty("cityName")
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@JsonProperty("dayWealth")
	public int getDayWealth() {
		return dayWealth;
	}

	@JsonProperty("dayWealth")
	public void setDayWealth(int dayWealth) {
		this.dayWealth = dayWealth;
	}

	@JsonProperty("weekWealth")
	public int getWeekWealth() {
		return weekWealth;
	}

	@JsonProperty("weekWealth")
	public void setWeekWealth(int weekWealth) {
		this.weekWealth = weekWealth;
	}

	@JsonProperty("dayWealthPlaces")
	public int getDayWealthPlaces() {
		return dayWealthPlaces;
	}

	@JsonProperty("dayWealthPlaces")
	public void setDayWealthPlaces(int dayWealthPlaces) {
		this.dayWealthPlaces = dayWealthPlaces;
	}

	@JsonProperty("weekWealthPlaces")
	public int getWeekWealthPlaces() {
		return weekWealthPlaces;
	}

	@JsonProperty("weekWealthPlaces")
	public void setWeekWealthPlaces(int weekWealthPlaces) {
		this.weekWealthPlaces = weekWealthPlaces;
	}

	@JsonProperty("totalWealth")
	public int getTotalWealth() {
		return totalWealth;
	}

	@JsonProperty("totalWealth")
	public void setTotalWealth(int totalWealth) {
		this.totalWealth = totalWealth;
	}
}
