/*
 * Generated once at class initialization, so every read within one JVM run sees the same value.
 */
package seo.spider.google.api;

import java.util.UUID;

public class SessionConstants {

    /**
     * An identifier unique to the current application instantiation.
     * 
     * @see UUID
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
}
