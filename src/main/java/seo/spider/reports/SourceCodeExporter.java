/*
 * Saves the original and rendered HTML of each page in the internal HTML filter as files in an
 * output directory, on a background thread. export builds an instance and starts it. Starting
 * registers the exporter with the listener as cancellable, queues runExport on its own
 * single-thread executor, and shuts the executor down. runExport writes both files for each page
 * and reports progress. It ends with one outcome call: cancelled, the first write failure, or an
 * empty message on success.
 */
package seo.spider.reports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.util.Pair;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.NumberFormat;

public class SourceCodeExporter implements Cancellable
{

	private static final Logger LOG = LogManager.getLogger(SourceCodeExporter.class);

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Source code exporter"));
	private final File outputDirectory;
	private final ResultsManager results;
	private final ReportListener listener;
	/**
	 * Set by cancel from another thread and read in the export loop, hence volatile.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Only touched on the executor thread; it keeps the first failure, and later ones go only to
	 * the log.
	 */
	private String failure = null;

	private SourceCodeExporter(ReportListener listener, final File outputDirectory, ResultsManager results)
	{
		this.outputDirectory = outputDirectory;
		this.results = results;
		this.listener = listener;
	}

	public static void export(ReportListener listener, File outputDirectory, ResultsManager results)
	{
		new SourceCodeExporter(listener, outputDirectory, results).start();
	}

	@Override public void cancel()
	{
		cancelled = true;
	}

	private void start()
	{
		listener.onCancel(this);
		executor.execute(this::runExport);
		// Shutdown lets the queued export finish and then lets the thread end; the executor
		// accepts no further tasks.
		executor.shutdown();
	}

	private void runExport()
	{
		String type = InternalElement.INTERNAL_NAME;
		SeoElementFilterKey filter = InternalElement.HTML_FILTER;
		ContentRequest pages = results.getElementFilter(type, filter);

		int indexes = pages.size();

		// Cancellation is checked before each page, so the page being written when cancel is
		// called still completes.
		for(int i = 0; i < indexes && !cancelled; i++) {
			UrlRecord u = pages.getUrl(i);
			Pair<File, File> fh = buildFilePair(u);
			// Empty content is skipped, so a page with no rendered HTML produces only the original
			// file.
			if(!u.getContent().isEmpty()) {
				writeFile(u.getContent(), fh.getKey());
			}
			if(!u.getRenderedContent().isEmpty()) {
				writeFile(u.getRenderedContent(), fh.getValue());
			}

			reportProgress(i + 1, indexes);
		}

		if(cancelled) {
			listener.onCancel(CancelReason.CANCELLED);
		} else if(failure != null) {
			listener.onError(new SafeText(failure));
		} else {
			listener.onMessage("");
		}

	}

	private void reportProgress(int index, int indexes)
	{
		listener.onProgress(new SpiderTaskUpdate("Exporting " + NumberFormat.USER.format(index) + " of "
				+ NumberFormat.USER.format(indexes), index, indexes));
	}

	private void writeFile(String content, File outputFile)
	{
		try(FileOutputStream oo = new FileOutputStream(outputFile)) {
			IOUtils.write(content, oo, StandardCharsets.UTF_8);
		} catch(IOException ex) {
			// A failed write does not stop the export; the remaining pages are still attempted.
			LOG.error("Failed to save file: " + outputFile + ", " + ex, ex);
			if(failure == null) {
				failure = "Failed to save file: " + outputFile;
			}
		}
	}

	private Pair<File, File> buildFilePair(UrlRecord u)
	{
		File orig = resolveFile(SFFileUtils.getFilesystemSafeName(u.getEncodedUrl(), "original_", ".html"));
		File rend = resolveFile(SFFileUtils.getFilesystemSafeName(u.getEncodedUrl(), "rendered_", ".html"));
		return new Pair<>(orig, rend);
	}

	private File resolveFile(String filename)
	{
		StringBuilder builder = new StringBuilder();

		builder.append(outputDirectory.getPath());
		builder.append(File.separator);
		builder.append(filename);
		return new File(builder.toString());
	}

}
