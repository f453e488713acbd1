/*
 * Keeps a most-recent-first list of strings in preferences, under keys keyPrefix plus 0 up to
 * maxSize minus 1. An empty value marks a free slot. Each operation rereads the list from
 * preferences, changes it and writes it back, so no list is cached between calls.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import seo.spider.config.PreferenceStore;

public class RecentItemsStore
{
	private final PreferenceStore		prefs;
	private final String				keyPrefix;
	private final int					maxSize;
	private RecentItemsListener						listener;

	RecentItemsStore(PreferenceStore prefs, String keyPrefix, int maxSize)
	{
		this.prefs = prefs;
		this.keyPrefix = keyPrefix;
		this.maxSize = maxSize;
	}

	public void add(String item)
	{
		List<String> recents = getItems();
		moveToFront(recents, item);
		save(recents);
		if (listener != null)
		{
			listener.onChanged();
		}
	}

	public void clear()
	{
		for (int ix = 0; ix < maxSize; ix++)
		{
			prefs.put(keyPrefix + ix, "");
		}
	}

	public List<String> getItems()
	{
		List<String> ret = new LinkedList<>();
		for (int ix = 0; ix < maxSize; ix++)
		{
			// Empty slots are skipped, so gaps close up on the next read.
			String item = prefs.get(keyPrefix + ix, "");
			if (item.length() > 0)
			{
				ret.add(item);
			}
		}
		return ret;
	}

	public void filter(Predicate<String> predicate)
	{
		List<String> current = getItems();
		for (int ix = 0; ix < current.size(); ix++)
		{
			if (!predicate.test(current.get(ix)))
			{
				current.set(ix, "");
			}
		}
		// Rejected items are blanked in place so their slots are overwritten; e.g. [a,b,c] with b
		// rejected stores a,"",c, which reads back as [a,c].
		save(current);
	}

	public void setListener(RecentItemsListener listener)
	{
		this.listener = listener;
	}

	private void moveToFront(List<String> recents, String item)
	{
		// Any existing copy is removed first so the item appears once; with maxSize 3, adding b to
		// [a,b,c] gives [b,a,c], and adding d to [a,b,c] gives [d,a,b,c], trimmed to [d,a,b].
		int idx = recents.indexOf(item);
		if (idx != -1)
		{
			recents.remove(idx);
		}
		recents.add(0, item);

		// drop the oldest entry once the list overflows
		if (recents.size() > maxSize)
		{
			recents.remove(maxSize);
		}
	}

	private void save(List<String> recents)
	{
		// Writes only as many slots as the list holds; later slots are left as they were.
		int ix = 0;
		for (String item: recents)
		{
			prefs.put(keyPrefix + ix, item);
			ix++;
		}
	}
}
