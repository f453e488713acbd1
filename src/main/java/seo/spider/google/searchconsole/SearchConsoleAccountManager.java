/*
 * Manages one Search Console account connection: it authenticates through SearchConsoleClients,
 * lists verified sites and exposes a connected flag that owners observe. A successful authenticate
 * hands the client to the shared request controller and then sets the flag. initialize clears the
 * client, de-authorises the controller and drops the flag. The current account name selects which
 * stored config getAccountConfig returns.
 */
package seo.spider.google.searchconsole;

import com.google.api.services.searchconsole.v1.SearchConsole;
import com.google.api.services.searchconsole.v1.model.WmxSite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.requestmanager.RequestController;
import seo.spider.google.searchconsole.requestmanager.SearchConsoleRequestManager;

import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.google.service.AccountUserFileManagerImpl;

public class SearchConsoleAccountManager implements SearchConsoleService {

  private static final Logger logger = LogManager.getLogger(SearchConsoleAccountManager.class);

  private final RequestController connector;
  private final AccountUserFileManager accountFiles;
  /**
   * JavaFX property: listeners fire only when the value actually changes, so a repeated connect or
   * disconnect notifies once.
   */
  private final BooleanProperty connected = new SimpleBooleanProperty();
  private SearchConsole searchConsole = null;
  private String accountName = "";

  public SearchConsoleAccountManager(final Supplier<StorageContext> storageResolver) {
    connector = SearchConsoleRequestManager.create(storageResolver);
    accountFiles = new AccountUserFileManagerImpl("search_console");
  }

  @Override
  public String getServiceName() {
    return "Google Search Console";
  }

  @Override
  public void authenticate(final String accountName, final Consumer<String> consentUriCallback) {
    logger.info("Connecting to " + describeAccount(accountName));
    // May open a browser for consent; if this throws, the client field and connected flag keep
    // their previous values.
    searchConsole = SearchConsoleClients.connect(
            accountFiles.getAccountDirectory(accountName), consentUriCallback);

    // Throws before the controller is authorised or the flag set when the account lists no
    // verified site, so such an account never counts as connected.
    verifySites();

    connector.authorize(searchConsole);

    // A null name means a new account, stored as "New Account" with a default config built from
    // its verified sites.
    if (accountName == null) {
      this.accountName = "New Account";
      accountFiles.persistAccount(this.accountName, createDefaultConfig(this.accountName));
    } else {
      this.accountName = accountName;
    }

    connected.set(true);
  }

  @Override
  public void initialize() {
    logger.info("Disconnecting from Google Search Console account");
    searchConsole = null;
    connector.deAuthorize();
    connected.set(false);
  }

  @Override
  public boolean isEnabled() {
    return connected.get();
  }

  @Override
  public String getAccountName() {
    return accountName;
  }

  @Override
  public void saveCredentials(final String oldAccountName, final String newAccountName) {
    // The in-memory name changes, if it is the one renamed, before the files move, so if the move
    // fails getAccountConfig already looks up the new name.
    if (accountName.equals(oldAccountName)) {
      accountName = newAccountName;
    }
    accountFiles.moveAccount(oldAccountName, newAccountName);
  }

  @Override
  public AccountUserFileManager getAccountFileManager() {
    return accountFiles;
  }
  
  @Override
  public List<String> getVerifiedSites() {
    try {
      return listVerifiedSites();
    } catch (IOException e) {
      logger.warn("Failed to get verified sites " + e, e);
      return new ArrayList<>();
    }
  }

  private List<String> listVerifiedSites() throws IOException {
    List<String> output = new ArrayList<>();
    List<WmxSite> siteEntry = searchConsole.sites().list().execute().getSiteEntry();
    if (siteEntry != null) {
      for(WmxSite site : siteEntry) {
        // Drops sites whose permission level marks the user as unverified; a null site list
        // leaves the output empty.
        if(!"siteUnverifiedUser".equals(site.getPermissionLevel())) {
          output.add(site.getSiteUrl());
        }
      }
    }
    // sort alphabetically
    Collections.sort(output);
    return output;
  }
  
  @Override
  public GSCAccountConfig getAccountConfig(){
    // Stored config for the current account while connected; otherwise, or when none is stored, a
    // config with empty user name and site URL.
    return (isEnabled()
            ? accountFiles.<GSCAccountConfig>getConfigForAccount(getAccountName())
            : Optional.<GSCAccountConfig>empty()
    ).orElseGet(GSCAccountConfig::new);
  }

  public ReadOnlyBooleanProperty connectedProperty() {
    return connected;
  }

  public RequestController getConnector() {
    return connector;
  }

  private String describeAccount(String accountName) {
    return accountName == null
         ? "New Google Search Console Account"
         : "Existing Google Search Console Account " + accountName;
  }

  private void verifySites() {
      try {
          if (listVerifiedSites().isEmpty()) {
              // The try block lets this checked IOException leave through sneakyThrow without a
              // throws clause.
              throw new IOException("Google account has no verified Search Console properties configured.");
          }
      } catch (Throwable e) {
          throw sneakyThrow(e);
      }
  }
  
  private GSCAccountConfig createDefaultConfig(String userName) {
    String siteUrl = "";
    // Calls the API again; because the list comes back sorted, the default is the alphabetically
    // first verified site, or an empty URL when there are none.
    List<String> siteList = SearchConsoleAccountManager.this.getVerifiedSites();
    
    if (!siteList.isEmpty()) {
      siteUrl = siteList.get(0);
    }

      return new GSCAccountConfig(userName, siteUrl);
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
