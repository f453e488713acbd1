package seo.spider.spider;

public class HstsDisabled extends HstsHandler
{
    @Override
    public boolean shouldRedirect(final String url)
    {
        // Note - with HSTS disabled we never redirect
        return false;
    }

    @Override
    public void storeHost(final HstsHost host)
    {
        // Discard it
    }

    @Override
    public String toString()
    {
        return "HstsDisabled";
    }
}
