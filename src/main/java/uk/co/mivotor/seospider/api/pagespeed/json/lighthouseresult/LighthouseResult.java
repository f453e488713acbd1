package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult;

import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.Audits;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.categories.Categories;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The Lighthouse part of a PageSpeed response: the URL asked for, the URL finally measured, the
 * audits and the category scores. Every part starts empty, so getters can be chained.
 */
@DontObfuscate
public class LighthouseResult {
    private String requestedUrl = "";
    private String finalUrl = "";
    private Audits audits = new Audits();
    private Categories categories = new Categories();

    public String getRequestedUrl() {
        return requestedUrl;
    }

    public void setRequestedUrl(String requestedUrl) {
        this.requestedUrl = requestedUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public Audits getAudits() {
        return audits;
    }

    public Categories getCategories() {
        return categories;
    }
}
