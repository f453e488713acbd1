package seo.spider.seoelements;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface KeyProvider {

    /**
     * @return List of keys for the given {@link uk.co.mivotor.seospider.data.UrlRecord}
     */
    List<String> getKeys(UrlRecord urlRecord);

}
