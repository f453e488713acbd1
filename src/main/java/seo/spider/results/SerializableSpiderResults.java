/*
 * Holds a few crawl-wide numbers: the counts of internal and external URLs blocked by robots.txt,
 * and how far crawl analysis has got. The constructor and resetCounters set all three to zero.
 * Custom deserialisation reads fields by name with defaults, so data missing a field still loads,
 * and it maps an older boolean flag onto the progress value.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.Serializable;

import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;

/**
 * This class contains the high-level results that only require a count rather than the details of pages.
 *
 */
public class SerializableSpiderResults implements Serializable
    {
    private static final long serialVersionUID = 1L;

    /**
     * Changed one step at a time by the increment and decrement methods below; there is no lower
     * bound, so callers must pair each decrement with an earlier increment.
     */
    private int mInternalBlockedByRobotsTxt;
    private int mExternalBlockedByRobotsTxt;
    //Values between 0 and 1 representing the progress through crawl analysis stages
    //0 = no crawl analysis happened
    //Higher values = further in the crawl analysis
    //1 = crawl analysis has finished
    private double mCrawlAnalysisProgress;

    /** 
     * Create a new SerializableSpiderResults with all the fields set to their default values.
     */
    public SerializableSpiderResults()
        {
        // Sets both counters and the progress to 0, which is the same state resetCounters restores
        // later.
        resetCounters();
        }

    public int getInternalBlockedByRobotsTxt()
        {
        return mInternalBlockedByRobotsTxt;
        }


    public void incrementInternalBlockedByRobotsTxt()
        {
        mInternalBlockedByRobotsTxt++;
        }


    public void decrementInternalBlockedByRobotsTxt()
        {
        mInternalBlockedByRobotsTxt--;
        }


    public int getExternalBlockedByRobotsTxt()
        {
        return mExternalBlockedByRobotsTxt;
        }


    public void incrementExternalBlockedByRobotsTxt()
        {
        mExternalBlockedByRobotsTxt++;
        }


    public void decrementExternalBlockedByRobotsTxt()
        {
        mExternalBlockedByRobotsTxt--;
        }


    /**
     * @return true if any crawl analysis has happened.
     */
    public boolean hasCrawlAnalysisProgress()
        {
        return mCrawlAnalysisProgress > 0;
        }


    public double getCrawlAnalysisProgress()
        {
        return mCrawlAnalysisProgress;
        }


    /**
     * No range check is applied; callers are expected to keep the value between 0 and 1 as the
     * field comment describes.
     */
    public void setCrawlAnalysisProgress(double crawlAnalysisProgress)
        {
        mCrawlAnalysisProgress = crawlAnalysisProgress;
        }


    public void resetCounters()
        {
        mInternalBlockedByRobotsTxt = 0;
        mExternalBlockedByRobotsTxt = 0;
        mCrawlAnalysisProgress = 0;
        }


    @Override
    public String toString()
        {
        return "SerializableSpiderResults [mInternalBlockedByRobotsTxt=" + mInternalBlockedByRobotsTxt + ", mExternalBlockedByRobotsTxt=" + mExternalBlockedByRobotsTxt
            + ", mCrawlAnalysisProgress=" + mCrawlAnalysisProgress + "]";
        }


    /**
     * Reads fields by name, so a stream lacking any of them still loads with 0 in that field.
     */
    private void readObject(ObjectInputStream ois)
        {
        FieldsUnserialiser unserialiser = new FieldsUnserialiser(ois);

        mInternalBlockedByRobotsTxt = unserialiser.get("mInternalBlockedByRobotsTxt", 0);
        mExternalBlockedByRobotsTxt = unserialiser.get("mExternalBlockedByRobotsTxt", 0);

        //Defaults to 0 when the property is missing
        mCrawlAnalysisProgress = unserialiser.get("mCrawlAnalysisProgress", (double) 0);

        //Older data stored a boolean instead; if it was set, crawl analysis has finished
        if (unserialiser.get("mCrawlAnalysisHasHappened", false))
            {
            mCrawlAnalysisProgress = 1;
            }
        }
    }
