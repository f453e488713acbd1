/*
 * Immutable event holding a single enabled flag, fixed at construction.
 */
package seo.spider.spider;

public class SaveCancelledEvent
{
	private final boolean enabled;

	public SaveCancelledEvent(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
