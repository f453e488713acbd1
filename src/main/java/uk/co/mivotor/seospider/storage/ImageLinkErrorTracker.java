package uk.co.mivotor.seospider.storage;

/**
 * The set of urls with an image inbound link error of one kind.
 */
public interface ImageLinkErrorTracker
{
	void add(String url);

	void remove(String url);

	boolean contains(String url);
}
