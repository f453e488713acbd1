/*
 * Pairs screenshot image bytes with a name; the byte array is stored and returned uncopied.
 */
package seo.spider.results;

public class Screenshot {
	private final byte[] data;
	private final String name;

	public Screenshot(byte[] data, String name) {
		this.data = data;
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public String getName() {
		return name;
	}
}
