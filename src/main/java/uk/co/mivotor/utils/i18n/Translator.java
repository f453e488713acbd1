package uk.co.mivotor.utils.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up user-facing text in a resource bundle (e.g. "translations.SeoSpider") for the
 * default locale. A missing bundle or key gives the key itself, so the program keeps working.
 */
public class Translator {

    private static final Logger LOGGER = LogManager.getLogger(Translator.class);

    private final String mBaseName;
    private volatile ResourceBundle mBundle;
    private volatile boolean mMissingLogged;

    public Translator(String baseName) {
        mBaseName = baseName;
    }

    private ResourceBundle bundle() {
        ResourceBundle bundle = mBundle;
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(mBaseName, Locale.getDefault(), Translator.class.getClassLoader());
                mBundle = bundle;
            } catch (MissingResourceException e) {
                if (!mMissingLogged) {
                    mMissingLogged = true;
                    LOGGER.warn("Translation bundle {} not found", mBaseName);
                }
            }
        }
        return bundle;
    }

    public String getString(String key) {
        ResourceBundle bundle = bundle();
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        LOGGER.debug("No translation for {} in {}", key, mBaseName);
        return key;
    }

    /** The text of the key with its {0}, {1}... placeholders filled from the arguments. */
    public String getCompoundString(String key, Object[] arguments) {
        String pattern = getString(key);
        try {
            return new MessageFormat(pattern, Locale.getDefault()).format(arguments);
        } catch (IllegalArgumentException e) {
            LOGGER.debug("Bad message pattern for {}: {}", key, e.getMessage());
            return pattern;
        }
    }
}
