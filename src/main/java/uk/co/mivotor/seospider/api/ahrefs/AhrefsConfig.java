/*
 * Supplies token, host, subscription path and timeout for Ahrefs calls, and receives finished
 * request tasks.
 */
package uk.co.mivotor.seospider.api.ahrefs;

public interface AhrefsConfig {

    void handleResult(AhrefsRequestTask task);

    String getToken();

    String getHost();

    String getSubscriptionPath();

    int getTimeout();
}
