package uk.co.mivotor.ui.visualisations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FilenameUtils;

public class HtmlChartInliner {
    private String basePath;
    private String chartScript;

    /**
     * Read the input HTML, write the output HTML, inlining all linked-to file resources (JS and CSS).
     * For each file to inline, replace its html link tag with the whole file's contents, including
     * content type tags.
     *
     * @param outFileName       The file path to write the new file to.
     * @param inFileName        The path to the html file loadable in this package's resources.
     * @param callback          The javascript snippet to call chart.run(callback) with.
     * @param configuration     The javascript snippet to call chart.configuration(configuration) with.
     * @param chartScript       The chart script written between the configuration and run calls.
     */
    void inlineResources(final String outFileName, final String inFileName, final String callback, final String configuration, final String chartScript) throws IOException {
        basePath = parentDirectory(inFileName);
        this.chartScript = chartScript;
        try (
                InputStream inputStream = this.getClass().getResourceAsStream(inFileName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFileName), StandardCharsets.UTF_8))
        ) {
            String line = reader.readLine();
            while (line != null) {
                processLine(line, callback, configuration, writer);
                line = reader.readLine();
            }
        }
    }

    /**
     * Get the parent directory for inFileName. This is used to locate the inlined resources.
     */
    private static String parentDirectory(final String inFileName) {
        int index = inFileName.lastIndexOf('/');
        return index > -1 ? inFileName.substring(0, index) : inFileName;
    }

    private void processLine(final String currentLine, final String callback, final String configuration, final BufferedWriter writer) throws IOException {
        boolean found = tryInlineStylesheet(currentLine, writer);
        if (!found) {
            found = tryInlineScript(currentLine, writer);
        }

        if (!found) {
            // If we get here there's nothing to inline. Just append the line.
            if (currentLine.contains("</html>")) {
                // We should run the chart at this point.
                writeChartScript(callback, configuration, writer);
            }
            writeLine(currentLine, writer);
        }
    }

    private void writeChartScript(final String callback, final String configuration, final BufferedWriter writer) throws IOException {
        writeLine("<script>", writer);
        writeLine("chart.configuration(" + configuration + ");", writer);
        writeLine(chartScript, writer);
        writeLine("chart.run(" + callback + ");", writer);
        writeLine("</script>", writer);
    }

    /**
     * Find if the currently processed line is a stylesheet. If it is, get the path of the referred style sheet
     * and replace the link tag with the whole file's contents.
     *
     * @return true if the line's an inlined style sheet. False otherwise.
     */
    private boolean tryInlineStylesheet(final String inLine, final BufferedWriter writer) throws IOException {
        return inlineFile(extractStylesheetHref(inLine), "style", writer);
    }

    /**
     * Find if the currently processed line is a script. If it is, get the path of the referred script file
     * and replace the script tag referencing it with the whole file's contents.
     *
     * @return true if the line's an inlined script. False otherwise.
     */
    private boolean tryInlineScript(final String inLine, final BufferedWriter writer) throws IOException {
        return inlineFile(extractScriptSrc(inLine), "script", writer);
    }

    /**
     * Write all lines of the inlined file out, wrapped in a `style` or `script` tag.
     *
     * @param inFile    Path to inline in this jar's resources.
     * @param tag       The tag to wrap the inlined file's contents in.
     * @param writer    Where to write out to.
     * @return          True if anything was actually inlined.
     */
    private boolean inlineFile(final String inFile, final String tag, final BufferedWriter writer) throws IOException {
        boolean found = false;

        if (inFile != null) {
            found = true;
            final String resolvedPath = resolvePath(inFile);
            try (InputStream inputStream = this.getClass().getResourceAsStream(resolvedPath);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                writeLine("<" + tag + ">", writer);
                String line = reader.readLine();
                while (line != null) {
                    writeLine(line, writer);
                    line = reader.readLine();
                }
                writeLine("</" + tag + ">", writer);
            }
        }

        return found;
    }

    private String resolvePath(final String resourceName) {
        return FilenameUtils.concat(basePath, resourceName).replace('\\', '/');
    }

    /**
     * Extract the path of the linked stylesheet from its link tag.
     *
     * @param input The html line to process.
     * @return      The path of the stylesheet or null.
     */
    private String extractStylesheetHref(final String input) {
        String href = null;
        if (input.contains("<link rel=\"stylesheet\"")) {
            href = input.substring(input.indexOf("href=") + 6, input.length() - 2); // -2 to remove '">' char sequence from the tag
        }
        return href;
    }

    /**
     * Extract the path of the script file from its script tag.
     *
     * @param input The html line to process.
     * @return      The path of the script file or null.
     */
    private String extractScriptSrc(final String input) {
        String src = null;
        if (input.contains("<script")) {
            src = input.substring(input.indexOf('"') + 1, input.lastIndexOf('"'));
        }
        return src;
    }

    private void writeLine(final String line, final BufferedWriter writer) throws IOException {
        writer.write(line);
        writer.newLine();
    }
}
