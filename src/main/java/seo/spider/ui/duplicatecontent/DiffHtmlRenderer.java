package seo.spider.ui.duplicatecontent;

public interface DiffHtmlRenderer {
    /**
     * @param old if true, returns the old version of text, otherwise returns the new
     * @return the rendered diff of the chosen version with its changes marked up
     */
    String renderHtml(boolean old);
}
