/*
 * Supplies predicates that ignore their argument and always answer true or false; the class cannot
 * be instantiated.
 */
package uk.co.mivotor.utils.functional;

import java.util.function.Predicate;

/**
 * Common predicates.
 */
public final class Predicates {

    private Predicates() {
    }

    public static <T> Predicate<T> alwaysTrue() {
        return t -> true;
    }

    public static <T> Predicate<T> alwaysFalse() {
        return t -> false;
    }
}
