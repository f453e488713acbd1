/*
 * Force-directed crawl-map settings: the shared force-directed defaults plus a node label, which
 * starts as LAST_URL_PATH_COMPONENT.
 */
package uk.co.mivotor.ui.visualisations.config;

import uk.co.mivotor.ui.visualisations.NodeLabel;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FddCrawlMapVisConfiguration extends AbstractFddVisConfiguration {

    private NodeLabel nodeLabel;

    public FddCrawlMapVisConfiguration(final SpiderTheme theme) {
        super(theme);

        this.nodeLabel = NodeLabel.LAST_URL_PATH_COMPONENT;
    }

    public FddCrawlMapVisConfiguration(final FddCrawlMapVisConfiguration other) {
        super(other);

        this.nodeLabel = other.nodeLabel;
    }

    /**
     * Narrows the return type, so callers get a FddCrawlMapVisConfiguration without casting. The
     * copy carries the node label as well as every inherited field.
     */
    @Override
    public FddCrawlMapVisConfiguration copy() {
        return new FddCrawlMapVisConfiguration(this);
    }

    public NodeLabel getNodeLabel() {
        return nodeLabel;
    }

    public void setNodeLabel(final NodeLabel nodeLabel) {
        this.nodeLabel = nodeLabel;
    }
}
