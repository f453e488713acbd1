/*
 * Keeps, for each status category, a histogram of how many pages sit at each crawl depth from 0 to
 * 10, with deeper pages folded into slot 10. A page first passes shouldCountPage. Each Category
 * then applies its own predicate, so one page can raise the ALL slot and one status slot together.
 * countPage, uncountPage and updateCountsForPage must be called with the record in the same state
 * each time, because a decrement only undoes the increment that used the same depth and status.
 * writeStats and readStats store the map behind a leading version int, and readLegacyStats loads
 * the older bare-array format.
 */
package seo.spider.results;

import com.google.common.primitives.Ints;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.lang.builder.HashCodeBuilder;

import seo.spider.spider.ContentTypeChecks;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.Predicates;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;
import uk.co.mivotor.utils.utils.Translatable;

public class DepthStats
    {
    /**
     * One int array per Category, indexed by capped depth. EnumMap iterates in Category
     * declaration order, which also sets the order used for writing, hashing and toString.
     */
    private Map<Category, int[]> countsByCategory;

    public DepthStats()
        {
        countsByCategory = new EnumMap<>(Category.class);
        // Fills every category with a zero array, so getCounts on a new instance never returns
        // null.
        resetCounts();
        }

    @SneakyThrows
    public static void writeStats(DepthStats stats, ObjectOutputStream outputStream)
        {
        // Version marker, read and discarded by readStats. After it comes the map, with keys
        // written through the object serialiser and each array written as a list of ints;
        // readStats must read them in this order.
        outputStream.writeInt(1);
        MapSerialiser.serialise(stats.countsByCategory, outputStream, Serialisers.getObjectSerialiser(), (counts, stream) -> ListSerialiser.serialise(Ints.asList(counts), stream, Serialisers.getIntSerialiser()));
        }

    @SneakyThrows
    public static DepthStats readStats(ObjectInputStream inputStream)
        {
        DepthStats newStats = new DepthStats();

        //version - at the moment does nothing 
        inputStream.readInt();

        // The map read from the stream replaces the one the constructor built, so only categories
        // present in the stream have arrays, and each array keeps its stored length.
        newStats.countsByCategory = MapSerialiser.unserialise(inputStream, size -> new EnumMap<Category, int[]>(Category.class),
                                                              Serialisers.getObjectUnserialiser(),
                                                              stream -> Ints.toArray(ListSerialiser.unserialise(stream, Serialisers.getIntUnserialiser())));
        return newStats;
        }

    /**
     * Older data was a single unversioned int list. It is copied into ALL and SUCCESS as separate
     * arrays, so a later update to one does not touch the other, and every other category keeps
     * its zero array from the constructor.
     */
    @SneakyThrows
    public static DepthStats readLegacyStats(ObjectInputStream inputStream)
        {
        DepthStats depthStats = new DepthStats();
        int[] depthStatsArray = Ints.toArray(ListSerialiser.unserialise(inputStream, Serialisers.getIntUnserialiser()));

        depthStats.countsByCategory.put(Category.ALL, Arrays.copyOf(depthStatsArray, depthStatsArray.length));
        depthStats.countsByCategory.put(Category.SUCCESS, Arrays.copyOf(depthStatsArray, depthStatsArray.length));
        return depthStats;
        }

    /**
     * Returns the live internal array, not a copy, so writing to it changes these stats.
     */
    public int[] getCounts(Category category)
        {
        return countsByCategory.get(category);
        }

    public void countPage(UrlRecord urlRecord)
        {
        if (shouldCountPage(urlRecord))
            {
            // Depth is capped at 10. For example, a 301 at depth 14 raises ALL[10] and
            // REDIRECT[10].
            forEachCategory((cat, record, counts, depth) -> cat.incrementCount(record, counts, depth), urlRecord, Math.min(urlRecord.getDepth(), 10));
            }
        }

    /**
     * Moves a page from oldDepth to newDepth. For example, an indexable HTML 2xx page going from
     * depth 2 to 5 gives ALL[5]++ and SUCCESS[5]++, then ALL[2]-- and SUCCESS[2]--.
     */
    public void updateCountsForPage(UrlRecord urlRecord, int oldDepth, int newDepth)
        {
        if (shouldCountPage(urlRecord))
            {
            forEachCategory((cat, record, counts, depth) -> cat.incrementCount(record, counts, depth), urlRecord, Math.min(newDepth, 10));

            // An unlimited old depth means the page was never counted at any slot, so there is
            // nothing to take away.
            if (!DepthUtil.isUnlimited(oldDepth))
                {
                forEachCategory((cat, record, counts, depth) -> cat.decrementCount(record, counts, depth), urlRecord, Math.min(oldDepth, 10));
                }
            }
        }

    public void uncountPage(UrlRecord urlRecord)
        {
        if (shouldCountPage(urlRecord))
            {
            // Decrements are not floored, so calling this for a record whose depth or status
            // changed after it was counted hits a different slot and can leave a count negative.
            forEachCategory((cat, record, counts, depth) -> cat.decrementCount(record, counts, depth), urlRecord, Math.min(urlRecord.getDepth(), 10));
            }
        }

    public void resetCounts()
        {
        // Fresh arrays replace the old ones rather than being zeroed in place, so arrays handed
        // out earlier by getCounts keep their old values.
        countsByCategory.clear();
        for (DepthStats.Category category : Category.values())
            {
            category.initCounts(countsByCategory);
            }
        }

    //Checks whether the page will actually update anything in these statistics
    private boolean shouldCountPage(UrlRecord urlRecord)
        {
        // Pages with unlimited depth and external pages are skipped. A 2xx response counts
        // only when it is HTML, while any non-2xx response counts whatever its content type; for
        // example, a 2xx image is left out but a 404 image is counted.
        return !DepthUtil.isUnlimitedDepth(urlRecord)
            && urlRecord.isInternal()
            && (!HttpStatusChecks.isSuccess(urlRecord) || ContentTypeChecks.isHtml(urlRecord));
        }

    private void forEachCategory(DepthStatsAction action, UrlRecord urlRecord, int depth)
        {
        for (DepthStats.Category category : Category.values())
            {
            // Every category receives the same capped depth, and each category's predicate decides
            // whether it changes.
            action.perform(category, urlRecord, countsByCategory, depth);
            }
        }

    @Override
    public boolean equals(Object other)
        {
        boolean equal = false;

        if (this == other)
            {
            equal = true;
            }
        else if (other instanceof DepthStats)
            {
            DepthStats otherDepthStats = (DepthStats) other;

            // Sizes are checked first, then each category's array is compared element by element
            // with Arrays.equals rather than by reference.
            equal = countsByCategory.size() == otherDepthStats.countsByCategory.size();

            if (equal)
                {

                for (Map.Entry<Category, int[]> entry : countsByCategory.entrySet())
                    {
                    Category category = entry.getKey();
                    int[] ourMath = entry.getValue();

                    if (!otherDepthStats.countsByCategory.containsKey(category)
                        || !Arrays.equals(ourMath, otherDepthStats.countsByCategory.get(category)))
                        {
                        equal = false;
                        break;
                        }
                    }
                }
            }

        return equal;
        }

    @Override
    public int hashCode()
        {
        // hash the array contents so that equal stats give equal hash codes
        HashCodeBuilder builder = new HashCodeBuilder(7691, 93827);
        for (Map.Entry<Category, int[]> entry : countsByCategory.entrySet())
            {
            builder.append(entry.getKey()).append(entry.getValue());
            }
        return builder.toHashCode();
        }

    @Override
    public String toString()
        {
        String toString = "DepthStats [mDepthMath={";

        // Gives output such as "DepthStats [mDepthMath={ALL=[0, 3, 0, ...], ...}]".
        toString += countsByCategory.entrySet().stream().map(entry -> entry.getKey() + "=" + Arrays.toString(entry.getValue())).collect(Collectors.joining(", "));

        toString += "}]";

        return toString;
        }

    /**
     * Each constant pairs a display name with a predicate on the record. ALL always matches; the
     * status constants match through HttpStatusChecks.
     */
    public enum Category implements Translatable
        {
        ALL("All",
            Predicates.alwaysTrue(),
            counter -> counter.allCounts),
        BLOCKED_BY_ROBOTS("Blocked By Robots",
                          PageData::isExternal,
                          counter -> counter.blockedByRobotsCounts),
        NO_RESPONSE("No Response",
                    HttpStatusChecks::isNoResponse,
                    counter -> counter.noResponseCounts),
        SUCCESS("2xx",
                HttpStatusChecks::isSuccess,
                counter -> counter.successCounts),
        REDIRECT("3xx",
                 HttpStatusChecks::isRedirect,
                 counter -> counter.redirectCounts),
        CLIENT_ERROR("4xx",
                     HttpStatusChecks::isClientError,
                     counter -> counter.clientErrorCounts),
        SERVER_ERROR("5xx",
                     HttpStatusChecks::isServerError,
                     counter -> counter.serverErrorCounts);

        private final String                                     mUserFacingName;
        private final Predicate<UrlRecord>                       mShouldUpdate;
        private final Function<DepthCounter, int[]> mBuilderDataExtractor;

        private Category(String userFacingName,
                         Predicate<UrlRecord> shouldUpdate,
                         Function<DepthCounter, int[]> builderDataExtractor)
            {
            mUserFacingName = userFacingName;
            mShouldUpdate = shouldUpdate;
            mBuilderDataExtractor = builderDataExtractor;
            }


        @Override
        public String getLocalizedName()
            {
            return mUserFacingName;
            }


        // one slot per depth from 0 to 10, deeper pages are counted in the last slot
        final void initCounts(Map<Category, int[]> countsByCategory)
            {
            countsByCategory.put(this, new int[11]);
            }

        /**
         * depth must lie between 0 and 10; every caller in this class caps it with Math.min before
         * it gets here.
         */
        final void incrementCount(UrlRecord urlRecord, Map<Category, int[]> countsByCategory, int depth)
            {
            if (mShouldUpdate.test(urlRecord))
                {
                countsByCategory.get(this)[depth]++;
                }
            }

        /**
         * No lower bound is applied here, so counts rely on callers pairing each decrement with an
         * earlier increment.
         */
        final void decrementCount(UrlRecord urlRecord, Map<Category, int[]> countsByCategory, int depth)
            {
            if (mShouldUpdate.test(urlRecord))
                {
                countsByCategory.get(this)[depth]--;
                }
            }
        }
    }
