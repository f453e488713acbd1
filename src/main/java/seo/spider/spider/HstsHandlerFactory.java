/*
 * Returns a new HstsEnabled when the crawl config asks to respect HSTS, and a new HstsDisabled
 * otherwise.
 */
package seo.spider.spider;

import seo.spider.config.SpiderConfig;

public class HstsHandlerFactory
{
    public static HstsHandler create(SpiderConfig spiderConfig)
    {
        if (spiderConfig.getCrawlConfig().getRespectHsts())
        {
            return new HstsEnabled();
        }
        else
        {
            return new HstsDisabled();
        }
    }
}
