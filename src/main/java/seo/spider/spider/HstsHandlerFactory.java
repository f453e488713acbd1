package seo.spider.spider;

import seo.spider.config.SpiderConfig;

public class HstsHandlerFactory
{
    public static HstsHandler create(SpiderConfig spiderConfig)
    {
        if (spiderConfig.getAdvancedConfig().isRespectHsts())
        {
            return new HstsEnabled();
        }
        else
        {
            return new HstsDisabled();
        }
    }
}
