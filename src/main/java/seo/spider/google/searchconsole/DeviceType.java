/*
 * Device filter choices whose toString returns the capitalised label rather than the constant
 * name.
 */
package seo.spider.google.searchconsole;

public enum DeviceType {
  ALL("All"), DESKTOP("Desktop"), MOBILE("Mobile"), TABLET("Tablet");

  private final String mFriendlyName;

  DeviceType(final String friendlyName) {
    mFriendlyName = friendlyName;
  }

  @Override
  public String toString(){
    return mFriendlyName;
  }
}
