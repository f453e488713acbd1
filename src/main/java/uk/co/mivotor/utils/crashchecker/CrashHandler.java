/*
 * The constructor looks for the marker left by the last run, keeps its crashed flag and text, then
 * empties the marker for this run and registers its deletion at exit. While running,
 * uncaughtException either passes an error to a handler registered with addErrorHandler or appends
 * its stack trace to the marker. getKnownError later matches the saved text against the known
 * errors, so a crash report reflects only the previous run, never this one.
 */
package uk.co.mivotor.utils.crashchecker;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.shutdown.ShutdownHookManager;
import uk.co.mivotor.utils.utils.KnownError;

/**
 * Notices crashes. While the program runs a marker file exists; uncaught errors are written to
 * it, and a clean exit removes it. A marker found at start-up means the last run crashed; its
 * text tells whether the crash was a known error. Uncaught errors from code with a registered
 * handler (by class name prefix in the stack trace) go to that handler instead.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOGGER = LogManager.getLogger(CrashHandler.class);

    private final File mMarkerFile;
    private final List<KnownError> mKnownErrors;
    /**
     * LinkedHashMap keeps registration order, which findHandler tries for each stack frame; adding
     * a prefix again replaces its handler but keeps its first position.
     */
    private final Map<String, Consumer<Throwable>> mHandlers = new LinkedHashMap<>();
    private final boolean mCrashedLastRun;
    private final String mLastCrashReport;

    public CrashHandler(File markerFile, List<KnownError> knownErrors) {
        mMarkerFile = markerFile;
        // Copied, so later changes to the caller's list do not affect matching.
        mKnownErrors = new ArrayList<>(knownErrors);
        // Checked before the marker is rewritten below; rewriting first would make every start
        // look like a crash.
        mCrashedLastRun = markerFile.exists();
        String report = "";
        if (mCrashedLastRun) {
            try {
                report = Files.readString(markerFile.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // On a failed read the crash is still reported, but with an empty report to match
                // known errors against.
                LOGGER.warn("Unable to read {}: {}", markerFile, e.getMessage());
            }
        }
        mLastCrashReport = report;
        try {
            File parent = markerFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            // Writing truncates any old text, so this run's marker starts empty. A failure is only
            // logged; the marker may then be absent, and a crash of this run goes unnoticed next
            // time.
            Files.writeString(markerFile.toPath(), "", StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Unable to write {}: {}", markerFile, e.getMessage());
        }
        // The hook deletes the marker when the JVM exits normally; an exit that skips shutdown
        // hooks leaves it for the next start to find.
        ShutdownHookManager.INSTANCE.add(() -> markerFile.delete(), "CrashHandler");
    }

    public synchronized void addErrorHandler(String classNamePrefix, Consumer<Throwable> handler) {
        mHandlers.put(classNamePrefix, handler);
    }

    public boolean hasCrashedLastRun() {
        return mCrashedLastRun;
    }

    public String getLastCrashReport() {
        return mLastCrashReport;
    }

    /** The known error that explains the last crash, if any. */
    public Optional<KnownError> getKnownError() {
        return mKnownErrors.stream().filter(k -> k.matches(mLastCrashReport)).findFirst();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Consumer<Throwable> handler = findHandler(error);
        // A handled error is neither logged nor written to the marker, so it never counts as a
        // crash.
        if (handler != null) {
            handler.accept(error);
            return;
        }
        LOGGER.error("Uncaught exception in thread {}", thread.getName(), error);
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        try {
            // CREATE with APPEND keeps every uncaught error of the run and recreates a marker that
            // is missing.
            Files.writeString(mMarkerFile.toPath(), text.toString(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOGGER.warn("Unable to write {}: {}", mMarkerFile, e.getMessage());
        }
    }

    /**
     * Synchronized with addErrorHandler, so iterating the map cannot race a put.
     */
    private synchronized Consumer<Throwable> findHandler(Throwable error) {
        // Walks the cause chain from the outermost error, each trace from its top frame, and for
        // each frame the prefixes in order; the first match wins, so prefix "a.b" catches a frame
        // of class "a.b.C".
        for (Throwable t = error; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                for (Map.Entry<String, Consumer<Throwable>> entry : mHandlers.entrySet()) {
                    if (element.getClassName().startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
        }
        return null;
    }
}
