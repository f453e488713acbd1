/*
 * Builder for WindowsTask. Its URI starts as the empty string and is derived from the name through
 * WindowsTaskXml.taskPath unless it was set first.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;

public class WindowsTaskBuilder extends ScheduleBuilder
	{
	String uri = "";
	
	@Override
	protected WindowsTaskBuilder self()
		{
		return instance();
		}
	
	public WindowsTaskBuilder setNameAndUri(String name)
		{
		super.setName(name);
		// Only an empty URI is derived, so calling setUri before setName keeps an explicit URI,
		// which the XML reader relies on. For example, the name Nightly gives FULL_PATH followed
		// by TextUtils.escape("Nightly").
		if(uri.isEmpty())
			{
			uri = WindowsTaskXml.taskPath(name);
			}
		
		return this;
		}
	
	public WindowsTaskBuilder setUri(String uri)
		{
		this.uri = uri;
		return this;
		}
	
	protected WindowsTaskBuilder instance()
		{
		return this;
		}
	
	public WindowsTask buildWindowsTask()
		{
		return new WindowsTask(this);
		}
	
	@Override
	public ScheduledTask build()
		{
		return this.buildWindowsTask();
		}
	
	@Override
	public ScheduleBuilder setName(String paramName)
		{
		// Routing the base setter here means any name set through ScheduleBuilder also fills in
		// the URI.
		return this.setNameAndUri(paramName);
		}
	}
