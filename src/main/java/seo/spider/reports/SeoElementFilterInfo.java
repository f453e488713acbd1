/*
 * A value holder for an element name, a filter key and that filter's display name. DEFAULT pairs
 * the internal element with its all filter.
 */
package seo.spider.reports;

import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElementFilterKey;

/**
 * This class is used to identify a combination of SEOElement and Filter
 */
public class SeoElementFilterInfo {
    /**
     * Default element and filter
     */
    public static final SeoElementFilterInfo DEFAULT = new SeoElementFilterInfo(
            InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER, InternalElement.ALL_FILTER.getLocalisedName());
    
    /**
     * The fields are set only by the constructor; the class has no setters.
     */
    private String elementName;
    private SeoElementFilterKey filter;
    /**
     * The display name is stored as passed in, not looked up from the filter.
     */
    private String filterDisplayName;
    
    public SeoElementFilterInfo(String elementName, SeoElementFilterKey filter, String filterDisplayName) {
        this.elementName = elementName;
        this.filter = filter;
        this.filterDisplayName = filterDisplayName;
    }
    
    public String getElementName() {
        return elementName;
    }
    
    public SeoElementFilterKey getFilter() {
        return filter;
    }
    
    public String getFilterDisplayName() {
        return filterDisplayName;
    }
    
    @Override
    public String toString() {
        // Uses its own m-prefixed labels, so the string does not match the field names.
        return "SEOElementFilterInfo [mSEOElementName=" + elementName
                + ", mFilter=" + filter + ", mFilterDisplayName="
                + filterDisplayName + "]";
    }
}
