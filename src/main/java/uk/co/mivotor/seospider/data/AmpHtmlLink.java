package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A link representing the non-amp to amp relationship between an non-amp and an amp html page.
 */
public class AmpHtmlLink extends AbstractLink {

	/**
	 * Instantiates a new instance.
	 * 
	 * @param src
	 *            The source Url.
	 * @param dest
	 *            The destination Url.
	 * @param path
	 *            The link path.
	 * @param pathType
	 *            The link path type.
	 */
	public AmpHtmlLink(final String src, final EncodedUrl dest, final String path, final String pathType) {
		super(LinkType.AMPHTML, src, dest, path, pathType);
	}

	/*
	 * visitor
	 */
	@Override
	public void accept(final LinkVisitor linkVisitor) {
		linkVisitor.visit(this);
	}

	@Override
	public void writeTo(ObjectOutputStream oos) {
		try {
			super.writeTo(oos);

			// version
			oos.writeLong(1L);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	protected void readFields(final ObjectInputStream ois, long version) {
		try {
			super.readFields(ois, version);

			// version
			ois.readLong();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	static AmpHtmlLink readFrom(ObjectInputStream ois, long version) {
		AmpHtmlLink link = new AmpHtmlLink("", EncodedUrl.EMPTY, "", "");
		link.readFields(ois, version);
		return link;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
