/*
 * Checked exception for a failed tab session creation, which renderPage retries.
 */
package seo.spider.spider.pagerenderer;

class CdpTabCreateException extends Exception {
    private static final long serialVersionUID = 1L;

    CdpTabCreateException(String message) {
        super(message);
    }
}
