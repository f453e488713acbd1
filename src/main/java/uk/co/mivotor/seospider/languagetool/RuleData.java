/*
 * Holds a rule id and its description as a Serializable value, with equality, hashing and string
 * form all based on both fields.
 */
package uk.co.mivotor.seospider.languagetool;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class RuleData implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mRuleId;

  private String mDescription;

  public String getRuleId() {
    return mRuleId;
  }

  public String getDescription() {
    return mDescription;
  }

  /**
   * Uses instanceof, so an instance of a subclass can equal a RuleData when both fields match.
   * Null fields compare equal to null.
   */
  @Override
  public boolean equals(Object obj) {
    boolean ret = false;
    if (this == obj) {
      ret = true;
    } else if (obj instanceof RuleData) {
      RuleData data = (RuleData) obj;
      ret = new EqualsBuilder().append(mRuleId, data.mRuleId).append(mDescription, data.mDescription).isEquals();
    }
    return ret;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder(17, 37).append(mRuleId).append(mDescription);
    return builder.toHashCode();
  }

  @Override
  public String toString() {
    return new SfToStringBuilder("RuleData", this).append("mRuleId", mRuleId).append("mDescription", mDescription).toString();
  }
}
