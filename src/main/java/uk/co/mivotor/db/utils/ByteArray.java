package uk.co.mivotor.db.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A byte array with value equality, used for compressed JSON and hashes kept in the database
 * or in memory. A new instance holds no bytes.
 */
public class ByteArray implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final byte[] EMPTY = new byte[0];

	private byte[] mBytes;

	public ByteArray()
	{
		mBytes = EMPTY;
	}

	public ByteArray(byte[] bytes)
	{
		mBytes = bytes == null ? EMPTY : bytes;
	}

	public byte[] getBytes()
	{
		return mBytes;
	}

	public void setBytes(byte[] bytes)
	{
		mBytes = bytes == null ? EMPTY : bytes;
	}

	public int length()
	{
		return mBytes.length;
	}

	public boolean isEmpty()
	{
		return mBytes.length == 0;
	}

	@Override
	public boolean equals(Object o)
	{
		return this == o || (o instanceof ByteArray && Arrays.equals(mBytes, ((ByteArray) o).mBytes));
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(mBytes);
	}

	@Override
	public String toString()
	{
		return "ByteArray[" + mBytes.length + " bytes]";
	}
}
