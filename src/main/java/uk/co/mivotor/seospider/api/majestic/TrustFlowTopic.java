/*
 * Serializable read-only pair of a topic name and a boxed Integer value that may be null. No shown
 * code assigns the fields, and toString prints both.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.io.Serializable;

public class TrustFlowTopic implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String mTopic;
	private Integer mValue;
	
	public String getTopic() {
		return mTopic;
	}
	
	public Integer getValue() {
		return mValue;
	}
	
	@Override
	public String toString() {
		return 	"TrustFlowTopic [" +
				"mTopic=" + mTopic + ", " +
				"mValue=" + mValue + "]";
	}

}
