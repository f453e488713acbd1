/*
 * Immutable set of parameters for one GA query: profile, date range and segment. Equality compares
 * those four fields, with nulls allowed. The quota user is not stored but read from the session id
 * on each call, so it plays no part in equality; toString includes it anyway.
 */
package seo.spider.googleanalytics;

import java.util.Objects;

import seo.spider.google.api.SessionConstants;

public class GaApiRequestData {

  private final String profileId;
  private final String startDate;
  private final String endDate;
  private final String segmentId;

  public GaApiRequestData(String profileId, String startDate, String endDate, String segmentId) {
    this.profileId = profileId;
    this.startDate = startDate;
    this.endDate = endDate;
    this.segmentId = segmentId;
  }

  public String getProfileId() {
    return profileId;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public String getSegmentId() {
    return segmentId;
  }

  public String getQuotaUser() {
    return SessionConstants.SESSION_ID;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof GaApiRequestData)) {
      return false;
    }

    GaApiRequestData other = (GaApiRequestData) obj;

    return (Objects.equals(profileId, other.profileId) && Objects.equals(startDate, other.startDate)
        && Objects.equals(endDate, other.endDate) && Objects.equals(segmentId, other.segmentId));
  }

  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    return "GaApiRequestData [mProfileId=" + profileId + ", mStartDate=" + startDate + ", mEndDate=" + endDate
        + ", mSegmentId=" + segmentId + ", mQuotaUser=" + getQuotaUser() + "]";
  }

}
