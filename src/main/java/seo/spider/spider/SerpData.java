/*
 * Holds the lines of a SERP import together with the spider config they came with; within this
 * class the config is read only by toString.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpLine;

public class SerpData {
    private SpiderConfig config;


    private List<SerpLine> serpLines;

    public SerpData(SpiderConfig config, List<SerpLine> serpLines) {
        this.config = config;
        this.serpLines = serpLines;
    }

    public List<SerpLine> getSerpLines() {
        return serpLines;
    }


    @Override
    public String toString() {
        return "SpiderSERPData [SERPFileLines " +
                "size =" + serpLines.size() +
                ", spiderConfig=" + config +
                "]";
    }
}
