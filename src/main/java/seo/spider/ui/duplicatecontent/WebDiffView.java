/*
 * Shows one side of a diff in a JavaFX WebView styled by the chosen theme.
 */
package seo.spider.ui.duplicatecontent;

import javafx.scene.Node;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public class WebDiffView implements ViewProvider {

    private final WebView webView;

    WebDiffView(DiffHtmlRenderer diffHtmlRenderer, boolean old, SpiderThemeOption theme) {
        final WebView webView = new WebView();
        final WebEngine webEngine = webView.getEngine();
        // The stylesheet location comes from the theme passed to the constructor.
        webEngine.setUserStyleSheetLocation(StyleUtils.getThemeResource(theme));
        // The HTML is rendered once here, so later calls on the renderer do not reach the view.
        webEngine.loadContent(diffHtmlRenderer.renderHtml(old), "text/html");
        this.webView = webView;
    }

    @Override
    public Node getNode() {
        return webView;
    }
}
