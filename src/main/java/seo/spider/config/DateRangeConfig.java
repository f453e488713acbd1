/*
 * Holds a start and end date for the DateRangeModel interface, always truncated to midnight in the
 * Calendar's zone. By default the range runs from one month ago to yesterday. The setters keep the
 * caller's Calendar object and clear its time fields in place.
 */
package seo.spider.config;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.configwindows.google.service.DateRangeModel;

public class DateRangeConfig implements Serializable, DateRangeModel {

    private static final long serialVersionUID = 1L;

    // Member Variables
    private Calendar mStartDate;
    private Calendar mEndDate;

    // Constructor
    public DateRangeConfig() {
        // Get default dates
        resetDates();
    }

    /**
     * Example: at 14:30 on 15 March this gives 15 February 00:00 and 14 March 00:00; on 31 March,
     * the month step clamps the start to the end of February.
     */
    public void resetDates() {
        mStartDate = Calendar.getInstance();
        mStartDate.add(Calendar.MONTH, -1);

        mEndDate = Calendar.getInstance();
        mEndDate.add(Calendar.DAY_OF_YEAR, -1);

        clearTimeOfDay(mStartDate);
        clearTimeOfDay(mEndDate);
    }

    // Getters
    @Override
    public Calendar getStartDate() {

        return mStartDate;
    }

    @Override
    public void setStartDate(Calendar aStartDate) {

        // Stores the caller's Calendar, not a copy, so the next line changes the caller's object
        // too; a null argument is stored and then throws NullPointerException in clearTimeOfDay.
        mStartDate = aStartDate;

        clearTimeOfDay(mStartDate);
    }

    @Override
    public Calendar getEndDate() {

        return mEndDate;
    }

    @Override
    public void setEndDate(Calendar aEndDate) {

        // Same as setStartDate: the caller's object is kept and its time fields are zeroed.
        mEndDate = aEndDate;

        clearTimeOfDay(mEndDate);
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {

            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {

            return false;
        }

        final DateRangeConfig rhs = (DateRangeConfig) obj;

        // Calendar.equals also compares time zone and week settings, so the same dates in
        // different zones are unequal.
        return new EqualsBuilder().append(mStartDate, rhs.mStartDate).append(mEndDate, rhs.mEndDate).isEquals();
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal configs get equal hash codes.
        return new HashCodeBuilder(17, 37).append(mStartDate).append(mEndDate).toHashCode();
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        final String lineSeparator = System.getProperty("line.separator");
        return "DateRangeConfig [" + lineSeparator + "mStartDate=" + formatDate(mStartDate) + lineSeparator
                + "mEndDate=" + formatDate(mEndDate) + "]";
    }

    // Methods
    private String formatDate(Calendar aDate) {

        // Prints only the date part, which is all that matters once the times are cleared.
        return new SimpleDateFormat("yyyy-MM-dd").format(aDate.getTime());
    }

    private void clearTimeOfDay(Calendar aDate) {
        // HOUR_OF_DAY is used because HOUR would leave the AM/PM field set, so an afternoon value
        // would end up at noon.
        aDate.set(Calendar.HOUR_OF_DAY, 0);
        aDate.set(Calendar.MINUTE, 0);
        aDate.set(Calendar.SECOND, 0);
        aDate.set(Calendar.MILLISECOND, 0);
    }
}
