/*
 * Reads and rewrites crontab text. It treats as its own only the lines that contain the fixed
 * command name or start with one of the four metadata prefixes; every other line belongs to the
 * user and is kept. Metadata lines set values on a builder that the next command line completes,
 * so metadata must come before its job.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CronEntryParser {

	public List<CronEntry> parse(String crontab) {
		List<CronEntry> results = new ArrayList<>();
		
		List<String> input = splitLines(crontab)
				.stream()
				.filter(this::isSfLine)
				.collect(Collectors.toList());
		
		CronEntryBuilder builder = CronEntry.newBuilder();
		
		for(String line : input){
			if(isDescriptionLine(line)){
				builder.setSfDescriptionRaw(valueAfterPrefix("sf_description", line));
			}else if (isStartTimeLine(line)){
				builder.setSfStartTime(valueAfterPrefix("sf_start_time", line));
			}else if (isNameLine(line)){
				builder.setName(valueAfterPrefix("sf_name", line));
			}else if (isWritingVersionLine(line)){
				builder.setWritingVersion(valueAfterPrefix("sf_writing_version", line));
			}else{
				// Strips the DISPLAY export and the log redirect, then splits on runs of
				// whitespace: tokens 0 to 4 are schedule fields, token 5 is the command, and the
				// rest, joined with single spaces, are the arguments. For 30 9 * * 1 export
				// DISPLAY=:0 && cmd --a x this yields command cmd and arguments --a x.
				List<String> array = Arrays.asList(line.replace("export DISPLAY=:0 &&","").replace(CronEntry.logRedirect, "").split("\\s+"));
				if (line.trim().startsWith("#") || array.size() < 6) {
					continue;
				}
				if (array.size() > 6) {				
					builder.setCommandArgs(
							IntStream
							.range(6, array.size())
							.mapToObj(array::get)
							.collect(Collectors.joining(" ")));
				}
				builder.setMinute(array.get(0))
				.setHour(array.get(1))
				.setDayOfMonth(array.get(2))
				.setMonth(array.get(3))
				.setDayOfWeek(array.get(4))
				.setCommand(array.get(5));
				
				results.add(builder.build());
				// A fresh builder stops this entry's metadata and arguments from carrying over to
				// the next entry.
				builder = CronEntry.newBuilder();
			}
		}
		return results;
	}

	public String addEntry(CronEntry entry, String crontab) {
		StringBuilder sb = new StringBuilder();
		sb.append(crontab.trim());
		sb.append(CronEntry.newLine());
		sb.append(entry.toCronLine());
		sb.append(CronEntry.newLine());
		return sb.toString();
	}

	public String removeEntry(String name, String crontab) {
		// Drops every entry with that name, then writes the user's lines first and the remaining
		// entries re-rendered after them. Entries therefore move below user lines and pick up the
		// current log redirect.
		List<CronEntry> entries = parse(crontab).stream().filter(c -> !c.getName().equals(name))
				.collect(Collectors.toList());
		
		StringBuilder sb = new StringBuilder();
		sb.append(getUserEntries(crontab));
		for(CronEntry entry : entries) {
			sb.append(CronEntry.newLine());
			sb.append(entry.toCronLine());
		}
		sb.append(CronEntry.newLine());
		return sb.toString();
	}

	private String getUserEntries(String crontab) {
		List <String> input = splitLines(crontab)
				.stream()
				.filter(s -> !isSfLine(s))
				.collect(Collectors.toList());
				
		return input.stream().collect(Collectors.joining(CronEntry.newLine()));
	}

	private boolean isSfLine(String s) {
		return isSfMarker(s)
				|| isDescriptionLine(s)
				|| isStartTimeLine(s)
				|| isNameLine(s)
				|| isWritingVersionLine(s);
	}

	private boolean isSfMarker(String s) {
		// Any line that mentions the command name counts, including a user's own comment.
		return s.contains("screamingfrogseospider");
	}

	private boolean isStartTimeLine(String s) {
		return s.startsWith("# sf_start_time ");
	}
	
	private boolean isDescriptionLine(String s) {
		return s.startsWith("# sf_description ");
	}

	private boolean isNameLine(String s) {
		return s.startsWith("# sf_name ");
	}


	private boolean isWritingVersionLine(String s) {
		return s.startsWith("# sf_writing_version ");
	}

	private List<String> splitLines(String crontab) {
		return Arrays.asList(crontab.split(CronEntry.newLine()));
	}

	private String valueAfterPrefix(String prefix, String input) {
		// Skips the prefix plus three characters: the leading # and space, and the space after the
		// prefix. For # sf_name Daily that is 7 + 3 = 10, leaving Daily.
		return input.substring(prefix.length() + 3);
	}

}
