/*
 * Each constant overrides accept to call its own visitor method, so callers branch on the status
 * without a switch. A new constant has to implement accept and so needs a visitor method to call.
 */
package uk.co.mivotor.utils.licencing;

/**
 * The state of the user's licence.
 */
public enum LicenceStatus {
    VALID {
        @Override
        public void accept(LicenceStatusVisitor visitor) {
            visitor.onValid();
        }
    },
    EXPIRED {
        @Override
        public void accept(LicenceStatusVisitor visitor) {
            visitor.onExpired();
        }
    },
    INVALID {
        @Override
        public void accept(LicenceStatusVisitor visitor) {
            visitor.onInvalid();
        }
    },
    MISSING {
        @Override
        public void accept(LicenceStatusVisitor visitor) {
            visitor.onMissing();
        }
    };

    public abstract void accept(LicenceStatusVisitor visitor);
}
