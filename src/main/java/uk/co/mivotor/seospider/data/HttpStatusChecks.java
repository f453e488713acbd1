package uk.co.mivotor.seospider.data;

/**
 * Classifies HTTP status codes as the tabs, filters and reports group them: 0 stands for no
 * response, a negative code for a URL that could not be fetched at all.
 */
public final class HttpStatusChecks {

    private HttpStatusChecks() {
    }

    /**
     * @return the hundreds digit of the code (2 for 2xx ...), or 0 when there was no response
     */
    public static int statusClass(int statusCode) {
        return statusCode < 100 ? 0 : statusCode / 100;
    }

    public static int statusClass(PageData page) {
        return statusClass(page.getStatusCode());
    }

    public static boolean isSuccess(int statusCode) {
        return statusClass(statusCode) == 2;
    }

    public static boolean isSuccess(PageData page) {
        return isSuccess(page.getStatusCode());
    }

    public static boolean isRedirect(PageData page) {
        return statusClass(page.getStatusCode()) == 3;
    }

    /**
     * A 3xx other than 304 Not Modified, which sends no new location.
     */
    public static boolean isRedirectExcludingNotModified(PageData page) {
        return isRedirect(page) && page.getStatusCode() != 304;
    }

    public static boolean isTemporaryRedirect(PageData page) {
        int statusCode = page.getStatusCode();
        return statusCode == 302 || statusCode == 303 || statusCode == 307;
    }

    public static boolean isClientError(PageData page) {
        return statusClass(page.getStatusCode()) == 4;
    }

    public static boolean isServerError(PageData page) {
        return statusClass(page.getStatusCode()) == 5;
    }

    public static boolean isNoResponse(PageData page) {
        return statusClass(page.getStatusCode()) == 0;
    }

    /**
     * The URL was never answered because no connection was made (negative status code).
     */
    public static boolean isConnectionError(PageData page) {
        return page.getStatusCode() < 0;
    }

    /**
     * Indexable as far as the response goes: answered with 200 OK.
     */
    public static boolean isIndexable(PageData page) {
        return page.getStatusCode() == 200;
    }
}
