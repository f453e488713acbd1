/*
 * Checks and connects the third-party API integrations named on the command line before startup
 * continues. Each CLI option is registered with a pair of deferred checks. connectAccounts hands
 * each supplied option's values to its pair, then runs every pair's second check, then every first
 * check, each group in registration order. Second checks only confirm that named Google accounts
 * are saved. First checks go through runConnectionCheck, which reports progress, may connect and
 * wait on a latch, and turns a disabled connector into a reported error and a StartupException.
 */
package uk.co.mivotor.seospider;

import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.WebPropertySummary;
import com.google.common.util.concurrent.Uninterruptibles;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;

import seo.spider.configwindows.google.metrics.AnalyticsSummaryFinder;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.SearchConsoleContext;
import seo.spider.googleanalytics.AbstractGaIntegration;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderContext;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsIntegration;
import uk.co.mivotor.seospider.api.majestic.MajesticService;
import uk.co.mivotor.seospider.api.moz.MozService;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedService;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.DeferredOption;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.functional.ThrowingRunnable;
import uk.co.mivotor.utils.google.service.AccountUserFileManagerImpl;

public class ApiConnectors {
  private final ApiManager apiManager;
  /**
   * Receives the failure text from runConnectionCheck just before the matching StartupException is
   * thrown.
   */
  private final Consumer<String> errorConsumer;
  /**
   * Receives each service's name as its connection check begins.
   */
  private final Consumer<String> progressConsumer;
  /**
   * Insertion-ordered, so both passes run in the order registerConnectors adds entries: Majestic,
   * Moz, Ahrefs, PageSpeed, Analytics, Search Console.
   */
  private final LinkedHashMap<Option, CompositeHandler> connectorsByOption;
  /**
   * The wait of the connection under way: a refused connector raises no flag, so its result
   * callback (called on refusal too) releases it.
   */
  private CountDownCallback waiting;

  private ApiConnectors(ApiManager apiManager, Consumer<String> errorConsumer, Consumer<String> progressConsumer) {
    this.connectorsByOption = new LinkedHashMap<>();
    this.apiManager = apiManager;
    this.errorConsumer = errorConsumer;
    this.progressConsumer = progressConsumer;

    registerConnectors();
  }

  /**
   * Builds a fresh instance for each call and passes the context's getCrawlEngine() value on as
   * the CLI arguments, so no state carries over between calls.
   */
  public static void connect(SpiderContext context, Consumer<String> errorConsumer, Consumer<String> progressConsumer) {
    new ApiConnectors(context.getApiService(), errorConsumer, progressConsumer).connectAccounts(context.getCrawlEngine());
  }

  private void connectAccounts(CliArguments arguments) {
    for (Option option : arguments.getOptions()) {
      // Options with no registered connector are skipped, and a matching option's values go to its
      // pair through accept.
      CompositeHandler composite = connectorsByOption.get(option);
      if (composite != null) {
        composite.accept(option.getValuesList());
      }
    }

    // Every second check runs before any first check, so a missing saved account throws before any
    // service is contacted. applyIfSet is called on every registered pair, not just on those whose
    // option was given.
    List<DeferredOption<List<String>, StartupException>> secondChecks = connectorsByOption.values().stream()
        .map(CompositeHandler::getSecond)
        .collect(Collectors.toList());

    for (DeferredOption<List<String>, StartupException> deferredOption : secondChecks) {
      deferredOption.applyIfSet();
    }

    List<DeferredOption<List<String>, StartupException>> firstChecks = connectorsByOption.values().stream()
        .map(CompositeHandler::getFirst)
        .collect(Collectors.toList());

    for (DeferredOption<List<String>, StartupException> deferredOption : firstChecks) {
      deferredOption.applyIfSet();
    }
  }

  private void registerConnectors() {
    // Keyed services get a no-op second check. Their first check reads credentials already stored
    // in each service rather than the option's values.
    connectorsByOption.put(CliOptions.useMajestic, CompositeHandler.of(majesticCheck(), noopCheck()));
    connectorsByOption.put(CliOptions.useMozscape, CompositeHandler.of(mozCheck(), noopCheck()));
    connectorsByOption.put(CliOptions.useAhrefs, CompositeHandler.of(ahrefsCheck(), noopCheck()));
    connectorsByOption.put(CliOptions.usePagespeed, CompositeHandler.of(pageSpeedCheck(), noopCheck()));

    // The Google integrations pair a connect step that uses the option's values with a check that
    // the named account is already saved.
    connectorsByOption.put(CliOptions.useGoogleAnalytics, CompositeHandler.of(analyticsConnect(), savedAnalyticsCheck()));
    connectorsByOption.put(CliOptions.useGoogleSearchConsole, CompositeHandler.of(searchConsoleConnect(), savedSearchConsoleCheck()));
  }

