/*
 * Provides static helpers that turn user input into the origin URL used as the key for custom
 * robots overrides, and that fetch a site's robots file in the background. resolveUrl normalises
 * the input with the crawl settings and keeps only protocol, host and port, returning empty when
 * the result is not a valid URL. downloadAsync runs one fetch on a new single-thread executor and
 * calls the success or failure callback on that worker thread, leaving any switch back to the UI
 * thread to the caller.
 */
package seo.spider.configwindows.robots;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.robots.RobotsFetcher;
import seo.spider.robots.RobotsResponse;
import seo.spider.spider.HstsHandlerFactory;
import seo.spider.url.UrlResolver;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.urlutil.URLFactory;

class RobotsDownloader {
    private static final Logger logger = LogManager.getLogger( RobotsDownloader.class );

    private RobotsDownloader() {
    }

    static Optional<URL> resolveUrl( String response, SpiderCrawlConfig config, int maxUrlLength ) {
        URL url;

        try {
            URL requestedUrl = URLFactory.createURL( UrlResolver.normalizeUrl( response, config, maxUrlLength ) );
            // Drops path and query and keeps an explicit port, so input with host, port 8080 and
            // path /a becomes just that host and port 8080. Without an explicit port getPort
            // returns -1, and the URL then uses the default port for its protocol.
            url = URLFactory.createURL( requestedUrl.getProtocol(), requestedUrl.getHost(), requestedUrl.getPort(), "" );
        } catch( MalformedURLException e ) {
            // A malformed result is logged and returned as an empty Optional.
            url = null;
            logger.warn( "MalformedURL trying to create a url from \"" + response + "\": " + e, e );
        }

        return Optional.ofNullable( url );
    }

    static void downloadAsync(
            URL url,
            SpiderConfig config,
            BiConsumer<URL, String> successConsumer,
            BiConsumer<URL, String> failConsumer ) {

        final ThreadFactory factory = new NamedThreadFactory( "CustomRobotsDownloader" );
        // Each download gets its own executor. Calling shutdown right after execute lets the
        // queued fetch finish and the thread end.
        final ExecutorService e = Executors.newSingleThreadExecutor( factory );

        e.execute( () -> fetchRobots( url, config, successConsumer, failConsumer ) );
        e.shutdown();
    }

    private static void fetchRobots(
            URL requestedUrl,
            SpiderConfig config,
            BiConsumer<URL, String> successConsumer,
            BiConsumer<URL, String> failConsumer ) {

        logger.info( "Downloading robots for: " + requestedUrl );

        final RobotsResponse robotsResponse = RobotsFetcher.fetchRobots( requestedUrl, config, HstsHandlerFactory.create( config ) );

        if( HttpStatusChecks.isSuccess( robotsResponse.getStatusCode() ) ) {
            successConsumer.accept( robotsResponse.getUrl(), robotsResponse.getContent() );

        } else {
            // A status of 0 is left out of the message, so 404 with "Not Found" gives "404 Not
            // Found", while 0 gives only the status message.
            final String statusCode = robotsResponse.getStatusCode() == 0 ? "" : ( Integer.toString( robotsResponse.getStatusCode() ) + " " );
            final String message = statusCode + robotsResponse.getStatusMessage();
            final String errorMessage = UiStrings.getCustomRobotsErrorDialogDownloadFailed( requestedUrl.toString(), message );
            failConsumer.accept( requestedUrl, errorMessage );
        }
    }
}
