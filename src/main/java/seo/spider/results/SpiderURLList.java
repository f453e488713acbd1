/*
 * Serializable holder of a single list of UrlRecord entries.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class SpiderURLList implements Serializable
    {
    private static final long    serialVersionUID = 1L;

    private List<UrlRecord> mList;
    }
