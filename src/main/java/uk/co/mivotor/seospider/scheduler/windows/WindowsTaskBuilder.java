package uk.co.mivotor.seospider.scheduler.windows;

import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;

public class WindowsTaskBuilder extends ScheduleBuilder
	{
	String uri = "";
	
	@Override
	protected WindowsTaskBuilder self()
		{
		return self2();
		}
	
	public WindowsTaskBuilder setName2(String name)
		{
		super.setName(name);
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
	
	protected WindowsTaskBuilder self2()
		{
		return this;
		}
	
	public WindowsTask build2()
		{
		return new WindowsTask(this);
		}
	
	@Override
	public ScheduledTask build()
		{
		return this.build2();
		}
	
	@Override
	public ScheduleBuilder setName(String paramName)
		{
		return this.setName2(paramName);
		}
	}
