/*
 * Counts string pool lookups: record treats a null previous value as a miss and anything else as a
 * hit. A hit whose string is a different instance from the pooled one adds that string's byte
 * length in the default charset to the saved total, e.g. 3 for "abc".
 */
package uk.co.mivotor.seospider.storage.memory;

import java.text.NumberFormat;

public class StringPoolStats
{
    private int mHits;
    private int mMisses;
    private int mMemorySavedBytes;

    public StringPoolStats()
    {
        mHits = 0;
        mMisses = 0;
        mMemorySavedBytes = 0;
    }

    public void record(String prev, String str)
    {
        if (prev == null)
        {
            mMisses++;
        }
        else
        {
            mHits++;
            if (str != prev)
            {
                mMemorySavedBytes += str.getBytes().length;
            }
        }
    }

    @Override
    public String toString()
    {
        NumberFormat numberFormat = NumberFormat.getInstance();
        return "StringPoolStats [mHits=" + numberFormat.format(mHits) + ", mMisses=" + numberFormat.format(mMisses)
               + ", mMemorySavedBytes=" + numberFormat.format(mMemorySavedBytes) + "]";
    }
}
