/*
 * Reading returns the first -Xmx line found across the files in list order, converted to
 * megabytes. Writing drops every -Xmx line from each file, appends one new line in megabytes and
 * rewrites the file. Missing files and their directories are created on write.
 */
package uk.co.mivotor.utils.memorymanager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the heap size as a "-Xmx" line in launcher option files (one option a line); other
 * lines are kept as they are.
 */
abstract class JvmOptionsFileMemoryManager implements MemoryManager {

    /**
     * Matches a trimmed line such as -Xmx2g or -Xmx512M, where the unit letter is optional.
     */
    private static final Pattern XMX = Pattern.compile("^-Xmx(\\d+)([kKmMgG]?)\\s*$");

    private final List<File> mFiles;

    JvmOptionsFileMemoryManager(List<File> files) {
        mFiles = files;
    }

    @Override
    public OptionalInt getMaxMemoryMB() throws IOException {
        for (File file : mFiles) {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Matcher m = XMX.matcher(line.trim());
                    if (m.matches()) {
                        // The first match wins, even if later files hold a different value.
                        return OptionalInt.of(toMegabytes(Long.parseLong(m.group(1)), m.group(2)));
                    }
                }
            }
        }
        return OptionalInt.empty();
    }

    private static int toMegabytes(long value, String unit) {
        // For example, 2g gives 2048, 512m gives 512, 524288k gives 512, and a bare byte count of
        // 1073741824 gives 1024. The divisions truncate.
        return switch (unit.toLowerCase()) {
            case "g" -> (int) (value * 1024);
            case "m" -> (int) value;
            case "k" -> (int) (value / 1024);
            default -> (int) (value / (1024 * 1024));
        };
    }

    @Override
    public void setMaxMemoryMB(int megabytes) throws IOException {
        for (File file : mFiles) {
            List<String> lines = new ArrayList<>();
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!XMX.matcher(line.trim()).matches()) {
                        lines.add(line);
                    }
                }
            }
            // The value is always written in m, so a file that held 2g reads back as 2048
            // afterwards.
            lines.add("-Xmx" + megabytes + "m");
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            // Files.write replaces the whole file and ends every line with the line separator.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
    }
}
