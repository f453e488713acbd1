package uk.co.mivotor.utils.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member whose name must survive obfuscation, because it is reached by
 * reflection (JSON binding, serialisation, the JavaScript bridge of the visualisations).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DontObfuscate {
}
