/*
 * Base for dimensions that request the hostname alongside a second value. It joins the two outputs
 * with no separator, e.g. "host" and "/a" give "host/a".
 */
package seo.spider.googleanalytics;

import java.util.List;

public abstract class GAAbstractPagePathDimension extends AbstractGADimension {
	private static final long serialVersionUID = 1L;

	@Override
	public String getApiName() {
		return "ga:hostname";
	}

	@Override
	public String extractValue(List<String> outputs) {
		return outputs.get(0) + outputs.get(1);
	}

	@Override
	public int getInputCount() {
		return 2;
	}

}
