/*
 * Holds one value until applyIfSet passes it to the consumer; a flag rather than a null check
 * records that setValue was called, so an explicit null is still delivered.
 */
package uk.co.mivotor.seospider.cli;

import uk.co.mivotor.utils.functional.ThrowingConsumer;

public class DeferredOption<T, U extends Exception> {

    private T value = null;

    private boolean hasValue = false;

    private final ThrowingConsumer<T, U> consumer;

    public DeferredOption(ThrowingConsumer<T, U> consumer) {
        this.consumer = consumer;
    }

    public void setValue(T value) {
        this.value = value;
        this.hasValue = true;
    }

    public void applyIfSet() {
        if(hasValue) {
            consumer.accept(this.value);
        }
    }
}
