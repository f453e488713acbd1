package uk.co.mivotor.utils.io;

import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gives the reader of the encoded resources below a base path. This build holds no decoder for
 * them: every such resource is reported as unavailable (logged once) and read as empty, which
 * the callers treat as a resource with no content.
 */
public final class UnobfuscatorFactory {

    private static final Logger LOGGER = LogManager.getLogger(UnobfuscatorFactory.class);

    private UnobfuscatorFactory() {
    }

    public static Unobfuscator create(String basePath) {
        Set<String> reported = ConcurrentHashMap.newKeySet();
        return path -> {
            if (reported.add(path)) {
                LOGGER.warn("Encoded resource {} (under {}) is not available in this build", path, basePath);
            }
            return InputStream.nullInputStream();
        };
    }
}
