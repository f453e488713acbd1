/*
 * Report listener that acts only on the success message and ignores every other callback. It then
 * passes the file path it was built with to setOpenSaveDir. If the folder path is not empty, it
 * also passes that to setExportFormat.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;
import seo.spider.reports.ReportListener;
import seo.spider.reports.SafeText;
import seo.spider.spider.SpiderTaskUpdate;

public class FileOpenListener implements ReportListener
{
	private final UiConfig	fileOpener;
	private final String		filePath;
	private final String		folderPath;

	public FileOpenListener(UiConfig fileOpener, String filePath, String folderPath)
	{
		this.fileOpener = fileOpener;
		this.filePath = filePath;
		this.folderPath = folderPath;
	}

	@Override
	public void onCancel(Cancellable c)
	{
	}

	@Override
	public void onCancel(CancelReason reason)
	{
	}

	@Override
	public void onProgress(SpiderTaskUpdate message)
	{
	}

	@Override
	public void onMessage(String fileName)
	{
		// The file name in the message is not used; only the paths given to the constructor are.
		openFiles();
	}

	@Override
	public void onDone()
	{
	}

	@Override
	public void onMessage(SafeText message)
	{
	}

	private void openFiles()
	{
		if (filePath != null)
		{
			fileOpener.setOpenSaveDir(filePath);
			// folderPath must be non-null whenever filePath is, since isEmpty is called on it; an
			// empty value skips setExportFormat.
			if (!folderPath.isEmpty())
			{
				fileOpener.setExportFormat(folderPath);
			}
		}
	}
}
