/*
 * Provides a lifecycle listener whose start and stop do nothing, for the test-double Google
 * services.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import seo.spider.google.api.ApiServiceLifecycle;

class NoOpGoogleAccountListener implements ApiServiceLifecycle
{
    @Override
    public void start()
    {
        // no-op
    }

    @Override
    public void stop()
    {
        // no-op
    }
}
