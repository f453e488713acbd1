/*
 * A redirect link of type REDIRECT_META_REFRESH. Its stream form is the AbstractLink fields
 * followed by its own version long, which readFields reads and discards. deserialise builds an
 * empty link and fills it from the stream.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class MetaRefreshLink extends AbstractLink implements RedirectLink
{
	public MetaRefreshLink(final String anchor, final EncodedUrl encodedUrl, final String elementPath, final String elementPosition)
	{
		super(LinkType.REDIRECT_META_REFRESH, anchor, encodedUrl, elementPath, elementPosition);
	}

	@Override
	public void accept(final LinkVisitor linkVisitor)
	{
		linkVisitor.visit(this);
	}

	@Override
	@SneakyThrows
	public void writeTo(final ObjectOutputStream out)
	{
		super.writeTo(out);
		// The subclass version follows the base fields, so reading must call super first, as
		// readFields does.
		final long version = 1;
		out.writeLong(version);
	}

	@Override
	@SneakyThrows
	protected void readFields(final ObjectInputStream in, final long version)
	{
		super.readFields(in, version);
		in.readLong();
	}

	static MetaRefreshLink deserialise(final ObjectInputStream in, final long version)
	{
		final MetaRefreshLink link = new MetaRefreshLink("", EncodedUrl.EMPTY, "", "");
		link.readFields(in, version);
		return link;
	}
}
