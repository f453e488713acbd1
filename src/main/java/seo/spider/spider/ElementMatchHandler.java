package seo.spider.spider;

interface ElementMatchHandler
{
    boolean handle(String attributeName, String attributeValue, String controller1, String arg1, String arg2);
}