  /**
   * Expects at least five values in order: account user name, account, web property, view and
   * segment. Each level is matched by name within the one above it, with the name passed as both
   * lookup arguments. A miss throws a StartupException listing the available names, and a
   * GAAccountConfig is saved only when all five resolve.
   */
  private void connectAnalytics(List<String> args) {
    AbstractGaIntegration gaManager = apiManager.getGaManager();
    String accountUserName = args.get(0);
    String accountName = args.get(1);
    String webPropertyName = args.get(2);
    String viewName = args.get(3);
    String segmentName = args.get(4);

    try {
      gaManager.authenticate(accountUserName, message -> {});

      List<AccountSummary> accountSummaries = gaManager.getAccountSummaries().getItems();
      AccountSummary accountSummary = AnalyticsSummaryFinder
          .findAccount(accountSummaries, accountName, accountName)
          .orElseThrow(() -> new StartupException(accountNotFoundMessage(gaManager, accountName)));

      List<WebPropertySummary> webProperties = accountSummary.getWebProperties();
      WebPropertySummary webProperty = AnalyticsSummaryFinder
          .findWebProperty(webProperties, webPropertyName, webPropertyName)
          .orElseThrow(() -> new StartupException(propertyNotFoundMessage(accountSummary, webPropertyName)));

      List<ProfileSummary> profiles = webProperty.getProfiles();
      ProfileSummary profile = AnalyticsSummaryFinder
          .findProfile(profiles, viewName, viewName)
          .orElseThrow(() -> new StartupException(viewNotFoundMessage(webProperty, viewName)));

      List<Segment> segments = gaManager.getSegments().getItems();
      Segment segment = AnalyticsSummaryFinder
          .findSegment(segments, segmentName, segmentName)
          .orElseThrow(() -> new StartupException(segmentNotFoundMessage(gaManager, segmentName)));

      GAAccountConfig accountConfig = new GAAccountConfig(
          accountUserName,
          accountSummary.getName(),
          accountSummary.getId(),
          webProperty.getName(),
          webProperty.getId(),
          profile.getName(),
          profile.getId(),
          segment.getName(),
          segment.getSegmentId(),
          webProperty.getWebsiteUrl());
      gaManager.getAccountFileManager().saveConfig(accountConfig);
    } catch (Exception e) {
      // Network and credential failures (thrown undeclared by authenticate) are rethrown as a
      // StartupException that carries only the original message.
      if (!(e instanceof IOException) && !(e instanceof GeneralSecurityException)) {
        throw e;
      }
      throw new StartupException("Google analytics failed to connect: " + e.getMessage());
    }
  }

  private String analyticsMissingMessage(String accountName) {
    List<String> analyticsAccounts = AccountUserFileManagerImpl.getSavedAccounts("analytics");
    return unknownAccountMessage(accountName, "Google Analytics", analyticsAccounts);
  }

  /**
   * Calls getAccountSummaries a second time to collect the names shown in the message.
   */
  private String accountNotFoundMessage(AbstractGaIntegration gaManager, String accountName) {
    List<String> names = gaManager.getAccountSummaries()
        .getItems()
        .stream()
        .map(AccountSummary::getName)
        .collect(Collectors.toList());

    return availableItemsMessage(accountName, names, "account", "accounts");
  }

  private String propertyNotFoundMessage(AccountSummary accountSummary, String propertyName) {
    List<String> names = accountSummary.getWebProperties()
        .stream()
        .map(WebPropertySummary::getName)
        .collect(Collectors.toList());

    return availableItemsMessage(propertyName, names, "property", "properties");
  }

  private String viewNotFoundMessage(WebPropertySummary propertySummary, String viewName) {
    List<String> names = propertySummary.getProfiles()
        .stream()
        .map(ProfileSummary::getName)
        .collect(Collectors.toList());

    return availableItemsMessage(viewName, names, "view", "views");
  }

  private String segmentNotFoundMessage(AbstractGaIntegration gaManager, String segmentName) {
    List<String> names = gaManager.getSegments()
        .getItems()
        .stream()
        .map(Segment::getName)
        .collect(Collectors.toList());

    return availableItemsMessage(segmentName, names, "segment", "segments");
  }

  private String searchConsoleMissingMessage(String accountName) {
    List<String> searchConsoleAccounts = AccountUserFileManagerImpl
        .getSavedAccounts("search_console");

    return unknownAccountMessage(accountName, "Google Search Console", searchConsoleAccounts);
  }

  private String accountNotFoundMessage(SearchConsoleContext searchConsole, String accountName) {
    List<String> names = searchConsole.getVerifiedSites();

    return availableItemsMessage(accountName, names, "website", "websites");
  }

