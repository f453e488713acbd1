package uk.co.mivotor.seospider.cookies;

import java.util.concurrent.TimeUnit;
import java.util.function.LongUnaryOperator;

import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * A unit into which expiration time in seconds may be converted.
 */
public enum ExpirationTimeUnit
{
    /** Seconds. */
    SECONDS(UiStrings.getTimeUnitSingularSecond(), UiStrings.getTimeUnitPluralSeconds(),
            LongUnaryOperator.identity()),
    /** Minutes. */
    MINUTES(UiStrings.getTimeUnitSingularMinute(), UiStrings.getTimeUnitPluralMinutes(),
            TimeUnit.SECONDS::toMinutes),
    /** Hours. */
    HOURS(UiStrings.getTimeUnitSingularHour(), UiStrings.getTimeUnitPluralHours(), TimeUnit.SECONDS::toHours),
    /** Days. */
    DAYS(UiStrings.getTimeUnitSingularDay(), UiStrings.getTimeUnitPluralDays(), TimeUnit.SECONDS::toDays);

    private final String mSingular;
    private final String mPlural;
    private final LongUnaryOperator mFromSeconds;

    ExpirationTimeUnit(String singular, String plural, LongUnaryOperator fromSeconds)
    {
        mSingular = singular;
        mPlural = plural;
        mFromSeconds = fromSeconds;
    }

    /** @return The singular version of the expiration time unit's name. */
    public String getSingular()
    {
        return mSingular;
    }

    /** @return The plural version of the expiration time unit's name. */
    public String getPlural()
    {
        return mPlural;
    }

    /** @return A unary operator for converting time in seconds to this unit. */
    public LongUnaryOperator getFromSeconds()
    {
        return mFromSeconds;
    }
}
