/*
 * Sets up the JxBrowser Chromium engine at startup, or completes at once when the engine is
 * unsupported or disabled in config. initialise decides which path to take. initialiseAsync
 * reports a wait message and hands off to a single background thread. runInitialisation takes a
 * file lock, clears old engine files and starts the engine. The callback gets onComplete whether
 * the engine started, was skipped, or failed with an IOException.
 */
package seo.spider;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.EmbeddedBrowserConfig;
import seo.spider.spider.browser.BrowserEngineInitializer;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.IpcLock;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.SystemInfo;

public class JxBrowserInitialiser {
	private static final Logger logger = LogManager.getLogger(JxBrowserInitialiser.class);

	/**
	 * Last path component of JxBrowser's default Chromium dir; cleanStaleFiles keeps only the
	 * entry with this name.
	 */
	private static final String chromiumDirName = defaultChromiumDirName();
	/**
	 * Plain string concatenation of the engine root and that name, with no separator added here.
	 */
	private static final String chromiumDir = BrowserEngineInitializer.chromiumDir + chromiumDirName;

	/**
	 * Set by forceInitialisation and read on the worker thread; when true, runInitialisation
	 * deletes the engine dir even if the init flag is present.
	 */
	private static boolean initForced = false;

	private JxBrowserInitialiser() {
	}

	/**
	 * Starts the initialisation process.
	 *
	 * @param callback Notified of progress and completion.
	 */
	public static void initialise(SpiderInitCallback callback, boolean enableJxBrowserDebug, OneInstanceChecker singleInstanceChecker, SystemInfo systemInfo,  EmbeddedBrowserConfig embeddedBrowserConfig) {
		logger.debug(() -> String.format("CHROMIUM_DIR: %s, mForceInitalisation: %s, enableJxBrowserDebug: %s, enableBrowser: %s", chromiumDir, initForced, enableJxBrowserDebug, embeddedBrowserConfig.getEnableBrowser()));

		// On an unsupported platform or with the browser disabled, onComplete runs synchronously
		// on the caller's thread and no progress is sent.
		if (!(BrowserEngineInitializer.isSupported() && embeddedBrowserConfig.getEnableBrowser())) {
			callback.onComplete();
			return;
		}

		initialiseAsync(callback, singleInstanceChecker, systemInfo, enableJxBrowserDebug);
	}

	/**
	 * Forces the chromiumDir to be deleted on the next initialisation.
	 */
	public static void forceInitialisation() {
		initForced = true;
	}

	public static String getChromiumDir() {
		return chromiumDir;
	}

	private static void initialiseAsync(SpiderInitCallback callback, OneInstanceChecker singleInstanceChecker, SystemInfo systemInfo, boolean enableJxBrowserDebug) {
		// The progress message is sent on the caller's thread; everything after it, including
		// onComplete, runs on the named worker thread.
		callback.onProgress(new Progress("Please wait, this can take up to 30 seconds."));
		ExecutorService executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("JxBrowser Inititaliser"));
		executorService.execute(() -> runInitialisation(singleInstanceChecker, callback, systemInfo, enableJxBrowserDebug));
	}

	private static void runInitialisation(OneInstanceChecker singleInstanceChecker, SpiderInitCallback callback, SystemInfo systemInfo, boolean enableJxBrowserDebug) {
		IpcLock initLock = null;

		try {
			// The lock file lives beside the database and is added to the file allow list before
			// it is created or locked.
			File initLockFile = new File(AppPaths.getDefaultDatabasePath() + File.separator + "renderinit.lck");
			SFFileUtils.addToAllowList(initLockFile.getAbsolutePath());

			if (!initLockFile.exists()) {
				SFFileUtils.createNewFile(initLockFile);
			}

			initLock = new IpcLock(initLockFile);
			// The lock is held across the delete, cleanup and engine start, and is released once
			// they end or an IOException is caught.
			initLock.aquire();

			// Deleting the whole engine dir when the flag is missing or a reset was forced makes
			// the engine start from an empty dir.
			if (initForced || !BrowserEngineInitializer.isInitFlagPresent()) {
				deleteChromiumDir();
			}

			// Stale-file cleanup runs only when no other instance is reported running.
			if (singleInstanceChecker.isOnlyInstance()) {
				cleanStaleFiles();
			}

			BrowserEngineInitializer.initialise(enableJxBrowserDebug, Paths.get(chromiumDir));
		} catch (IOException e) {
			BrowserEngineInitializer.recordErrors(e);
		} finally {
			if (initLock != null) {
				initLock.release();
			}

			// Records the Chromium version reported by JxBrowser in the system info before completion
			// is signalled.
			systemInfo.addOtherInfo(Collections.singletonList(new Pair<>("Chrome Version", VersionInfo.chromiumVersion())));
			callback.onComplete();
		}
	}

	/**
	 * Removes everything in the Chromium root dir except the current engine dir and the
	 * initialised flag.
	 */
	private static void cleanStaleFiles() {
		// Example: a root holding the current engine dir, an older engine dir and the flag file
		// loses only the older dir.
		File chromiumRootDir = new File(BrowserEngineInitializer.chromiumDir);
		SFFileUtils.listFiles(chromiumRootDir, (dir, name) -> !chromiumDirName.equals(name) && !BrowserEngineInitializer.initFlagFile.getName().equals(name)).forEach(SFFileUtils::forceDelete);
	}

	/**
	 * Delete the whole of the JxBrowser directory, done when initialisation is forced or the
	 * init flag is missing.
	 */
	private static void deleteChromiumDir() {
		logger.info(() -> "Deleting CHROMIUM_DIR: " + chromiumDir);
		SFFileUtils.forceDelete(chromiumDir);
	}

	/**
	 * Returns the name of JxBrowser's default Chromium dir.
	 */
	private static String defaultChromiumDirName() {
		// Only the final name is kept; chromiumDir joins it to the app's engine root instead of
		// using JxBrowser's default location.
		return new File(Environment.defaultChromiumDir().toString()).getName();
	}
}
