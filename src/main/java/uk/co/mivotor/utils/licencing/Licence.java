/*
 * An immutable licence record, built either by none() or by check(), which asks LicenceServer and
 * sorts its answer into VALID, EXPIRED or INVALID. The expiry time is kept so that getStatus can
 * turn a VALID licence into EXPIRED once the clock passes it, without another server call.
 */
package uk.co.mivotor.utils.licencing;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * The user's licence. Only the licence server can confirm a licence key; without a confirmed
 * licence the program runs in its unlicensed mode.
 */
public final class Licence {

    private final String mUsername;
    private final LicenceStatus mStatus;
    private final long mExpireTimestamp;
    private final String mReason;

    private Licence(String username, LicenceStatus status, long expireTimestamp, String reason) {
        mUsername = username;
        mStatus = status;
        mExpireTimestamp = expireTimestamp;
        mReason = reason;
    }

    /** No licence entered. */
    public static Licence none() {
        return new Licence("", LicenceStatus.MISSING, 0L, "No licence");
    }

    /** Asks the licence server about the user name and key. */
    public static Licence check(String username, String key) {
        // Blank or missing credentials never reach the server and give a MISSING licence.
        if (username == null || username.isBlank() || key == null || key.isBlank()) {
            return none();
        }
        LicenceServer.Answer answer = LicenceServer.verify(username, key);
        BooleanWithReason accepted = answer.getAccepted();
        if (accepted.isFalse()) {
            // A rejected answer keeps 0 as its expiry and stores the server's reason, which the
            // start-up dialog shows.
            return new Licence(username, LicenceStatus.INVALID, 0L, accepted.getReason());
        }
        // An expiry exactly at the current millisecond counts as expired, the same rule getStatus
        // applies.
        LicenceStatus status = answer.getExpireTimestamp() > System.currentTimeMillis() ? LicenceStatus.VALID : LicenceStatus.EXPIRED;
        return new Licence(username, status, answer.getExpireTimestamp(), accepted.getReason());
    }

    public String getUsername() {
        return mUsername;
    }

    public LicenceStatus getStatus() {
        // This is re-checked on every call. A licence found valid with an expiry one hour later
        // reports EXPIRED after that hour, while the stored status stays VALID.
        return mStatus == LicenceStatus.VALID && mExpireTimestamp <= System.currentTimeMillis() ? LicenceStatus.EXPIRED : mStatus;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public String getReason() {
        return mReason;
    }

    public boolean isValidAndActive() {
        return getStatus() == LicenceStatus.VALID;
    }

    @Override
    public String toString() {
        return "Licence [mUsername=" + mUsername + ", mStatus=" + getStatus() + "]";
    }
}
