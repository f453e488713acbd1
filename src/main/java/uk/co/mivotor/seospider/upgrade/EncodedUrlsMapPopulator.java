package uk.co.mivotor.seospider.upgrade;

import seo.spider.spider.SpiderResults;

@FunctionalInterface
public interface EncodedUrlsMapPopulator {
    void populateEncodedUrlsMap(SpiderResults spiderResults);
}
