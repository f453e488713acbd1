/*
 * Shows one Ahrefs metric per URL. The value comes from AhrefsData for the metric item held here,
 * and format() turns it into a grouped whole number. The column name is built by buildName, so
 * other code can find the column in a map by rebuilding the same string.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsData;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AhrefsMetricColumn extends DisplayColumn {
    /**
     * Decides the column type, the value lookup and whether the "$" prefix is added.
     */
    private final AhrefsMetricsItem metricsItem;

    public AhrefsMetricColumn(AhrefsMetricsItem metricsItem) {
        super(buildName(metricsItem.getUserFacingName(), metricsItem.getRequestLevel()), 200);
        this.metricsItem = metricsItem;
    }

    public Class<?> getType() {
        return metricsItem.getColType();
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        return AhrefsData.getMetricValue(urlRecord, metricsItem);
    }

    @Override
    public String format(Object value) {
        return formatValue(toLong(value));
    }

    /**
     * The same string serves as this column's name and as the lookup key elsewhere, so both sides
     * must go through this method. For example, "Backlinks" gives "Ahrefs Backlinks - " followed
     * by the level's column name.
     */
    public static String buildName(String columnName, AhrefsRequestLevel level) {
        StringBuilder builder = new StringBuilder();
        builder.append("Ahrefs ");
        builder.append(columnName);
        builder.append(" - ");
        builder.append(level.getColumnName());
        return builder.toString();
    }


    private String formatValue(long value) {
        String result = NumberFormat.USER.format(value);
        // Metrics whose API name begins with "cost" are shown as dollar amounts, so 1500 becomes
        // "$" followed by the formatted 1500.
        if (metricsItem.getApiName().startsWith("cost")) {
            result = "$" + result;
        }
        return result;
    }

    /**
     * Converts according to the declared column type. A Float is rounded, so 12.6f becomes 13, and
     * any type other than Float, Integer or Long fails with an AssertionError.
     */
    private long toLong(Object value) {
        long result;
        if (getType().equals(Float.class)) {
            result = Math.round((float) value);
        } else if (getType().equals(Integer.class)) {
            result = (int) value;
        } else if (getType().equals(Long.class)) {
            result = (long) value;
        } else {
            throw new AssertionError("Unhandled type " + getType());
        }
        return result;
    }

}
