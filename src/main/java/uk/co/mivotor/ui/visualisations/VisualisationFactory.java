/*
 * Builds a visualisation for a bridge object and prefers the WebView-based one.
 */
package uk.co.mivotor.ui.visualisations;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VisualisationFactory {
    private final static Logger logger = LogManager.getLogger(VisualisationFactory.class);
	
	private VisualisationFactory() {}
	
	public static Visualisation create(Object jsBridge) {
		Visualisation result;
		try {
			result = new WebViewVisualisation(jsBridge);
		}
		catch (WebViewNotSupportedException e) {
			logger.error(e.getLocalizedMessage());
			result = new EmptyGraph("Platform Not Supported.\n" +
					"Components required to generate visualisations are not available on this platform.");
		}
		return result;
	}
}
