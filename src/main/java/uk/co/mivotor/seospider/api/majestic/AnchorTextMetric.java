/*
 * Serializable read-only pair of an anchor text and the number of referring domains using it. No
 * shown code assigns the fields, and toString prints both for logging.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.io.Serializable;

public class AnchorTextMetric implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String 	mAnchorText;
	private int 	mReferringDomains;
	
	public String getAnchorText() {
		return mAnchorText;
	}
	
	public int getReferringDomains() {
		return mReferringDomains;
	}

	@Override
	public String toString() {
		return 	"AnchorTextMetric [" +
				"mAnchorText=" + mAnchorText + ", " +
				"mReferringDomains=" + mReferringDomains + "]";
	}
	
}
