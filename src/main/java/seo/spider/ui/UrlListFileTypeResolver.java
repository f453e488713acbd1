/*
 * A single-method strategy that maps a file to a list file type, chosen per MIME type by
 * UrlListFileTypeDetector.
 */
package seo.spider.ui;

import java.io.File;

import seo.spider.io.UrlListFileReaderConfig.FileType;

interface UrlListFileTypeResolver {
	FileType resolve(File file);
}
