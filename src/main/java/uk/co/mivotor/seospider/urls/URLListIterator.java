/*
 * Walks a ContentRequest by position up to the size taken at creation, reading each row through
 * getUrl, so rows added later are not visited and removals shift which rows are returned.
 */
package uk.co.mivotor.seospider.urls;

import java.util.Iterator;
import java.util.NoSuchElementException;

import uk.co.mivotor.seospider.data.UrlRecord;

final class URLListIterator implements Iterator<UrlRecord> {
	
	private int index;
	private final int size;
	final ContentRequest urlList;
	
	URLListIterator(final ContentRequest urlList) {
		this.urlList = urlList;
		index = 0;
		size = urlList.size();
	}

	@Override
	public boolean hasNext() {
		return index < size && index < urlList.size();
	}

	@Override
	public UrlRecord next() {
		if(!hasNext()) {
			throw new NoSuchElementException("No element at index: " + index + ", size: " + urlList.size());
		}
		return urlList.getUrl(index++);
	}
}
