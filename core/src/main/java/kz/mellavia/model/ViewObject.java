package kz.mellavia.model;

import kz.mellavia.jwtauth.client.model.RestStatus;

/**
 * REST answer body: a status and the result it carries.
 */
public class ViewObject {

  private RestStatus status;
  private Object result;

  public RestStatus getStatus() {
    return status;
  }

  public void setStatus(RestStatus status) {
    this.status = status;
  }

  public Object getResult() {
    return result;
  }

  public void setResult(Object result) {
    this.result = result;
  }
}
