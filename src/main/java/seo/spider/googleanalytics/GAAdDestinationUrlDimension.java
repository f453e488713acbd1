/*
 * Dimension for an ad's destination URL, using the same text for its display and dimension names.
 * It reads one API output and returns it after URLUtil.removeProtocolPrefix.
 */
package seo.spider.googleanalytics;

import java.util.List;

import uk.co.mivotor.utils.urlutil.URLUtil;

public class GAAdDestinationUrlDimension extends AbstractGADimension {
	private static final long serialVersionUID = 1L;

	@Override
	public String getDisplayName() {
		return "ga:adDestinationUrl";
	}

	@Override
	public String getDimensionName() {
		return "ga:adDestinationUrl";
	}

	@Override
	public String extractValue(List<String> outputs) {
		// Strip the protocol
		return URLUtil.removeProtocolPrefix(outputs.get(0));
	}

	@Override
	public int getInputCount() {
		return 1;
	}

}
