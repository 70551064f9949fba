package kz.mellavia.model;

public class NameValueString {

  private String name;
  private String value;

  public NameValueString() {
  }

  public NameValueString(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
