/*
 * Labels where a discovered link came from, pairing each origin with a display name that is
 * fetched from Localisation by its key.
 */
package uk.co.mivotor.seospider.data;

import uk.co.mivotor.seospider.localisation.Localisation;

public enum LinkOrigin {

    UNKNOWN(Localisation.getString("linkorigin.unknown")),
    HTML(Localisation.getString("linkorigin.html")),
    JS(Localisation.getString("linkorigin.js")),
    HTML_AND_JS(Localisation.getString("linkorigin.html_and_js")),
    HTTP(Localisation.getString("linkorigin.http")),
    SITEMAP_XML(Localisation.getString("linkorigin.sitemap_xml"));

    /**
     * Resolved once, when the enum class initialises, so each getter call returns the stored text
     * without a fresh lookup.
     */
    private final String mUserFacingName;

    LinkOrigin(String userFacingName) {
        mUserFacingName = userFacingName;
    }

    public String getUserFacingName() {
        return mUserFacingName;
    }
}
