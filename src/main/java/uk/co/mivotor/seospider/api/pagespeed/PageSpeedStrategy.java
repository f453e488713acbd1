/*
 * Device types a PageSpeed request can target; the API name goes into the strategy query
 * parameter, and the user-facing name is used for display.
 */
package uk.co.mivotor.seospider.api.pagespeed;

public enum PageSpeedStrategy {

    MOBILE("mobile", "Mobile"),
    DESKTOP("desktop", "Desktop")
    ;

    private final String mApiName;
    private final String mUserFacingName;

    PageSpeedStrategy(final String apiName, final String userFacingName) {
        mApiName = apiName;
        mUserFacingName = userFacingName;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getUserFacingName() {
        return mUserFacingName;
    }
}
