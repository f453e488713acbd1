/*
 * Three request states, each carrying the text returned as its localized name. UNKOWN has no
 * display text.
 */
package uk.co.mivotor.seospider.api;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * Status of an API request.
 */
public enum ApiRequestStatus implements Translatable {
    UNKOWN(""),
    SUCCESS("Success"),
    ERROR("Error");

    private final String mUserFacingName;

    ApiRequestStatus(String name) {
        mUserFacingName = name;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }
}
