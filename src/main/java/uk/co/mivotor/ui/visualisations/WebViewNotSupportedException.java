/*
 * Checked IOException that always carries the message "Web view not supported".
 */
package uk.co.mivotor.ui.visualisations;

import java.io.IOException;

public class WebViewNotSupportedException extends IOException {

	private static final long serialVersionUID = 1L;

	public WebViewNotSupportedException() {
		super("Web view not supported");
	}

}
