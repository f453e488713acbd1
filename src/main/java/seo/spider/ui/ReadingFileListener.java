/*
 * Told which button closed the reading-file dialog: OK, or any other.
 */
package seo.spider.ui;

public interface ReadingFileListener
{
	void onOk();
	void onCancel();
}
