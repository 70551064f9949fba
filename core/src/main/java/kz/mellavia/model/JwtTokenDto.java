/*
 * A mutable value object holding an id, username, iin, bin, a list of generic item maps, a profile
 * data map, an app name and a list of long-living token owners. Each setter returns this, so
 * values can be set in one chained expression. equals, hashCode and toString all leave out bin.
 * Two objects that differ only in bin are therefore equal and print the same.
 */
package kz.mellavia.model;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JwtTokenDto {

  private Integer id;

  private String username;

  private String iin;

  private String bin;

  /**
   * Each item is a string-keyed map; equality compares these lists by content through List.equals.
   */
  private List<Map<String, Object>> items;

  private Map<String, String> profileData;

  private String appName;

  private List<String> longLivingTokenOwners;

  public Integer getId() {
    return id;
  }

  /**
   * A fluent setter: new JwtTokenDto().setId(1).setUsername("u") builds an object in one
   * expression.
   */
  public JwtTokenDto setId(Integer id) {
    this.id = id;
    return this;
  }

  public String getIin() {
    return iin;
  }

  public JwtTokenDto setIin(String iin) {
    this.iin = iin;
    return this;
  }

  public String getBin() {
    return bin;
  }

  public JwtTokenDto setBin(String bin) {
    this.bin = bin;
    return this;
  }

  public String getUsername() {
    return username;
  }

  public JwtTokenDto setUsername(String username) {
    this.username = username;
    return this;
  }

  public List<Map<String, Object>> getItems() {
    return items;
  }

  public JwtTokenDto setItems(List<Map<String, Object>> items) {
    this.items = items;
    return this;
  }

  public Map<String, String> getProfileData() {
    return profileData;
  }

  public JwtTokenDto setProfileData(Map<String, String> profileData) {
    this.profileData = profileData;
    return this;
  }

  public String getAppName() {
    return appName;
  }

  public JwtTokenDto setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public List<String> getLongLivingTokenOwners() {
    return longLivingTokenOwners;
  }

  public JwtTokenDto setLongLivingTokenOwners(List<String> longLivingTokenOwners) {
    this.longLivingTokenOwners = longLivingTokenOwners;
    return this;
  }

  /**
   * Compares seven fields, leaving out bin, the same set hashCode uses, so equal objects always
   * get equal hash codes.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JwtTokenDto that = (JwtTokenDto) o;
    return Objects.equals(id, that.id) &&
      Objects.equals(username, that.username) &&
      Objects.equals(iin, that.iin) &&
      Objects.equals(items, that.items) &&
      Objects.equals(profileData, that.profileData) &&
      Objects.equals(appName, that.appName) &&
      Objects.equals(longLivingTokenOwners, that.longLivingTokenOwners);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, username, iin, items, profileData, appName, longLivingTokenOwners);
  }

  @Override
  public String toString() {
    // bin is not printed, in line with equals and hashCode.
    return "JwtTokenDto{"
      + "id=" + id
      + ", username='" + username + '\''
      + ", iin='" + iin + '\''
      + ", items=" + items
      + ", profileData=" + profileData
      + ", appName='" + appName + '\''
      + ", longLivingTokenOwners=" + longLivingTokenOwners
      + '}';
  }
}
