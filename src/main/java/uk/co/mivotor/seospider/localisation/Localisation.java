package uk.co.mivotor.seospider.localisation;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up the window's strings in the SeoSpider translation bundle. Arguments fill the value's
 * {0}, {1} ... places. A key the bundle lacks is logged and given back as it is, so a missing
 * string shows as its key rather than breaking the window.
 */
public final class Localisation {

    private static final Logger logger = LogManager.getLogger(Localisation.class);

    private static final String BUNDLE = "translations.SeoSpider";

    private Localisation() {
    }

    public static String get(String key, Object... args) {
        String value;
        try {
            value = ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
        }
        catch (MissingResourceException e) {
            logger.warn("No translation for key {}", key);
            return key;
        }
        return args.length == 0 ? value : new MessageFormat(value, Locale.getDefault()).format(args);
    }

    public static String getString(String key, Object... args) {
        return get(key, args);
    }
}
