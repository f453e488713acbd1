/*
 * Mutable key-value pair implementing Map.Entry; after construction only the value can change, and
 * setValue returns the value it replaced.
 */
package uk.co.mivotor.seospider.db;

import java.util.Map;

class MapEntry<K, V> implements Map.Entry<K, V>
{
	private K key;
	private V value;

	public MapEntry(K key, V value)
	{
		this.key = key;
		this.value = value;
	}

	@Override
	public K getKey()
	{
		return key;
	}

	@Override
	public V getValue()
	{
		return value;
	}

	@Override
	public V setValue(V value)
	{
		V old = this.value;
		this.value = value;
		return old;
	}
}
