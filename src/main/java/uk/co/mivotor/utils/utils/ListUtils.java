package uk.co.mivotor.utils.utils;

import java.util.List;
import java.util.function.Predicate;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** Moves the item at one index so that it ends up at the other. */
    public static <T> void moveItem(List<T> list, int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return;
        }
        T item = list.remove(fromIndex);
        list.add(Math.min(toIndex, list.size()), item);
    }

    /** Index of the first item that matches, -1 when none does. */
    public static <T> int indexOf(List<T> list, Predicate<? super T> predicate) {
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
