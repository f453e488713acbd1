package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

/**
 * Holds what a report needs: the results to export, a listener for updates
 * during the write and the save location where the file will be stored.
 */
public abstract class ReportContext {
	
	private final ResultsManager results;
	private final SaveLocationData saveLocation;
	private final ReportListener progressSink;
	
	/**
	 * @param results the underlying results manager instance that provides the data
	 * @param saveLocation where the file should be written
	 * @param progressSink the recipient of any progress update
	 */
	protected ReportContext(final ResultsManager results, final SaveLocationData saveLocation, final ReportListener progressSink) {
		super();
		
		this.results = results;
		this.saveLocation = saveLocation;
		this.progressSink = progressSink;
	}

	/**
	 * @return the file of the save location
	 */
	public File getFile() {
		return saveLocation.getFile();
	}
	
	public SaveLocationData getSaveLocation() {
		return saveLocation;
	}
	
	public ReportListener getProgressSink() {
		return progressSink;
	}
	
	public ResultsManager getResults() {
		return results;
	}

	/*
	 * The same two things under the names the reports ask for them by.
	 */
	public ResultsManager getResultsManager() {
		return results;
	}

	public ReportListener getProgressListener() {
		return progressSink;
	}

	public ReportListener getListener() {
		return progressSink;
	}
}
