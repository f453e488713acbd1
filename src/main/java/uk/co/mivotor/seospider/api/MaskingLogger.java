/*
 * Wraps a Log4j logger so that every message has each secret replaced by "***" before it is
 * written. Messages and secrets are both suppliers, evaluated only when the level is enabled. Each
 * secret is therefore read at logging time.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;
import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;

public final class MaskingLogger {
    private final Logger logger;
    private final List<Supplier<String>> secrets;
    
    public MaskingLogger(final Logger logger, final List<Supplier<String>> secrets) {
        this.logger = logger;
        this.secrets = secrets;
    }
    
    public void logDebug(final Supplier<String> supplier) {
        logger.debug(() -> mask(supplier));
    }
    
    public void logDebugWithCause(final Supplier<String> supplier, final Throwable e) {
        logger.debug(() -> mask(supplier), e);
    }
    
    public void logWarn(final Supplier<String> supplier) {
        logger.warn(() -> mask(supplier));
    }
    
    public void logWarnWithCause(final Supplier<String> supplier, final Throwable e) {
        logger.warn(() -> mask(supplier), e);
    }
    
    public void logError(final Supplier<String> supplier) {
        logger.error(() -> mask(supplier));
    }
    
    public void logErrorWithCause(final Supplier<String> supplier, final Throwable e) {
        logger.error(() -> mask(supplier), e);
    }
    
    public void logFatalWithCause(final Supplier<String> supplier, final Throwable e) {
        logger.fatal(() -> mask(supplier), e);
    }
    
    private String mask(final Supplier<String> supplier) {
        // The message supplier runs at most once per log call, and only if the logger asks for the
        // message.
        String text = supplier.get();
        for (final Supplier<String> secret : secrets) {
            final String value = secret.get();
            // Null or empty secrets are skipped, because replacing an empty string would insert
            // "***" between every character. For example, with the secret "abc", the text
            // "k=abc&j=abc" becomes "k=***&j=***".
            if (value != null && !value.isEmpty()) {
                text = text.replace(value, "***");
            }
        }
        return text;
    }
}
