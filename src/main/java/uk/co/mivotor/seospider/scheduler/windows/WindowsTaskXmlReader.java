/*
 * Rebuilds a WindowsTask from one Task Scheduler XML document, the reverse of
 * WindowsTaskXml.toXml. XPath queries from the inherited reader feed the URI, author version,
 * description, start boundary and trigger kind into a WindowsTaskBuilder. The Arguments text is
 * then unescaped and applied as command-line options. Command-line parse errors are rethrown as
 * XMLStreamException, so WindowsScheduler collects them along with other per-document failures.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.time.Instant;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.cli.ParseException;

import uk.co.mivotor.seospider.TextUtils;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.ScheduleUtils;
import uk.co.mivotor.seospider.scheduler.launchd.XPathPlistReader;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class WindowsTaskXmlReader extends XPathPlistReader
	{
	private WindowsTaskXmlReader(String xml) throws XMLStreamException
		{
		super(xml);
		}
	
	public static WindowsTask parseDocument(String xml) throws XMLStreamException
		{
		return new WindowsTaskXmlReader(xml).buildTask();
		}
	
	private WindowsTask buildTask() throws XMLStreamException
		{
		// setUri runs before setNameAndUri so the URI read from the document is kept rather than
		// rebuilt from the name. The casts are needed because the inherited setters return the
		// base builder type.
		WindowsTaskBuilder builder = (WindowsTaskBuilder)((WindowsTaskBuilder)new WindowsTaskBuilder()
				.setUri(getUri())
				.setVersion(getVersion()))
				.setNameAndUri(getTaskName())
				.setDescription(getDescription())
				.setSchedule(getSchedule()
				);
		
		try
			{
			// Splitting and re-joining on single spaces keeps the spacing unchanged, so only the
			// TextUtils.unescape applied to each piece alters the text.
			String commandLine = Stream.of(evaluateString("/Task/Actions/Exec/Arguments").split(" "))
			                           .map(TextUtils::unescape)
			                           .collect(Collectors.joining(" "));
			
			ScheduleUtils.applyArguments(builder, commandLine);
			}
		catch(ParseException e)
			{
			throw new XMLStreamException(e);
			}
		
		return builder.buildWindowsTask();
		}
	
	private String getTaskName()
		{
		String prefix = WindowsTaskXml.FULL_PATH;
		// The URI is taken to begin with FULL_PATH, which WindowsScheduler's filter checks before
		// parsing; what follows that prefix is the escaped name.
		return TextUtils.unescape(getUri().substring(prefix.length()));
		}
	
	private String getUri()
		{
		return evaluateString("/Task/RegistrationInfo/URI");
		}
	
	private SoftwareVersion getVersion()
		{
		String versionText = evaluateString("/Task/RegistrationInfo/Author")
				.replaceAll("\\QMivoTorSEOSpider\\E-?", "")
				.trim();
		
		// An Author holding only the fixed text, with no version after it, yields version 0.
		return versionText.isEmpty() ? new SoftwareVersion("0") : new SoftwareVersion(versionText);
		}
	
	private String getDescription()
		{
		return TextUtils.unescape(evaluateString("/Task/RegistrationInfo/Description"));
		}
	
	private Instant getStartBoundary()
		{
		// //StartBoundary matches anywhere in the document, so it covers both the TimeTrigger and
		// CalendarTrigger forms.
		String dateTimeString = evaluateString("//StartBoundary");
		return ScheduleUtils.parseDateTime(dateTimeString);
		}
	
	private Schedule getSchedule()
		{
		Instant startDate = getStartBoundary();
		
		Interval interval = null;
		// The checks follow the same mapping WindowsTaskXml writes: TimeTrigger for ONCE, then
		// ScheduleByDay, ScheduleByWeek and ScheduleByMonth inside a CalendarTrigger.
		if(hasNode("/Task/Triggers/TimeTrigger"))
			{
			interval = Interval.ONCE;
			}
		else if(hasNode("/Task/Triggers/CalendarTrigger/ScheduleByDay"))
			{
			interval = Interval.DAILY;
			}
		else if(hasNode("/Task/Triggers/CalendarTrigger/ScheduleByWeek"))
			{
			interval = Interval.WEEKLY;
			}
		else if(hasNode("/Task/Triggers/CalendarTrigger/ScheduleByMonth"))
			{
			interval = Interval.MONTHLY;
			}
		else
			{
			assert false : "No interval specified";
			}
		
		return new Schedule(startDate, interval);
		}
	
	private boolean hasNode(String xPath)
		{
		// Wrapping the path in boolean() makes XPath return true when at least one node matches;
		// an expression that fails to compile or evaluate counts as absent.
		String xPathQuery = String.format("boolean(%s)", xPath);
		boolean hasNode = false;
		try
			{
			hasNode = (Boolean)this.xPath.compile(xPathQuery)
			                             .evaluate(this.document, XPathConstants.BOOLEAN);
			}
		catch(XPathExpressionException ignore)
			{
			}
		return hasNode;
		}
	}
