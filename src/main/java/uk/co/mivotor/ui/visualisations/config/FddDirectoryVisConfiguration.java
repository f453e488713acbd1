/*
 * Force-directed directory settings with no fields of their own, so the defaults and copy logic of
 * AbstractFddVisConfiguration apply unchanged.
 */
package uk.co.mivotor.ui.visualisations.config;

import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FddDirectoryVisConfiguration extends AbstractFddVisConfiguration {

    public FddDirectoryVisConfiguration(final SpiderTheme theme) {
        super(theme);
    }

    public FddDirectoryVisConfiguration(final FddDirectoryVisConfiguration other) {
        super(other);
    }

    /**
     * Declared to return the base type, so a caller needing the subclass must cast.
     */
    @Override
    public AbstractFddVisConfiguration copy() {
        return new FddDirectoryVisConfiguration(this);
    }
}
