/*
 * Writes the help text to standard output: a usage line with spaces removed from the application
 * name, a section for the positional crawl file, then each option with its names, an argument
 * placeholder and a description wrapped to lines of at most 65 characters, indented by 25 spaces.
 */
package uk.co.mivotor.seospider.cli;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.string.SfStringUtils;

public class UsagePrinter {

    public static void printUsage(Options options) {
        PrintWriter writer = new PrintWriter(System.out);
        printUsageLine(writer);
        printOptions(writer, options);
        writer.flush();
        // Closing the writer also closes System.out; the help path in CliArguments exits straight
        // afterwards.
        writer.close();
    }

    /* Prints the usage line */
    private static void printUsageLine(PrintWriter pw) {
        pw.println("usage: " + BuildInfo.getAppName().replace(" ", "") + " [crawl-file|options]" + System.lineSeparator());
    }

    /* Prints the options */
    private static void printOptions(PrintWriter pw, final Options options) {
        StringBuilder builder = new StringBuilder();
        builder.append("Positional arguments:")
                .append(System.lineSeparator())
                .append(spaces(4))
                .append("crawl-file")
                .append(System.lineSeparator());
        appendWrapped(builder, "Specify a crawl to load. This argument will be ignored if there are any other options specified");
        builder.append(System.lineSeparator()).append(System.lineSeparator());

        builder.append("Options:")
                .append(System.lineSeparator());

        List<Option> list = new ArrayList<>(options.getOptions());
        for (Option option : list) {
            StringBuilder temp = new StringBuilder();

            // opts id
            String opt = option.getOpt();
            String longOpt = option.getLongOpt();
            // Long-only options get four spaces of indent, e.g. '    --config'; an option with a
            // short name prints as ' -h, --help'.
            if (opt == null) {
                temp.append(spaces(4)).append("--").append(longOpt);
            } else {
                temp.append(" -").append(opt);

                if (longOpt != null) {
                    temp.append(", --").append(longOpt);
                }
            }

            if (option.hasArg()) {
                String argName = option.getArgName();
                // An empty arg name prints only a space, a null one prints '<arg>', and any other
                // name goes in angle brackets, e.g. ' <config>'.
                if (argName != null && argName.isEmpty()) {
                    temp.append(" ");
                } else {
                    temp.append(" <").append(argName != null ? argName : "arg").append(">");
                }
            }

            builder.append(temp.toString());

            String desc = option.getDescription();
            if (desc != null) {
                builder.append(System.lineSeparator());
                appendWrapped(builder, desc);
            }

            builder.append(System.lineSeparator()).append(System.lineSeparator());
        }
        pw.println(builder.toString());
    }

    private static void appendWrapped(StringBuilder builder, String text) {
        final String prefix = spaces(25);
        for (String line : wrapText(text)) {
            // Each wrapped line gets the same 25-space indent; the breaks between lines come from
            // wrapText, and the caller adds the break after the last line.
            builder.append(prefix).append(line);
        }
    }

    private static List<String> wrapText(String text) {
        // Only sizes the list; the loop decides the real number of lines.
        final int totalLines = text.length() / 65 + 1;
        List<String> lines = new ArrayList<>(totalLines);
        int i = 0;
        int index = 0;
        // The i == 0 test makes the loop run at least once, so an empty description still yields
        // one empty line.
        for (; i == 0 || index < text.length(); i++) {
            String line = SfStringUtils.truncateOnSpace(text.substring(index), 65);
            // Advances past the line and one further character; e.g. a 60-character first line
            // moves index to 61, so the next pass starts at character 61.
            index += line.length() + 1;
            StringBuilder temp = new StringBuilder();
            temp.append(line);
            // No separator is added after the final line.
            if (index < text.length()) {
                temp.append(System.lineSeparator());
            }
            lines.add(temp.toString());
        }
        return lines;
    }


    private static String spaces(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
