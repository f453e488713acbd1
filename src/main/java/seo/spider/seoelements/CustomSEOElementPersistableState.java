/*
 * Serializable holder of a ContentRequest map keyed by string plus a count; the fixed
 * serialVersionUID keeps stored instances readable.
 */
package seo.spider.seoelements;

import java.io.Serializable;
import java.util.HashMap;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.utils.DontObfuscate;

@Deprecated
@DontObfuscate
public class CustomSEOElementPersistableState implements Serializable {
    private static final long serialVersionUID = 1L;

    HashMap<String, ContentRequest> mMap;
    int mAllCount;

}
