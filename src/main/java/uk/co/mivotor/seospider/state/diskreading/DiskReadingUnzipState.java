/*
 * Unpacks a zipped project before it is read. The constructor creates the uncompressor for the
 * source file, entering starts it, and its progress is forwarded as disk progress. When an
 * unzipped file is selected, the same source data is pointed at it and the parent moves to
 * DiskReadingActiveState to read it. onFinished is treated as an unzip failure and ends the read,
 * and a cancel hands the uncompressor to the unzip-cancelling state.
 */
package uk.co.mivotor.seospider.state.diskreading;

import java.io.File;

import seo.spider.spider.LoadFailureData;
import seo.spider.spider.ReadFromDiskData;
import seo.spider.spider.ReadingFromDiskState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.ProjectUncompressor;
import uk.co.mivotor.utils.utils.Progress;

public class DiskReadingUnzipState extends DiskReadingState {

	/*
	 * The zip source data.
	 */
	private final 	ReadFromDiskData zipSource;

	/*
	 * Unzipper doing the work.
	 */	
	private ProjectUncompressor unzipper;
	
	public DiskReadingUnzipState(ReadingFromDiskState crawl, SpiderContext controller, ReadFromDiskData zipSource) {
	    super(crawl, controller, "DiskReadingUnzipState");
		this.zipSource = zipSource;
		
		// Built in the constructor, so the uncompressor already exists when enter starts it or
		// cancel passes it on.
		unzipper = new ProjectUncompressor(zipSource.getFile(), crawl);
	}
	
	@Override
	public void enter() {
	    unzipper.start();
	}
	
	@Override
	public void cancel(CancelReason reason) {
	    // The uncompressor is handed on so the cancelling state can stop it and wait for its last
	    // callback.
	    changeState(new DiskReadingUnzipCancellingState(crawl, controller, unzipper, reason));
	}
	
	@Override
	public void onProgressUpdate(Progress progress){
	    controller.getListener().onDiskProgress(progress);
	}
	
	@Override
	public void onFileSelected(File file){
		// now reading from unzipped file
		zipSource.setFile(file);
		changeState(new DiskReadingActiveState(crawl, controller, zipSource));
	}
	
	@Override
	public void onFinished() {
		// zipSource still names the archive here, because setFile runs only when a file is
		// selected.
		String message = "Failed to unzip file: " + zipSource.getFile().toString();
		logger.warn(message);
		LoadFailureData failure = new LoadFailureData(message);
		controller.getListener().onFailed(failure);
		finishState();
	}	
	

}
