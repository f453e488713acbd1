/*
 * Holds a column's canonical, base and display names, its width, its mutable visibility and
 * dynamic flags, and its model index. Subclasses supply only computeValue. matchesPattern and
 * getValueSafely both call computeValue, and format turns a value into cell text, by default
 * through toString. Display managers reveal columns by calling setVisible and then appending the
 * column to their ordered lists.
 */
package seo.spider.columndata;

import java.util.Comparator;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;

/**
 * Base definition of a results table column.
 */
public abstract class DisplayColumn implements ColumnPrefsGetter
{

	private static final Logger LOG = LogManager.getLogger(DisplayColumn.class);
	/**
	 * Canonical name
	 */
	private final String name;
	/**
	 * The base name also serves as the default group name and display base name.
	 */
	private final String baseName;
	private final String displayName;
	private final int width;
	/**
	 * This is the only mutable display state here; display managers switch it to reveal columns.
	 */
	private boolean visible;
	// Dynamic
	private boolean dynamic;
	/**
	 * Stays -1 until setColumnModelIndex is called. In this class it appears only in toString.
	 */
	private int columnModelIndex = -1;
	/**
	 * Never assigned in this class, so it stays false unless a subclass sets it.
	 */
	protected boolean defaultSearchEnabled;

	/**
	 * Uses the single name as canonical, base and display name, and the column starts visible.
	 */
	public DisplayColumn(final String name, final int width)
	{
		this(name, name, name, width, true);
	}

	public DisplayColumn(final String canonicalName, final String baseName, final int width, boolean visible)
	{
		// The display name is the same as the canonical name.
		this(canonicalName, baseName, canonicalName, width, visible);
	}

	public DisplayColumn(final String name, final String baseName, final String displayName, final int width,
			boolean visible)
	{
		this.name = name;
		this.baseName = baseName;
		this.displayName = displayName;
		this.width = width;
		this.visible = visible;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * The heading the column carries in tables and exports.
	 */
	public String getColumnName()
	{
		return getDisplayName();
	}

	@Override
	public final String getCanonicalName()
	{
		return name;
	}

	@Override
	public String getBaseName()
	{
		return baseName;
	}

	@Override
	public String getDisplayBaseName()
	{
		return getBaseName();
	}

	public String getGroupName()
	{
		return baseName;
	}

	public final double getWidth()
	{
		return width;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final boolean isDynamic()
	{
		return dynamic;
	}

	public boolean isDefaultSearchEnabled()
	{
		return defaultSearchEnabled;
	}

	public final void setDynamic(boolean dynamic)
	{
		this.dynamic = dynamic;
	}

	public final void setColumnModelIndex(int index)
	{
		this.columnModelIndex = index;
	}

	public String format(Object data)
	{
		// data must not be null, because toString is called on it directly.
		return data.toString();
	}

	public boolean matchesPattern(UrlRecord record, Pattern pattern)
	{
		boolean match = false;
		Object val = computeValue(record);
		if (val != null)
		{
			String stringValue = val.toString();
			if (stringValue != null)
			{
				// matches() requires the whole string to match, so the pattern "abc" does not
				// match "xabc". A null value never matches.
				match = pattern.matcher(stringValue).matches();
			}
		}
		return match;
	}

	public <T> ObservableValue<T> toObservableValue(T value)
	{
		if (value == null)
		{
			// A null value gives null instead of a property holding null.
			return null;
		}
		try
		{
			ObservableValue<T> observableValue = new SimpleObjectProperty<>(value);
			return observableValue;
		}
		catch (Exception e)
		{
			// The failure is logged with the value's type and then rethrown unchanged.
			LOG.fatal("Could not create SimpleObjectProperty of type " + value.getClass() + " to match given object "
					+ value.toString());
			throw e;
		}
	}

	public <T> Comparator<T> getComparator()
	{
		// Null means no custom comparator.
		return null;
	}

	public Object getValueSafely(UrlRecord record)
	{
		Object value;
		try
		{
			value = computeValue(record);
		}
		catch (RuntimeException e)
		{
			// Any RuntimeException from computeValue is logged and turned into null, so callers
			// get an empty value instead of an exception.
			LOG.warn("Assuming database has gone away and this is a race during an import/report cancel " + e, e);
			value = null;
		}
		return value;
	}

	/*
	 * The same members under the names the tables and menus ask for them by.
	 */
	public String getTitle()
	{
		return getDisplayName();
	}

	public String getHeaderText()
	{
		return getDisplayName();
	}

	public String getKey()
	{
		return getCanonicalName();
	}

	public Object getValue(UrlRecord record)
	{
		return getValueSafely(record);
	}

	public boolean matches(UrlRecord record, Pattern pattern)
	{
		return matchesPattern(record, pattern);
	}

	public <T> ObservableValue<T> toObservable(T value)
	{
		return toObservableValue(value);
	}

	@Override
	public String toString()
	{
		return "ColumnData [canonicalName=" + getCanonicalName() + ", baseName=" + getBaseName() +
				", name=" + getName() + ", mWidth=" + width +
				", mIsVisible=" + visible + ", mIsDynamic=" + dynamic + ", mIsDefaultSearchEnabled="
				+ defaultSearchEnabled + ", mColumnModelIndex=" + columnModelIndex + "]";
	}

	/**
	 * @param record
	 * 		focus URL
	 * @return the data to display in the column
	 */
	protected abstract Object computeValue(UrlRecord record);

}