  /**
   * Example: account x for Google Analytics with saved accounts a and b gives the header line,
   * then 'a' and 'b' on separate lines, then the hint to authenticate in the user interface. With
   * no saved accounts, only the header and the hint appear.
   */
  private String unknownAccountMessage(String accountName, String system, List<String> accounts) {
    StringBuilder errorBuilder = new StringBuilder();
    errorBuilder.append("Unable to find ")
        .append(system)
        .append(" Account '")
        .append(accountName)
        .append("' in configured accounts. Configured accounts:");

    for (String account : accounts) {
      errorBuilder.append(System.lineSeparator())
          .append('\'')
          .append(account)
          .append('\'');
    }

    errorBuilder
        .append(System.lineSeparator())
        .append("You need to authenticate in the user interface before you can connect via command line.");

    return errorBuilder.toString();
  }

  /**
   * Example: item Blog, items Main and Shop, with type view and plural views, gives "Unable to
   * find view 'Blog', available views:" followed by 'Main' and 'Shop' on separate lines. An empty
   * list leaves only that first line.
   */
  private String availableItemsMessage(String itemName, List<String> items, String type, String typePlural) {
    StringBuilder errorBuilder = new StringBuilder();
    errorBuilder.append("Unable to find ");
    errorBuilder.append(type);
    errorBuilder.append(" '");
    errorBuilder.append(itemName);
    errorBuilder.append("', available ");
    errorBuilder.append(typePlural);
    errorBuilder.append(":");

    for (String item : items) {
      errorBuilder.append(System.lineSeparator());
      errorBuilder.append('\'');
      errorBuilder.append(item);
      errorBuilder.append('\'');
    }

    return errorBuilder.toString();
  }

  /**
   * Expects the user name, then a site. After authentication the site must exactly equal one of
   * the verified sites, or a StartupException lists them.
   */
  private void connectSearchConsole(List<String> args) {
    SearchConsoleContext searchConsole = apiManager.getGscManager();
    String userName = args.get(0);
    String selection = args.get(1);

    try {
      searchConsole.authenticate(userName, message -> {
      });

      String website = searchConsole.getVerifiedSites()
          .stream()
          .filter(site -> site.equals(selection))
          .findAny()
          .orElseThrow(() -> new StartupException(accountNotFoundMessage(searchConsole, selection)));

      GSCAccountConfig oldConfig = searchConsole.getAccountConfig();
      // The saved config keeps the account user name from the current config and replaces only the
      // selected website.
      GSCAccountConfig accountConfig = new GSCAccountConfig(oldConfig.getAccountUserName(), website);
      searchConsole.getAccountFileManager().saveConfig(accountConfig);
    } catch (Exception e) {
      if (!(e instanceof IOException) && !(e instanceof GeneralSecurityException)) {
        throw e;
      }
      throw new StartupException("Google Search Console failed to connect: " + e.getMessage());
    }
  }

  /**
   * Connects only when every value in args is non-empty. Any empty value is treated as a saved
   * account, and only its current enabled state is checked. For ASYNC connectors the call blocks
   * until the callback registered with apiManager has counted the latch down twice, or the
   * connector's result callback has released it (a refusal), and the listener is removed afterwards.
   */
  private void runConnectionCheck(ApiSource connector, List<String> args, ConnectType type, ThrowingRunnable<StartupException> connect) {
    boolean isSavedAccount;

    progressConsumer.accept(connector.getServiceName());

    isSavedAccount = args.stream().anyMatch(String::isEmpty);
    if (!isSavedAccount) {
      CountDownLatch latch = new CountDownLatch(type.getLatchCount());
      CountDownCallback countDownCallback = new CountDownCallback(this, latch);
      apiManager.addListener(countDownCallback);
      waiting = countDownCallback;
      try {
        connect.call();
        // Waits with no timeout, continues through interrupts and restores the interrupt status
        // afterwards.
        Uninterruptibles.awaitUninterruptibly(latch);
      } finally {
        apiManager.removeListener(countDownCallback);
      }
    }

    // A disabled connector fails startup whether or not a connection was attempted. The
    // credentials hint is added only on the saved-account path.
    if (!connector.isEnabled()) {
      String message = "Failed to connect to " + connector.getServiceName();
      if (isSavedAccount) {
        message += ". Please check the account credentials or user name.";
      }

      errorConsumer.accept(message);

      throw new StartupException(message);
    }
  }

  /**
   * Ignores the command-line values and reconnects with the auth key already stored in the
   * Majestic service. The result callback only ends the wait, because success is read afterwards
   * from isEnabled.
   */
  private DeferredOption<List<String>, StartupException> majesticCheck() {
    return new DeferredOption<>(args -> {
      MajesticService majestic = apiManager.getMajesticApi();
      String key = majestic.getAuthKey();

      runConnectionCheck(majestic, java.util.Collections.singletonList(key), ConnectType.ASYNC, () -> {
        majestic.connect(key, result -> waiting.release());
      });
    });
  }

