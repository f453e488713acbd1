/*
 * STAND-IN for the licence server, which cannot be reached and is not rebuilt. It refuses every
 * licence key, so the program always runs in its unlicensed mode. Nothing is sent anywhere.
 */
package uk.co.mivotor.utils.licencing;

import uk.co.mivotor.utils.utils.BooleanWithReason;

public final class LicenceServer {

    public static final String REFUSED = "The licence server is not available: licence keys cannot be checked";

    private LicenceServer() {
    }

    /** The server's answer about a licence key. */
    public static final class Answer {

        private final BooleanWithReason accepted;
        private final long expireTimestamp;

        Answer(BooleanWithReason accepted, long expireTimestamp) {
            this.accepted = accepted;
            this.expireTimestamp = expireTimestamp;
        }

        public BooleanWithReason getAccepted() {
            return accepted;
        }

        public long getExpireTimestamp() {
            return expireTimestamp;
        }
    }

    public static Answer verify(String username, String key) {
        return new Answer(BooleanWithReason.createFalse(REFUSED), 0L);
    }
}
