/*
 * Base for overview rows. Every statistic getter returns null, meaning not applicable, unless a
 * subclass overrides it, and the difference and change percentage are derived from getCount and
 * getBaseCount.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Optional;

import seo.spider.seoelements.SeoElement;
import seo.spider.ui.SummaryTarget;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * Base type for overview rows; {@link #toString()} returns the row name.
 */
public abstract class StatRow {
    /**
     * The text displayed for this row.
     */
    protected String name;
    
    protected StatRow(String name) {
        this.name = name;
    }
    
    final String getName() {
        return name;
    }
    
    public Integer getTotal() {
        return null;
    }
    
    Double getRatio() {
        return null;
    }
    
    Integer getCount() {
        return null;
    }
    
    /**
     * Count to compare against; when non-{@code null} together with the count, a difference is computed.
     */
    Integer getBaseCount() {
        return null;
    }
    
    /**
     * Number of errors for this row, if applicable.
     */
    Integer getErrorCount() {
        return null;
    }
    
    /**
     * Number of warnings for this row, if applicable.
     */
    Integer getWarningCount() {
        return null;
    }
    
    Integer getLimit() {
        return null;
    }
    
    Integer getMaxDepth() {
        return null;
    }
    
    /**
     * Null unless both the count and the base count are present; for a count of 50 and a base of
     * 40 the difference is 10.
     */
    final Integer getDifference() {
        Integer difference = null;
        Integer current = getCount();
        Integer previous = getBaseCount();
        if ((current != null) && (getBaseCount() != null)) {
            difference = current - previous;
        }
        
        return difference;
    }
    
    /**
     * With a base of 40 and a difference of 10 this gives 25.0. A zero base gives 100.0 for any
     * non-zero difference and 0.0 when the difference is also zero; a missing value gives null.
     */
    final Double getChangePercent() {
        Double changePercent = null;
        Integer baseCount = getBaseCount();
        Integer difference = getDifference();
        
        if ((baseCount != null) && (difference != null)) {
            changePercent = 0.0;
            if (baseCount != 0) {
                changePercent = (double) (difference * 100) / baseCount;
            } else if (difference != 0) {
                changePercent = 100.0;
            }
        }
        
        return changePercent;
    }
    
    /**
     * By default a row has no children, element or label, and is neither selectable nor displayed.
     */
    boolean hasChildren() {
        return false;
    }
    
    SeoElement getElement() {
        return null;
    }
    
    /**
     * Throws unless a subclass overrides it, so callers must use it only on rows that support it.
     */
    Optional<ContentRequest> getOptionalSource() {
        throw new UnsupportedOperationException();
    }
    
    boolean isSelectable() {
        return false;
    }
    
    String getLabel() {
        return null;
    }
    
    boolean isDisplayed() {
        return false;
    }
    
    /**
     * Likewise throws unless a subclass overrides it.
     */
    void attach(SummaryTarget target) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String toString() {
        return name;
    }
}
