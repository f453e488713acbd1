package uk.co.mivotor.ui.crawloverview;

import seo.spider.seoelements.SeoElement;

/**
 * A {@link StatRow} tied to a specific SEO element.
 */
abstract class ElementRow extends StatRow {
    protected SeoElement element;
    
    protected ElementRow(String name, SeoElement element) {
        super(name);
        this.element = element;
    }
    
    @Override
    SeoElement getElement() {
        return element;
    }
}
