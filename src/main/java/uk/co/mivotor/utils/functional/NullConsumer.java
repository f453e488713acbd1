package uk.co.mivotor.utils.functional;

import java.util.function.Consumer;

/**
 * A consumer that ignores what it is given.
 */
public class NullConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
    }
}