  /**
   * Works like majesticCheck but uses the stored access id and secret key, and the connect step is
   * skipped if either one is empty.
   */
  private DeferredOption<List<String>, StartupException> mozCheck() {
    return new DeferredOption<>(args -> {
      MozService moz = apiManager.getMozApi();
      String id = moz.getAccessId();
      String key = moz.getSecretKey();

      runConnectionCheck(moz, Arrays.asList(id, key), ConnectType.ASYNC, () -> {
        moz.connect(id, key, result -> waiting.release());
      });
    });
  }

  /**
   * Validates the stored PageSpeed API key with a status callback that only ends the wait, and
   * only isEnabled afterwards decides success.
   */
  private DeferredOption<List<String>, StartupException> pageSpeedCheck() {
    return new DeferredOption<>(args -> {
      PageSpeedService pageSpeedService = apiManager.getPageSpeedApi();
      String apiKey = pageSpeedService.getApiKey();

      runConnectionCheck(pageSpeedService, Collections.singletonList(apiKey), ConnectType.ASYNC, () -> {
        pageSpeedService.validateApiKey(apiKey, connectionStatus -> waiting.release());
      });
    });
  }

  /**
   * Applies the stored Ahrefs key again through updateAuthKey; the callback only ends the wait.
   */
  private DeferredOption<List<String>, StartupException> ahrefsCheck() {
    return new DeferredOption<>(args -> {
      AhrefsIntegration ahrefs = apiManager.getAhrefsApi();
      String key = ahrefs.getAuthKey();

      runConnectionCheck(ahrefs, Collections.singletonList(key), ConnectType.ASYNC, () -> {
        ahrefs.updateAuthKey(key, result -> waiting.release());
      });
    });
  }

  /**
   * Only the first value, the account user name, is tested for emptiness, so args must hold at
   * least one element. The full list then goes to connectAnalytics, which blocks until it is done.
   */
  private DeferredOption<List<String>, StartupException> analyticsConnect() {
    return new DeferredOption<>(args -> {
      AbstractGaIntegration gaManager = apiManager.getGaManager();
      runConnectionCheck(gaManager, args.subList(0, 1), ConnectType.SYNC, () -> {
        connectAnalytics(args);
      });
    });
  }

  /**
   * Follows the same steps as analyticsConnect, using the first value as the user name and
   * connectSearchConsole for the work.
   */
  private DeferredOption<List<String>, StartupException> searchConsoleConnect() {
    return new DeferredOption<>(args -> {
      SearchConsoleContext searchConsole = apiManager.getGscManager();
      runConnectionCheck(searchConsole, args.subList(0, 1), ConnectType.SYNC, () -> {
        connectSearchConsole(args);
      });
    });
  }

  /**
   * Throws with a list of the saved analytics accounts when the first value is not among them. The
   * comparison is exact.
   */
  private DeferredOption<List<String>, StartupException> savedAnalyticsCheck() {
    return new DeferredOption<>(args -> {
      String savedAccount = args.get(0);
      List<String> savedAccounts = AccountUserFileManagerImpl.getSavedAccounts("analytics");
      if (!savedAccounts.contains(savedAccount)) {
        throw new StartupException(analyticsMissingMessage(savedAccount));
      }
    });
  }

  /**
   * Does for Search Console what savedAnalyticsCheck does, reading the search_console saved
   * account list.
   */
  private DeferredOption<List<String>, StartupException> savedSearchConsoleCheck() {
    return new DeferredOption<>(args -> {
      String savedAccount = args.get(0);
      List<String> savedAccounts = AccountUserFileManagerImpl.getSavedAccounts("search_console");
      if (!savedAccounts.contains(savedAccount)) {
        throw new StartupException(searchConsoleMissingMessage(savedAccount));
      }
    });
  }

  /**
   * Serves as the second check for connectors that do not need a saved account.
   */
  private DeferredOption<List<String>, StartupException> noopCheck() {
    return new DeferredOption<>(args -> {
    });
  }

  /**
   * Sets the latch size that runConnectionCheck waits on. ASYNC holds the caller until two
   * countdowns arrive, while SYNC uses zero, so await returns at once after the blocking connect
   * call.
   */
  static enum ConnectType {
    ASYNC(2),
    SYNC(0);

    private final int mLatchCount;

    private ConnectType(int latchCount) {
      mLatchCount = latchCount;
    }

    public int getLatchCount() {
      return mLatchCount;
    }
  }
}
