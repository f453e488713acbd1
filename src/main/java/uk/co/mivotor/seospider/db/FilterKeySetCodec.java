package uk.co.mivotor.seospider.db;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.Set;

import seo.spider.seoelements.SeoElementFilterKey;

/**
 * Turns a set of filter keys into the bytes of an enum map column (CHAR(254) FOR BIT DATA) and
 * back: bit {@link SeoElementFilterKey#getBitPos()} is set for each key of the set.
 */
public final class FilterKeySetCodec
{
	/** Length of the enum map columns, see {@link EnumMapFields}. */
	static final int ENCODED_LENGTH = 254;

	private FilterKeySetCodec()
	{
	}

	/**
	 * @return the bit set of the keys, padded with zero bytes to the full column length (so the
	 *         database does not pad it with spaces, which would read back as set bits).
	 */
	public static byte[] encode(Set<SeoElementFilterKey> keys)
	{
		BitSet bits = new BitSet();
		for (SeoElementFilterKey key : keys)
		{
			bits.set(key.getBitPos());
		}
		byte[] set = bits.toByteArray();
		if (set.length > ENCODED_LENGTH)
		{
			throw new IllegalStateException("Filter key bit positions exceed " + (ENCODED_LENGTH * 8) + " bits");
		}
		byte[] encoded = new byte[ENCODED_LENGTH];
		System.arraycopy(set, 0, encoded, 0, set.length);
		return encoded;
	}

	/**
	 * @return a new, modifiable set of the keys whose bits are set; empty for null.
	 */
	public static Set<SeoElementFilterKey> decode(byte[] bytes)
	{
		Set<SeoElementFilterKey> keys = EnumSet.noneOf(SeoElementFilterKey.class);
		if (bytes == null)
		{
			return keys;
		}
		SeoElementFilterKey[] byBitPos = SeoElementFilterKey.getByBitPos();
		BitSet bits = BitSet.valueOf(bytes);
		for (int i = bits.nextSetBit(0); i >= 0 && i < byBitPos.length; i = bits.nextSetBit(i + 1))
		{
			keys.add(byBitPos[i]);
		}
		return keys;
	}
}
