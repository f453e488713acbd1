/*
 * Adds JavaScript callbacks for opening a target in a browser and for focusing or copying a node
 * label.
 */
package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

/** API available to Java Script. */
@DontObfuscate
public interface UrlVisJavaBridge extends JavaBridge {

	public void jsToJavaOpenInBrowser(String target);

	public void jsToJavaNodeFocus(String label);

	public void jsToJavaNodeCopy(String label);

}
