package uk.co.mivotor.utils.utils;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Passes messages on at most once per interval; a message that comes too soon is kept (only
 * the latest) and passed on by {@link #flush()}. The supplier is only called for a message that
 * is passed on.
 */
public class RateLimitedMessageForwarder<T> {

    private final Consumer<T> mForwarder;
    private final long mIntervalMs;
    private long mLastForwardMs;
    private Supplier<T> mPending;

    public RateLimitedMessageForwarder(Consumer<T> forwarder, long intervalMs) {
        mForwarder = forwarder;
        mIntervalMs = intervalMs;
        mLastForwardMs = Long.MIN_VALUE / 2;
    }

    public void forward(Supplier<T> message) {
        T toSend = null;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now - mLastForwardMs >= mIntervalMs) {
                mLastForwardMs = now;
                mPending = null;
                toSend = message.get();
            } else {
                mPending = message;
                return;
            }
        }
        mForwarder.accept(toSend);
    }

    /** Passes on the message kept back, if any. */
    public void flush() {
        Supplier<T> pending;
        synchronized (this) {
            pending = mPending;
            mPending = null;
            mLastForwardMs = System.currentTimeMillis();
        }
        if (pending != null) {
            mForwarder.accept(pending.get());
        }
    }
}
