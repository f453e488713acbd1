package uk.co.mivotor.seospider.scheduler;

import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * When a scheduled crawl runs: its first start and how often it repeats.
 */
public class Schedule implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Interval implements Translatable {
        ONCE("Once"),
        DAILY("Daily"),
        WEEKLY("Weekly"),
        MONTHLY("Monthly");

        private final String name;

        Interval(String name) {
            this.name = name;
        }

        @Override
        public String getLocalizedName() {
            return name;
        }
    }

    private final Instant startDate;
    private final Interval interval;

    public Schedule(Instant startDate, Interval interval) {
        this.startDate = startDate;
        this.interval = interval;
    }

    public Instant getStartDate() {
        return startDate;
    }

    public Instant getStartTime() {
        return startDate;
    }

    public Instant getDateTime() {
        return startDate;
    }

    public Interval getInterval() {
        return interval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Schedule)) {
            return false;
        }
        Schedule other = (Schedule) o;
        return Objects.equals(startDate, other.startDate) && interval == other.interval;
    }

    @Override
    public int hashCode() {
        return Objects.hash(startDate, interval);
    }

    @Override
    public String toString() {
        return "Schedule[" + startDate + ", " + interval + "]";
    }
}
