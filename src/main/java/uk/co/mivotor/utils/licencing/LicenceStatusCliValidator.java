/*
 * Passed to LicenceStatus.accept first, which records a message for every status except VALID;
 * validate then throws that message. Until accept has run, mProblem holds a default message, so
 * calling validate first always fails.
 */
package uk.co.mivotor.utils.licencing;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import uk.co.mivotor.utils.app.CliException;

/**
 * Checks, for command line options that need a licence, that the licence status allows them;
 * {@link #validate()} throws a {@link CliException} telling the user what is wrong.
 */
public class LicenceStatusCliValidator implements LicenceStatusVisitor {

    private final String mVersion;
    private final String mLicenceLink;
    private final long mExpireTimestamp;
    /**
     * Null means the option is allowed. The field is set by whichever visitor method ran last.
     */
    private String mProblem;

    public LicenceStatusCliValidator(String version, String licenceLink, long expireTimestamp) {
        mVersion = version;
        mLicenceLink = licenceLink;
        mExpireTimestamp = expireTimestamp;
        mProblem = "The licence status has not been checked";
    }

    @Override
    public void onValid() {
        mProblem = null;
    }

    @Override
    public void onExpired() {
        // The expiry is shown as a year-month-day date in the system's default time zone, so the
        // printed day can differ between zones.
        String date = DateTimeFormatter.ISO_LOCAL_DATE.format(Instant.ofEpochMilli(mExpireTimestamp).atZone(ZoneId.systemDefault()));
        mProblem = "Your licence expired on " + date + ". Renew it at " + mLicenceLink + " to use this option.";
    }

    @Override
    public void onInvalid() {
        mProblem = "Your licence is not valid for version " + mVersion + ". See " + mLicenceLink + " to use this option.";
    }

    @Override
    public void onMissing() {
        mProblem = "This option needs a licence. See " + mLicenceLink + ".";
    }

    public void validate() {
        if (mProblem != null) {
            throw new CliException(mProblem);
        }
    }
}
