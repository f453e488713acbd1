/*
 * Prepares JVM-wide state before the rest of the program runs. bootstrap creates a PreferenceStore
 * and runs initialise with it, which sets browser, network and security properties and ends by
 * swapping in a wrapped Properties object. It then installs a crash handler as the default
 * uncaught-exception handler and bundles it with system info, shutdown control and a lock file in
 * the data directory. setupPlatform and initFx are separate entry points for platform and JavaFX
 * settings. Every step changes process-wide settings, so the order of calls inside initialise
 * matters.
 */
package seo.spider.util;

import java.io.File;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.config.PreferenceStore;
import seo.spider.googleanalytics.AnalyticsDataService;
import seo.spider.spider.TrustAllCertificatesManager;
import seo.spider.ui.BootStrapConfigBundle;

import uk.co.mivotor.jxbrowser.CrashReports;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.crashchecker.CrashHandler;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.ui.javafx.JavaFXHelpers;
import uk.co.mivotor.utils.utils.AntiAliasFix;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.SystemInfo;

public class AppBootstrap {

	private static final Logger logger = LogManager.getLogger(AppBootstrap.class);

	private AppBootstrap() {
	}

	/**
	 * Sets up what the rest of the program stands on: the preferences, the crash marker, the
	 * one-instance lock and the system details.
	 */
	public static BootStrapConfigBundle bootstrap() {
		PreferenceStore preferenceStore = new PreferenceStore();
		// initialise runs first, so its global properties are in place before any object in the
		// bundle is created.
		initialise(preferenceStore);
		File dataDirectory = new File(AppPaths.getDefaultDatabasePath());
		// The crash marker file and the known-error list (from KnownErrors) are both handed to the
		// same handler.
		CrashHandler crashHandler = new CrashHandler(new File(dataDirectory, "crash.marker"), KnownErrors.getKnownErrors());
		// As the default handler, it receives uncaught exceptions from any thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// The lock file lives in the same data directory as the crash marker.
		BootStrapResponse response = new BootStrapResponse(new SystemInfo(new ProjectProperties()), new ShutdownControl(),
				new OneInstanceChecker(new File(dataDirectory, "instance.lock")), crashHandler);
		return new BootStrapConfigBundle(response, preferenceStore);
	}

	/**
	 * Only has an effect on macOS; on other systems it does nothing.
	 */
	public static void setupPlatform() {
		hideMacDockIcon();
	}

	public static void initFx() {
		setJavaFxCache();
		AntiAliasFix.doFix();
	}

	/**
	 * The order is deliberate: the property wrapper is built last, so every value set by the
	 * earlier steps is already in the Properties object it wraps.
	 */
	public static void initialise(PreferenceStore preferenceStore) {
		configureJxBrowser();

		AnalyticsDataService.persistAccountConfig();

		// The network debug preference is read only here, once per start, so changing it takes
		// effect only after a restart.
		enableSslDebug(preferenceStore);

		installTrustManager();

		disableTunnelingAuthSchemes();

		replaceSystemProperties();
	}

	private static void hideMacDockIcon() {
		// The standard AWT property apple.awt.UIElement=true runs the process without a Dock icon.
		if (SystemUtils.IS_OS_MAC) {
			System.setProperty("apple.awt.UIElement", "true");
		}
	}

	private static void installTrustManager() {
		// These replace the JDK's default lists: no certificate-path algorithm is disabled, and
		// MD5withRSA is the only algorithm disabled for TLS. Both are set before the SSLContext
		// below is created.
		Security.setProperty("jdk.certpath.disabledAlgorithms", "");
		Security.setProperty("jdk.tls.disabledAlgorithms", "MD5withRSA");

		// This single trust manager is the only one given to the context, so it alone decides
		// which server certificates are accepted.
		TrustManager[] trustManager = {new TrustAllCertificatesManager()};

		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			// Passing null key managers leaves key selection to the provider default. The
			// resulting factory becomes the default for every HttpsURLConnection created
			// afterwards.
			sslContext.init(null, trustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			// On failure, startup continues and HTTPS keeps the JDK default socket factory.
			logger.warn(() -> "Failed to install all trusting manager " + e, e);
		}
	}

	private static void disableTunnelingAuthSchemes() {
		// Allow all authentication schemes when tunnelling through a proxy
		System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
	}

	private static void configureJxBrowser() {
		setCrashDumpDir();
		setJxBrowserLogFile();
		disableJxBrowserSingleton();
		setJxBrowserLicense();
	}

	private static void setCrashDumpDir() {
		System.setProperty("jxbrowser.crash.dump.dir", CrashReports.getCrashReportDirectory());
	}

	private static void setJxBrowserLogFile() {
		// The log file is written to the same data directory used for the database, e.g. <data
		// dir>/jxbrowser.log.
		String logFilePath = AppPaths.getDefaultDatabasePath() + File.separator + "jxbrowser.log";
		logger.info(() -> "jxbrowser.logging.file: " + logFilePath);
		System.setProperty("jxbrowser.logging.file", logFilePath);
	}

	private static void disableJxBrowserSingleton() {
		System.setProperty("jxbrowser.jni.singleton.fix", "false");
	}

	private static void setJxBrowserLicense() {
		String key = "YOUR_JXBROWSER_LICENSE_KEY";
		System.setProperty("jxbrowser.license.key", key);
	}

	private static void enableSslDebug(PreferenceStore preferenceStore) {
		if (new NetworkDebugConfig(preferenceStore).isNetworkDebug()) {
			// The JDK reads javax.net.debug when it sets up TLS, and "all" turns on every debug
			// category.
			System.setProperty("javax.net.debug", "all");
		}
	}

	private static void setJavaFxCache() {
		JavaFXHelpers.setJavaFxCacheDir(new ProjectProperties());
	}

	private static void replaceSystemProperties() {
		// The four prefixes passed to addGlobalPrefix cover jxbrowser, proxy and user.home keys.
		// System.setProperties then installs the wrapper JVM-wide, so every later
		// System.getProperty call goes through it.
		ThreadLocalProperties threadLocalProperties = new ThreadLocalProperties(System.getProperties());
		threadLocalProperties.addGlobalPrefix("jxbrowser.");
		threadLocalProperties.addGlobalPrefix("http.proxy");
		threadLocalProperties.addGlobalPrefix("https.proxy");
		threadLocalProperties.addGlobalPrefix("user.home");
		System.setProperties(threadLocalProperties);
	}

}
