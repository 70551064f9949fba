/*
 * A mutable bean for one log entry. It holds a request id, a GFCID, source and destination AppEnum
 * values, a message, a creation time, a response status, and an action code that may be any enum
 * type. toString renders the whole record as JSON through TransformationHelper.
 */
package kz.mellavia.model;

import java.util.Date;

import kz.mellavia.helper.TransformationHelper;

public class DbLogRecord {

  /**
   * These are plain constants for responseStatus; nothing in this class checks the status against
   * them.
   */
  public final static String SUCCESS = "SUCCESS";
  public final static String FAIL = "FAIL";
  private String requestID;

  private String GFCID;

  private AppEnum source;

  private AppEnum destination;

  private String message;

  private Date createdOn;

  private String responseStatus;

  /**
   * The raw Enum type lets a constant of any enum be stored here.
   */
  private Enum actionCode;

  /**
   * Leaves every field null, for frameworks or setters to fill in.
   */
  public DbLogRecord(){}

  /**
   * Leaves createdOn, responseStatus and actionCode null.
   */
  public DbLogRecord(String requestID, String GFCID, AppEnum source, AppEnum destination, String message) {
    this.requestID = requestID;
    this.GFCID = GFCID;
    this.source = source;
    this.destination = destination;
    this.message = message;
  }

    /**
     * createdOn is still null here; it is set only through setCreatedOn.
     */
    public DbLogRecord(String requestID, String GFCID, AppEnum source, AppEnum destination, String message, Enum actionCode, String responseStatus) {
        this.requestID = requestID;
        this.GFCID = GFCID;
        this.source = source;
        this.destination = destination;
        this.message = message;
        this.actionCode = actionCode;
        this.responseStatus = responseStatus;
    }

  public String getRequestID() {
    return requestID;
  }

  public void setRequestID(String requestID) {
    this.requestID = requestID;
  }

  public String getGFCID() {
    return GFCID;
  }

  public void setGFCID(String GFCID) {
    this.GFCID = GFCID;
  }

  public AppEnum getSource() {
    return source;
  }

  public void setSource(AppEnum source) {
    this.source = source;
  }

  public AppEnum getDestination() {
    return destination;
  }

  public void setDestination(AppEnum destination) {
    this.destination = destination;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Date getCreatedOn() {
    return createdOn;
  }

  public void setCreatedOn(Date createdOn) {
    this.createdOn = createdOn;
  }

  public String getResponseStatus() {
    return responseStatus;
  }

  public void setResponseStatus(String responseStatus) {
    this.responseStatus = responseStatus;
  }

  @Override
  public String toString() {
    return TransformationHelper.javaToJson(this);
  }

  public Enum getActionCode() {
    return actionCode;
  }

  public void setActionCode(Enum actionCode) {
    this.actionCode = actionCode;
  }

}
