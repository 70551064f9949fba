/*
 * A fluent builder of NameValueString pairs: start from nameValueList(), chain add and addAll,
 * then read list(). list() returns the builder's own mutable list, so changes made through it show
 * up in the builder.
 */
package kz.mellavia.model;

import java.util.ArrayList;
import java.util.List;

public class NameValueList {
  private List<NameValueString> list;

  private NameValueList() {
    list = new ArrayList<>();
  }

  public static NameValueList nameValueList() {
    return new NameValueList();
  }

  public NameValueList add(String name, String value) {
    list.add(new NameValueString(name, value));
    return this;
  }

  /**
   * A null list is ignored, and the builder is returned unchanged.
   */
  public NameValueList addAll(List<NameValueString> list) {
    if (list != null) {
      this.list.addAll(list);
    }
    return this;
  }

  public List<NameValueString> list() {
    return this.list;
  }
}
