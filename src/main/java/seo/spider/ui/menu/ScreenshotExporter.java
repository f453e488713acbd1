/*
 * Copies the stored screenshot files of crawled pages into a chosen directory on one background
 * thread, reporting progress, errors and the outcome to a ReportListener. start hands the instance
 * to the listener as its Cancellable, queues exportAll, and shuts the executor down so its thread
 * ends after that task. Copying stops early on cancel or on the first IOException.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.SafeText;
import seo.spider.results.ScreenshotStore;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.NumberFormat;

public class ScreenshotExporter implements Cancellable {

	private static final Logger LOGGER = LogManager.getLogger(ScreenshotExporter.class);

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Screenshot exporter"));

	private final ReportListener listener;
	private final File directory;
	private final Map<String, UrlRecord> pageData;

	/**
	 * Written by cancel on the caller's thread and read by the export thread, hence volatile; it
	 * is checked once before each record.
	 */
	private volatile boolean cancelled;

	private ScreenshotExporter(ReportListener listener, File directory, Map<String, UrlRecord> pageData) {
		this.listener = listener;
		this.directory = directory;
		this.pageData = pageData;
	}

	public static void export(ReportListener listener, SaveLocationData directory, Map<String, UrlRecord> pageData) {
		new ScreenshotExporter(listener, directory.getFile(), pageData).start();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	private void start() {
		listener.onCancel(this);
		executor.execute(this::exportAll);
		executor.shutdown();
	}

	private void exportAll() {
		List<UrlRecord> records = pageData.values()
				.stream().filter(ScreenshotStore::canTakeScreenshot).collect(Collectors.toList());
		// length counts every record that passes the filter, including those later skipped for a
		// missing file, so with 10 records and 2 missing files the last update reads 8 of 10.
		int length = records.size();
		int index = 0;
		for (UrlRecord record : records) {
			if (cancelled) {
				break;
			}
			File screenshot = record.getCrawlContext().getScreenshotStore().getScreenshotFile(record);
			if (screenshot == null || !screenshot.exists())
				continue;
			try {
				index++;
				reportProgress(index, length);
				// The target keeps only the source file name, so two screenshots with the same
				// name end up as one file in the directory.
				File target = targetFile(screenshot);
				FileUtils.copyFile(screenshot, target);
			} catch (IOException ex) {
				LOGGER.error(() -> "screenshot export failed, " + ex, ex);
				listener.onError(new SafeText("Failed to export file " + screenshot));
				// After an error the loop stops; since cancelled stays false, the listener then
				// still gets the final onMessage.
				break;
			}
		}
		if (cancelled) {
			listener.onStopped(CancelReason.CANCELLED);
		} else {
			listener.onMessage("");
		}
	}

	private void reportProgress(int progress, int length) {
		String msg = "Exporting " + NumberFormat.USER.format(progress) + " of " + NumberFormat.USER.format(length);
		listener.onProgress(new SpiderTaskUpdate(msg, progress, length));
	}

	private File targetFile(File screenshot) {
		StringBuilder target = new StringBuilder();
		target.append(directory.getPath());
		target.append(File.separator);
		target.append(screenshot.getName());
		return new File(target.toString());
	}

}
