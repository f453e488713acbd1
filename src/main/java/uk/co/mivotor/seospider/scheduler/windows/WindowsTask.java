/*
 * A ScheduledTask that also keeps its Task Scheduler URI, taken from the builder. Equality
 * compares both the URI and the inherited fields.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.util.Objects;

import uk.co.mivotor.seospider.scheduler.ScheduledTask;

public class WindowsTask extends ScheduledTask
	{
	private final String taskUri;
	
	WindowsTask(WindowsTaskBuilder builder)
		{
		super(builder);
		taskUri = builder.uri;
		}
	
	public String getTaskUri()
		{
		return taskUri;
		}
	
	@Override
	public boolean equals(Object o)
		{
		boolean equals = false;
		if(this == o)
			{
			equals = true;
			}
		else if(o instanceof WindowsTask)
			{
			WindowsTask that = (WindowsTask)o;
			equals = Objects.equals(taskUri, that.taskUri) && super.equals(o);
			}
		return equals;
		}
	
	@Override
	public int hashCode()
		{
		// Always throws, so a WindowsTask cannot be used as a key in hash-based collections.
		throw new UnsupportedOperationException();
		}
	
	@Override
	public String toString()
		{
		return "WindowsTask [" + "mTaskUri=" + "'" + taskUri + "'" + System.lineSeparator() + super.toString() + System.lineSeparator() + "]";
		}
	}
