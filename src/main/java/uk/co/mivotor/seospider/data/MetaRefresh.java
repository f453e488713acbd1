/*
 * Holds one meta refresh tag: its raw content text, the resolved target URL with its path type,
 * and where the element sits in the page. The constructors and setLink pass strings through
 * StringTruncator with a limit of 4000, the same length as the columns in MetaRefreshTable.
 * extractUrl pulls the target out of the content text. serialise and deserialise give the tag a
 * versioned stream form, and transform swaps each string for its StorageContext-normalised value.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class MetaRefresh
{
	private String content;
	private String fullUrl;
	private LinkPathType pathType;
	private String elementPath;
	private String elementPosition;

	public MetaRefresh(final String content, final String fullUrl, final LinkPathType pathType, final String elementPath, final String elementPosition)
	{
		this.content = StringTruncator.truncate(content, 4000, "MetaRefresh mContent");
		this.fullUrl = StringTruncator.truncate(fullUrl, 4000, "MetaRefresh mFullUrl");
		this.pathType = pathType;
		this.elementPath = StringTruncator.truncate(elementPath, 4000, "MetaRefresh mElementPath");
		this.elementPosition = StringTruncator.truncate(elementPosition, 4000, "MetaRefresh mElementPosition");
	}

	public MetaRefresh(final String content, final EncodedUrl encodedUrl, final String elementPath, final String elementPosition)
	{
		this(content, encodedUrl.getUrl(), encodedUrl.getPathType(), elementPath, elementPosition);
	}

	/**
	 * Content-only form: the link is EncodedUrl.EMPTY and the element path and position are empty
	 * strings.
	 */
	public MetaRefresh(final String content)
	{
		this(content, EncodedUrl.EMPTY, "", "");
	}

	/**
	 * Finds the first "url=" regardless of case and returns everything after it, with one leading
	 * and one trailing single quote removed. For example, "0; URL='/next'" finds the token at 3,
	 * takes "'/next'" from 7 and returns "/next". It returns an empty string when there is no
	 * "url=" or nothing follows it. Spaces and double quotes after the "=" are kept.
	 */
	public String extractUrl()
	{
		final int urlTokenPosition = content.toLowerCase().indexOf("url=");
		final int startOfUrlPosition = urlTokenPosition + "url=".length();
		String url = "";
		if (urlTokenPosition != -1)
		{
			if (startOfUrlPosition < content.length())
			{
				url = content.substring(startOfUrlPosition).replaceAll("^'", "").replaceAll("'$", "");
			}
		}
		return url;
	}

	public void setLink(final EncodedUrl fullUrl)
	{
		this.fullUrl = StringTruncator.truncate(fullUrl.getUrl(), 4000, "MetaRefresh mFullUrl");
		this.pathType = fullUrl.getPathType();
	}

	public void setElementPath(final String elementPath)
	{
		this.elementPath = elementPath;
	}

	public void setElementPosition(final String elementPosition)
	{
		this.elementPosition = elementPosition;
	}

	public String getFullUrl()
	{
		return fullUrl;
	}

	public LinkPathType getPathType()
	{
		return pathType;
	}

	public EncodedUrl getLink()
	{
		return new EncodedUrl(fullUrl, pathType);
	}

	public String getElementPath()
	{
		return elementPath;
	}

	public String getElementPosition()
	{
		return elementPosition;
	}

	public String getContent()
	{
		return content;
	}

	/**
	 * Writes version 2, then content and URL as UTF strings, the path type by object
	 * serialisation, then element path and position; deserialise reads them in the same order.
	 */
	@SneakyThrows
	public void serialise(final ObjectOutputStream out)
	{
		final long version = 2;
		out.writeLong(version);
		out.writeUTF(content);
		out.writeUTF(fullUrl);

		out.writeObject(pathType);
		out.writeUTF(elementPath);
		out.writeUTF(elementPosition);
	}

	@SneakyThrows
	public static MetaRefresh deserialise(final ObjectInputStream in)
	{
		// Any version other than 2 is taken to hold only content and URL, leaving path type UNDEF
		// and element path and position empty.
		final long version = in.readLong();
		final String content = in.readUTF();
		final String fullUrl = in.readUTF();
		LinkPathType pathType = LinkPathType.UNDEF;
		String elementPath = "";
		String elementPosition = "";

		if (version == 2)
		{
			pathType = (LinkPathType)in.readObject();
			elementPath = in.readUTF();
			elementPosition = in.readUTF();
		}

		return new MetaRefresh(content, fullUrl, pathType, elementPath, elementPosition);
	}

	/**
	 * Replaces each string field with the context's normalised value; the path type is left
	 * unchanged.
	 */
	public void transform(final StorageContext context)
	{
		content = context.normalize(content);
		fullUrl = context.normalize(fullUrl);
		elementPath = context.normalize(elementPath);
		elementPosition = context.normalize(elementPosition);
	}

	/**
	 * Requires the exact same class and compares all five fields, so a subclass instance never
	 * equals a MetaRefresh; hashCode uses the same five fields, keeping the two consistent.
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final MetaRefresh that = (MetaRefresh)o;

		return new EqualsBuilder()
			.append(content, that.content)
			.append(fullUrl, that.fullUrl)
			.append(pathType, that.pathType)
			.append(elementPath, that.elementPath)
			.append(elementPosition, that.elementPosition)
			.isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37).append(content).append(fullUrl).append(pathType).append(elementPath).append(elementPosition).toHashCode();
	}

	@Override
	public String toString()
	{
		return new SfToStringBuilder("MetaRefresh", this)
			.append("mContent", content)
			.append("mFullUrl", fullUrl)
			.append("mPathType", pathType)
			.append("mElementPath", elementPath)
			.append("mElementPosition", elementPosition)
			.toString();
	}
}
