/*
 * Builds an authorised Search Console API client from credentials stored in a per-account
 * directory. Authorisation uses a bundled client-secrets resource and one read-only scope, and for
 * a new user may pass a consent link to the callback. Every failure reaches the caller unchanged,
 * without a throws clause.
 */
package seo.spider.google.searchconsole;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.searchconsole.v1.SearchConsole;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.google.service.GoogleServiceAuthoriser;

public class SearchConsoleClients {

    private static final Logger logger = LogManager.getLogger(SearchConsoleClients.class);

    private static final List<String> scopes = List.of("https://www.googleapis.com/auth/webmasters.readonly");

    private SearchConsoleClients() {
    }

    /**
     * Returns a ready client or throws; a credential without an access token becomes an
     * IOException asking the user to delete the account and reconnect.
     */
    public static SearchConsole connect(File dataStoreDir, Consumer<String> browserCallback) {
        try {
            NetHttpTransport httpTransport = GoogleNetHttpTransport.newTrustedTransport();

            GoogleServiceAuthoriser authoriser = new GoogleServiceAuthoriser(
	              httpTransport,
	              "/google_secrets/search_console_client_secrets.json",
	              scopes);
            logger.info("Trying to authorise, this will open a browser if this is a new user");
            Credential credential = authoriser.connect(dataStoreDir, browserCallback);
            logger.info("authoriser.connect finished");

            if (credential.getAccessToken() != null) {
                return new SearchConsole.Builder(httpTransport, JacksonFactory.getDefaultInstance(), credential)
                    .setRootUrl(System.getProperty("seospider.api.searchconsole.url", SearchConsole.DEFAULT_ROOT_URL))
                    .setApplicationName("ExampleVendor.CrawlerApp")
                    .build();
            }
            else {
                logger.error("Invalid token {}", dataStoreDir);
                throw new IOException("Invalid token.\nPlease delete account and try to connect again.");
            }
        } catch (Throwable e) {
            // Catching Throwable sends the IOException above and any checked errors from the
            // transport or authoriser through one rethrow path.
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original exception leaves as is; the return type only lets callers write throw.
        throw (T) thrown;
    }

}
