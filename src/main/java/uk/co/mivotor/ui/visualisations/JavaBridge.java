/*
 * Callbacks that JavaScript calls into Java: one on page load with configuration JSON, and one to
 * save SVG.
 */
package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

/** API available to Java Script. */
@DontObfuscate
public interface JavaBridge {

	public void jsToJavaVisLoaded(String configurationJson);

	public void jsToJavaSaveSvg(String svg);

}
