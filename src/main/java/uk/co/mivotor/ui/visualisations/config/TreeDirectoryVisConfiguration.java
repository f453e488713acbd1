/*
 * Tree directory settings with no fields of their own, so the defaults and copy logic of
 * AbstractTreeVisConfiguration apply unchanged.
 */
package uk.co.mivotor.ui.visualisations.config;

import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class TreeDirectoryVisConfiguration extends AbstractTreeVisConfiguration {

    public TreeDirectoryVisConfiguration(final SpiderTheme theme) {
        super(theme);
    }

    public TreeDirectoryVisConfiguration(final TreeDirectoryVisConfiguration other) {
        super(other);
    }

    /**
     * Narrows the return type, so callers get this class without casting.
     */
    @Override
    public TreeDirectoryVisConfiguration copy() {
        return new TreeDirectoryVisConfiguration(this);
    }
}
