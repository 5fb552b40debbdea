package com.sybemex.snailCommune.dao;

/**
 * Entity mapped to table Route.
 */
public class Route {

  /**
   * A Long rather than a long, so a route that has not been stored can carry null.
   */
  private Long id;
  private boolean marker;
  private double timeInterval;
  private double distance;
  private double averageSpeed;
  private double maxSpeed;
  /** Not-null value. */
  private String startLocation;
  /** Not-null value. */
  private String startTime;
  /** Not-null value. */
  private String endLocation;
  /** Not-null value. */
  private String endTime;
  /** Not-null value. */
  private String location;
  /**
   * The only nullable field besides id. DbService.deleteRoute(Date) matches on it to the
   * millisecond and skips routes where it is null.
   */
  private java.util.Date date;

  /**
   * Leaves the five not-null strings null, so set them all before saving.
   */
  public Route() {
  }

  /**
   * Arguments follow field declaration order. Several adjacent double and String parameters mean a
   * swapped argument still compiles.
   */
  public Route(Long id, boolean marker, double timeInterval, double distance, double averageSpeed, double maxSpeed, String startLocation, String startTime, String endLocation, String endTime, String location, java.util.Date date) {
    this.id = id;
    this.marker = marker;
    this.timeInterval = timeInterval;
    this.distance = distance;
    this.averageSpeed = averageSpeed;
    this.maxSpeed = maxSpeed;
    this.startLocation = startLocation;
    this.startTime = startTime;
    this.endLocation = endLocation;
    this.endTime = endTime;
    this.location = location;
    this.date = date;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public boolean getMarker() {
    return marker;
  }

  public void setMarker(boolean marker) {
    this.marker = marker;
  }

  public double getTimeInterval() {
    return timeInterval;
  }

  public void setTimeInterval(double timeInterval) {
    this.timeInterval = timeInterval;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public double getAverageSpeed() {
    return averageSpeed;
  }

  public void setAverageSpeed(double averageSpeed) {
    this.averageSpeed = averageSpeed;
  }

  public double getMaxSpeed() {
    return maxSpeed;
  }

  public void setMaxSpeed(double maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  /** Not-null value. */
  public String getStartLocation() {
    return startLocation;
  }

  /** Not-null value; ensure this value is available before it is saved to the database. */
  public void setStartLocation(String startLocation) {
    this.startLocation = startLocation;
  }

  /** Not-null value. */
  public String getStartTime() {
    return startTime;
  }

  /** Not-null value; ensure this value is available before it is saved to the database. */
  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  /** Not-null value. */
  public String getEndLocation() {
    return endLocation;
  }

  /** Not-null value; ensure this value is available before it is saved to the database. */
  public void setEndLocation(String endLocation) {
    this.endLocation = endLocation;
  }

  /** Not-null value. */
  public String getEndTime() {
    return endTime;
  }

  /** Not-null value; ensure this value is available before it is saved to the database. */
  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  /** Not-null value. */
  public String getLocation() {
    return location;
  }

  /** Not-null value; ensure this value is available before it is saved to the database. */
  public void setLocation(String location) {
    this.location = location;
  }

  public java.util.Date getDate() {
    return date;
  }

  public void setDate(java.util.Date date) {
    this.date = date;
  }

}
