package kz.mellavia.model;

import kz.mellavia.jwtauth.client.model.NameValue;

/**
 * A name and a text value, e.g. a request parameter or an attachment's name and content.
 */
public class NameValueString extends NameValue {

  public NameValueString() {
  }

  public NameValueString(String name, String value) {
    super(name, value);
  }
}
