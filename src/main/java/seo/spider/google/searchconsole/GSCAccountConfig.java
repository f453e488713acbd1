/*
 * Serializable account settings pairing a user name with the selected site URL; the no-argument
 * form holds empty strings and is what getAccountConfig returns when no stored config exists. Only
 * the user name can change after construction, so a rename keeps the site.
 */
package seo.spider.google.searchconsole;

import java.util.Objects;

import uk.co.mivotor.utils.google.service.GoogleServiceAccountConfig;

public class GSCAccountConfig implements GoogleServiceAccountConfig {

  private static final long serialVersionUID = 1L;

  private String mAccountUserName;
  private final String mSiteUrl;

  public GSCAccountConfig() {
    mAccountUserName = "";
    mSiteUrl = "";
  }

  public GSCAccountConfig(String userName, String siteUrl) {
    mAccountUserName = userName;
    mSiteUrl = siteUrl;
  }

  @Override
  public String getAccountUserName() {
    return mAccountUserName;
  }

  public void setAccountUserName(String userName) {
    mAccountUserName = userName;
  }

  public String getSiteUrl() {
    return mSiteUrl;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof GSCAccountConfig)) {
      return false;
    }
    GSCAccountConfig other = (GSCAccountConfig) obj;
    // Compares both fields null-safely, so two configs with the same name but different site URLs
    // are unequal; instanceof lets subclass instances match too.
    return (Objects.equals(mAccountUserName, other.mAccountUserName) && Objects.equals(mSiteUrl, other.mSiteUrl));
  }

  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    return "GSCAccountConfig [mAccountUserName=" + mAccountUserName
           + ", mSiteUrl=" + mSiteUrl + "]";
  }

}
