package seo.spider.results;

import com.google.common.primitives.Ints;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

public class ResponseTimes {

	private int[] responseTimeBuckets = new int[11];
	private long totalResponseTime;
	private int responseTimeCount;

    /**
     * Create empty response time stats
     */
    public ResponseTimes() {
        reset();
    }

    @SneakyThrows
    public static void write(ResponseTimes stats, ObjectOutputStream output) {
        output.writeInt(1);// Version
        ListSerialiser.serialise(Ints.asList(stats.responseTimeBuckets), output,
                Serialisers.getIntSerialiser());
        output.writeLong(stats.totalResponseTime);
        output.writeInt(stats.responseTimeCount);
    }

    @SneakyThrows
    public static ResponseTimes read(ObjectInputStream input) {
        ResponseTimes times = new ResponseTimes();
        input.readInt(); // Version
        times.responseTimeBuckets = Ints
                .toArray(ListSerialiser.unserialise(input, Serialisers.getIntUnserialiser()));
        times.totalResponseTime = input.readLong();
        times.responseTimeCount = input.readInt();
        return times;
    }

    /**
     * Clear the tallies.
     */
    public void clear() {
        for (int i = 0; i <= 10; i++) {
            responseTimeBuckets[i] = 0;
        }

        this.totalResponseTime = 0L;
        this.responseTimeCount = 0;
    }

    /**
     * Reset the buckets and the total response time to 0.
     */
    public void reset() {
        for (int i = 0; i <= 10; i++) {
            responseTimeBuckets[i] = 0;
            totalResponseTime = 0L;
        }
    }

    /** Get the response time buckets. */
    public final int[] getBuckets() {
        return responseTimeBuckets;
    }

    /** Get the total number of responses counted. */
    public int getCount() {
        return responseTimeCount;
    }

    /**
     * Get the number of buckets up to and including the last bucket that contains any responses.
     */
    public int getBucketCount() {
        int result = 0;

        // Find the last bucket that contains anything
        for (int i = responseTimeBuckets.length - 1; i >= 0; i--) {
            if (responseTimeBuckets[i] > 0) {
                result = i + 1;
                break;
            }
        }

        return result;
    }

    /**
     * Get the percentage of responses within the specific bucket
     * @param index bucket
     * @return bucket percentage
     */
    public double getBucketPercentage(int index) {
        double bucketPercentage = 0;

        if (getCount() != 0) {
            bucketPercentage = Percentages
                    .percentage(responseTimeBuckets[index], getCount());
        }

        return bucketPercentage;
    }

    /** Get the average response time in milliseconds. */
    public int getAverageResponseTime() {
        int averageResponseTime = 0;

        if (getCount() != 0) {
            averageResponseTime = Math.round(totalResponseTime / (float) getCount());
        }

        return averageResponseTime;
    }

    /**
     * Tally an internal response.
     *
     * @param urlRecord URL record
     */
    public void addResponse(UrlRecord urlRecord) {
        if (hasResponseTime(urlRecord)) {
            responseTimeBuckets[getBucketIndex(urlRecord)]++;
            totalResponseTime += urlRecord.getDownloadTimeMs();
            responseTimeCount++;
        }
    }

    /**
     * Remove the specified response from the tallies.
     *
     * @param urlRecord URL record
     */
    public void removeResponse(UrlRecord urlRecord) {
        if (hasResponseTime(urlRecord)) {
            responseTimeBuckets[getBucketIndex(urlRecord)]--;
            totalResponseTime -= urlRecord.getDownloadTimeMs();
            responseTimeCount--;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ResponseTimes) {
            ResponseTimes that = (ResponseTimes) o;
            return this.totalResponseTime == that.totalResponseTime &&
                    this.responseTimeCount == that.responseTimeCount &&
                    Arrays.equals(this.responseTimeBuckets, that.responseTimeBuckets);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(Arrays.toString(responseTimeBuckets))
                .append(totalResponseTime).append(responseTimeCount).toHashCode();
    }

    @Override
    public String toString() {
        return "ResponseTimes [mResponseTimeMap=" + Arrays.toString(responseTimeBuckets) +
                ", mTotResponseTimesMillis=" + totalResponseTime + ", mTotalInternalURLwithResponseTime="
                + responseTimeCount + "]";
    }

    private boolean hasResponseTime(UrlRecord result) {
        return result.getDownloadTimeMs() != -1 && result.isInternal();
    }

    private int getBucketIndex(UrlRecord result) {
        // One bucket per second; responses of 10 seconds or more share the last bucket
        return Math.min((int) Math.floor(result.getDownloadTimeMs() / 1000.0F), 10);
    }

}
