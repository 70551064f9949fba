/*
 * Holds one error of a business exception as plain mutable fields, all null until set. No setter
 * checks its input.
 */
package kz.mellavia.model;

import java.util.List;

import kz.mellavia.model.error.ErrorType;

/**
 * One error of a business exception: its code and message, the fields it concerns, and the code
 * and message a third party answered with.
 */
public class ErrorResponse {

  /**
   * The entry's own code and message, kept apart from the third party's values in externalCode and
   * externalMessage.
   */
  private String code;
  private String message;
  private ErrorType errorType;
  /**
   * Held by reference: the setter stores the given list as it is.
   */
  private List<String> objectIds;
  private String externalCode;
  private String externalMessage;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public void setErrorType(ErrorType errorType) {
    this.errorType = errorType;
  }

  public List<String> getObjectIds() {
    return objectIds;
  }

  public void setObjectIds(List<String> objectIds) {
    this.objectIds = objectIds;
  }

  public String getExternalCode() {
    return externalCode;
  }

  public void setExternalCode(String externalCode) {
    this.externalCode = externalCode;
  }

  public String getExternalMessage() {
    return externalMessage;
  }

  public void setExternalMessage(String externalMessage) {
    this.externalMessage = externalMessage;
  }

  /**
   * externalCode and externalMessage are left out of this text, so logs built from it do not show
   * the third party's answer.
   */
  @Override
  public String toString() {
    return "ErrorResponse{code='" + code + "', message='" + message + "', errorType=" + errorType
        + ", objectIds=" + objectIds + '}';
  }
}
