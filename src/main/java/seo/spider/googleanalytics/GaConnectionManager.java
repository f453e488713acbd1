/*
 * Keeps the single GA connection state for one account. authenticate builds the Analytics client,
 * fetches account summaries and segments, and checks that at least one account exists. It then
 * authorises the request manager, records the account name and sets connectedProperty to true.
 * Listeners on that property react to the change. initialize does the reverse: it drops the
 * client, tells the request manager to start over and sets the property to false. Stored
 * per-account configs live in the file manager under "analytics", and getAccountConfig reads them
 * only while connected.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.requestmgr.GaRequestMgr;
import seo.spider.googleanalytics.requestmgr.GaRequestMgrListener;

import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.google.service.AccountUserFileManagerImpl;

public class GaConnectionManager implements GaAccountProvider {

  private static final Logger logger = LogManager.getLogger(GaConnectionManager.class);

  private final GaRequestMgrListener requestManager;
  private final AccountUserFileManager accountFileManager;
  /**
   * The only source of isEnabled; observers such as GaIntegration start or stop services when it
   * changes.
   */
  private final BooleanProperty connectedProperty = new SimpleBooleanProperty();

  /**
   * Empty until a connection succeeds, then the account's user name; getAccountName returns it.
   */
  private String accountName = "";
  private Analytics analytics = null;
  private AccountSummaries accountSummaries = null;
  private Segments segments = null;

  public GaConnectionManager(Supplier<StorageContext> storageProvider) {
    requestManager = GaRequestMgr.create(storageProvider);
    accountFileManager = new AccountUserFileManagerImpl("analytics");
  }

  @Override
  public String getServiceName() {
    return "Google Analytics";
  }

  @SneakyThrows
  @Override
  public void authenticate(String user, Consumer<String> authListener) {
    logger.info("Connecting to " + describeAccount(user));

    try {
      analytics = GaAnalyticsServiceFactory.createService(accountFileManager.getAccountDirectory(user), authListener);
      accountSummaries = analytics.management().accountSummaries().list().execute();
      segments = analytics.management().segments().list().execute();
      
      // ensure that some accounts are present for this user.
      checkAccountsConfigured();

      requestManager.authorize(analytics);
      
      if (user == null) {
        // configure the default account to the one used now, if never before used.
        accountName = accountSummaries.getUsername();
        accountFileManager.persistAccount(accountName, buildAccountConfig(accountSummaries, segments));
      } else {
        accountName = user;
        // add in the missing website url for already-configured accounts
        fillWebsiteUrl(user);
      }

      connectedProperty.set(true);
      logger.info("Connected to GA account " + accountName);

    } catch (Exception ex) {
      logger.warn("Failed to connect, cleaning up " + ex, ex);
      // Resets the partial state, such as a built client, before the original exception is
      // rethrown to the caller.
      disconnectQuietly();
      throw ex;
    }
  }

  @Override
  public void initialize() {
    logger.info("Disconnecting from GA account");
    analytics = null;
    requestManager.startSpider();
    // Setting false notifies listeners, so GaIntegration stops its lifecycle here.
    connectedProperty.set(false);
  }

  @Override
  public boolean isEnabled() {
    return connectedProperty.get();
  }

  @Override
  public String getAccountName() {
    return accountName;
  }

  @Override
  public void saveCredentials(String oldName, String newName) {
    // Updates the user name if it is the one renamed and moves the account from the old name to the new one.
    if (accountName.equals(oldName)) {
      accountName = newName;
    }
    accountFileManager.moveAccount(oldName, newName);
  }

  @Override
  public AccountUserFileManager getAccountFileManager() {
    return accountFileManager;
  }

  @Override
  public AccountSummaries getAccountSummaries() {
    return accountSummaries;
  }

  @Override
  public Segments getSegments() {
    return segments;
  }

  @Override
  public GAAccountConfig getAccountConfig() {
    // Never returns null: a disconnected manager, or an account with no stored config, gives a
    // fresh default GAAccountConfig.
    return (isEnabled() ? accountFileManager.<GAAccountConfig>getConfigForAccount(getAccountName()) : Optional.<GAAccountConfig>empty())
        .orElseGet(GAAccountConfig::new);
  }

  public ReadOnlyBooleanProperty getConnectedProperty() {
    return connectedProperty;
  }

  public GaRequestMgrListener getRequestManager() {
    return requestManager;
  }

  private String describeAccount(String user) {
    return (user == null) ? "new GA account" : "existing GA account " + user;
  }

  private void checkAccountsConfigured() throws IOException {
    // Also catches a failed or empty summaries fetch, so authenticate turns it into an
    // IOException.
    if (accountSummaries == null || accountSummaries.getItems().isEmpty()) {
      throw new IOException("Google account has no Google Analytics accounts configured.");
    }
  }

  private void disconnectQuietly() {
    try {
      // Any failure while resetting is logged and swallowed, so the exception that caused the
      // disconnect is the one the caller sees.
      initialize();
    } catch (Exception e) {
      logger.warn("Failed to disconnect, ignoring " + e);
    }
  }

  /**
   * Builds an account config from the first account, web property, profile and
   * segment found. Fields that cannot be filled default to empty strings.
   */
  private static GAAccountConfig buildAccountConfig(AccountSummaries accountSummaries,
      Segments segments) {
    String ga_uname = "";
    String ga_acct = "";
    String ga_acct_id = "";
    String ga_prop = "";
    String ga_prop_id = "";
    String ga_prof = "";
    String ga_prof_id = "";
    String ga_segm = "";
    String ga_segm_id = "";
    String ga_website_url = "";
    // Each level is read only if the one above was found. For example, an account with no web
    // properties leaves property, profile and website URL empty. The segment is taken from the
    // separate segments list, so it is filled either way.
    if (accountSummaries != null) {
      ga_uname = accountSummaries.getUsername();
      AccountSummary accountSummary = null;
      List<AccountSummary> accountSummaryItems = accountSummaries.getItems();
      if (accountSummaryItems != null && !accountSummaryItems.isEmpty()) {
        accountSummary = accountSummaryItems.get(0);
        ga_acct = accountSummary.getName();
        ga_acct_id = accountSummary.getId();
      }
      WebPropertySummary webProperty = null;
      if (accountSummary != null) {
        List<WebPropertySummary> webProperties = accountSummary.getWebProperties();
        if (webProperties != null && !webProperties.isEmpty()) {
          webProperty = webProperties.get(0);
          ga_prop = webProperty.getName();
          ga_prop_id = webProperty.getId();
          ga_website_url = webProperty.getWebsiteUrl();
        }
      }
      ProfileSummary profileSummary = null;
      if (webProperty != null) {
        List<ProfileSummary> profiles = webProperty.getProfiles();
        if (profiles != null && !profiles.isEmpty()) {
          profileSummary = profiles.get(0);
          ga_prof = profileSummary.getName();
          ga_prof_id = profileSummary.getId();
        } 
      }
      if (segments != null) {
        List<Segment> segmentItems = segments.getItems();
	      if (segmentItems != null && !segmentItems.isEmpty()) {
	        Segment segment = segmentItems.get(0);
	        ga_segm = segment.getName();
	        ga_segm_id = segment.getSegmentId();
	      }
      }
    }
    GAAccountConfig gaConfig = new GAAccountConfig(ga_uname, ga_acct, ga_acct_id, ga_prop, ga_prop_id,
            ga_prof, ga_prof_id, ga_segm, ga_segm_id, ga_website_url);
		return gaConfig;
  }

  private void fillWebsiteUrl(String user) {
    // If the user's config has no website url, find the account and web property
    // whose names match the config and save the config with that property's url.
    Optional<GAAccountConfig> gaConfigOptional = accountFileManager.getConfigForAccount(user);
    // Only configs with an empty website URL are touched; existing URLs are never replaced.
    if (gaConfigOptional.isPresent() && gaConfigOptional.get().getWebsiteUrl().isEmpty()) {
      GAAccountConfig gaConfig = gaConfigOptional.get();
      // Matching is by account and property name, not id, and the first match wins; if nothing
      // matches, no config is saved.
      Optional<AccountSummary> accountSummary = accountSummaries.getItems().stream().filter(a -> a.getName().equals(gaConfig.getAccount())).findFirst();
      if (accountSummary.isPresent()) {
        Optional<WebPropertySummary> webProperty = accountSummary.get().getWebProperties()
          .stream().filter(w -> w.getName().equals(gaConfig.getProperty())).findFirst();
        if (webProperty.isPresent()) {
          GAAccountConfig gaNewConfig = new GAAccountConfig(gaConfig.getAccountUserName(), gaConfig.getAccount(),
              gaConfig.getAccountId(), gaConfig.getProperty(), gaConfig.getPropertyId(), gaConfig.getProfile(),
              gaConfig.getProfileId(), gaConfig.getSegment(), gaConfig.getSegmentId(), webProperty.get().getWebsiteUrl());
          accountFileManager.saveConfig(gaNewConfig);
        }
      }
    }
  }
}
