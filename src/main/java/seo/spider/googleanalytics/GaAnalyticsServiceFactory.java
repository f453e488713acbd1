/*
 * Builds an authorised Analytics client for one stored account directory. It creates a trusted
 * HTTP transport and asks the shared authoriser for a credential with the read-only scope. The
 * secrets are read from a classpath resource. Connecting may open a browser and report progress
 * through the listener. A credential without an access token is rejected before any client is
 * built.
 */
package seo.spider.googleanalytics;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.google.service.GoogleServiceAuthoriser;

public class GaAnalyticsServiceFactory {

  private static final Logger logger = LogManager.getLogger(GaAnalyticsServiceFactory.class);

  // Only the read-only Analytics scope is requested.
  private static final List<String> scopes = List.of("https://www.googleapis.com/auth/analytics.readonly");
  /**
   * Private constructor, so the class serves only as a holder for the static factory method.
   */
  private GaAnalyticsServiceFactory() {}

  /**
   * SneakyThrows lets the checked IOException and transport exceptions leave the method without
   * being declared.
   */
  @SneakyThrows
  public static Analytics createService(File accountDir, Consumer<String> authListener) {
	final NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
    final GoogleServiceAuthoriser authMgr = new GoogleServiceAuthoriser(
        transport, "/google_secrets/ga_client_secrets.json", scopes);
    logger.info("Trying to authorise, this will open a browser if this is a new user");
    final Credential credential = authMgr.connect(accountDir, authListener);
    logger.info("authoriser.connect finished");
    if (credential.getAccessToken() == null) {
      logger.error("Invalid token {}", accountDir);
      // A missing token means the stored account can't be used, so the caller gets an exception
      // rather than a client that would fail later.
      throw new IOException("Invalid token.\nPlease delete account and try to connect again.");
    }
    return new Analytics.Builder(transport, JacksonFactory.getDefaultInstance(), credential)
        .setRootUrl(System.getProperty("seospider.api.analytics.url", Analytics.DEFAULT_ROOT_URL))
        .setApplicationName("ExampleVendor.ExampleApp").build();
  }

}
