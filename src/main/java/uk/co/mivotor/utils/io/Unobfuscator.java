package uk.co.mivotor.utils.io;

import java.io.InputStream;

/**
 * Reads a resource that the program ships in encoded form.
 */
public interface Unobfuscator {

    /** The content of the resource at the path; empty when it cannot be read. */
    InputStream unobfuscate(String path);
}
