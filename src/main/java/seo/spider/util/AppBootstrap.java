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
import seo.spider.googleanalytics.GaIntegration;
import seo.spider.spider.TrustAllCertificatesManager;

import uk.co.mivotor.jxbrowser.CrashReports;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.ui.javafx.JavaFXHelpers;
import uk.co.mivotor.utils.utils.AntiAliasFix;

public class AppBootstrap {

	private static final Logger logger = LogManager.getLogger(AppBootstrap.class);

	private AppBootstrap() {
	}

	public static void setupPlatform() {
		hideMacDockIcon();
	}

	public static void initFx() {
		setJavaFxCache();
		AntiAliasFix.doFix();
	}

	public static void initialise(PreferenceStore preferenceStore) {
		configureJxBrowser();

		GaIntegration.persistAccountConfig();

		enableSslDebug(preferenceStore);

		installTrustManager();

		disableTunnelingAuthSchemes();

		replaceSystemProperties();
	}

	private static void hideMacDockIcon() {
		if (SystemUtils.IS_OS_MAC) {
			System.setProperty("apple.awt.UIElement", "true");
		}
	}

	private static void installTrustManager() {
		Security.setProperty("jdk.certpath.disabledAlgorithms", "");
		Security.setProperty("jdk.tls.disabledAlgorithms", "MD5withRSA");

		TrustManager[] trustManager = {new TrustAllCertificatesManager()};

		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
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
			System.setProperty("javax.net.debug", "all");
		}
	}

	private static void setJavaFxCache() {
		JavaFXHelpers.setJavaFxCacheDir(new ProjectProperties());
	}

	private static void replaceSystemProperties() {
		ThreadLocalProperties threadLocalProperties = new ThreadLocalProperties(System.getProperties());
		threadLocalProperties.addGlobalPrefix("jxbrowser.");
		threadLocalProperties.addGlobalPrefix("http.proxy");
		threadLocalProperties.addGlobalPrefix("https.proxy");
		threadLocalProperties.addGlobalPrefix("user.home");
		System.setProperties(threadLocalProperties);
	}

}
