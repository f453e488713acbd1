/*
 * Treats Integer.MAX_VALUE as an unlimited depth: it tests for that value, increments without
 * passing it, and shows it as an empty string.
 */
package seo.spider.spider;

import uk.co.mivotor.seospider.data.PageData;

public final class DepthUtil
{
    public static boolean isUnlimitedDepth(final PageData data)
    {
        final int depth = data.getDepth();
        return isUnlimited(depth);
    }

    public static boolean isUnlimited(final int depth)
    {
        return depth == Integer.MAX_VALUE;
    }

    public static int increment(final int depth)
    {
        if (isUnlimited(depth))
        {
            return Integer.MAX_VALUE;
        }
        // For example 3 becomes 4, while MAX_VALUE is returned unchanged above instead of wrapping
        // to a negative number.
        return depth + 1;
    }

    public static String toDisplayString(final int depth)
    {
        if (isUnlimited(depth))
        {
            return "";
        }
        return Integer.toString(depth);
    }
}
