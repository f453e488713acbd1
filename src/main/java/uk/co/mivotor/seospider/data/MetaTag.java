/*
 * Holds a meta tag's name and content, passed through StringTruncator with a limit of 4000 on
 * construction and in setContent, with a versioned stream form and in-place normalisation through
 * a StorageContext.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MetaTag
{
	private String name;
	private String content;

	public MetaTag(final String name, final String content)
	{
		this.name = StringTruncator.truncate(name, 4000, "Meta mName");
		this.content = StringTruncator.truncate(content, 4000, "Meta mContent");
	}

	public String getName()
	{
		return this.name;
	}

	public String getContent()
	{
		return this.content;
	}

	public void setContent(final String content)
	{
		this.content = StringTruncator.truncate(content, 4000, "Meta mContent");
	}

	public int getContentLength()
	{
		return content.length();
	}

	@SneakyThrows
	public void serialise(final ObjectOutputStream out)
	{
		// Declared int but written with writeLong, matching the readLong in deserialise.
		final int version = 1;
		out.writeLong(version);
		out.writeUTF(name);
		out.writeUTF(content);
	}

	@SneakyThrows
	public static MetaTag deserialise(final ObjectInputStream in)
	{
		// format version
		in.readLong();
		// Java evaluates arguments left to right, so the first string read becomes the name and
		// the second the content, the order serialise writes them.
		return new MetaTag(in.readUTF(), in.readUTF());
	}

	public void transform(final StorageContext context)
	{
		name = context.normalize(name);
		content = context.normalize(content);
	}

	@Override
	public int hashCode()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(final Object other)
	{
		boolean eq = false;
		if (this == other)
		{
			eq = true;
		}
		else if (other instanceof MetaTag)
		{
			final MetaTag otherTag = (MetaTag)other;
			eq = Objects.equals(name, otherTag.name) && Objects.equals(content, otherTag.content);
		}
		return eq;
	}

	@Override
	public String toString()
	{
		return "Meta [content=" + content + ", name=" + name + "]";
	}
}
