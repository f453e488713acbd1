/*
 * Gives the current process id and runs outside commands. runCommand starts the command, reads its
 * output and error streams, waits for it to exit and wraps the outcome in a ProcessResult.
 * Exceptions become failure results instead of being thrown.
 */
package uk.co.mivotor.utils.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Process helpers.
 */
public final class OSUtils {

    private OSUtils() {
    }

    public static long getPid() {
        return ProcessHandle.current().pid();
    }

    /**
     * Runs a command and waits for it: success with its output when it exits with 0, else failure
     * with its error output (or the output when that is empty).
     */
    public static ProcessResult runCommand(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).start();
            // Closing stdin tells the command that no input is coming.
            process.getOutputStream().close();
            // Error output is read on another thread while this one reads standard output, so a
            // command that fills one pipe is not stalled while the other pipe goes unread.
            CompletableFuture<String> error = CompletableFuture.supplyAsync(() -> readAll(process.getErrorStream()));
            String output = readAll(process.getInputStream());
            int exitCode = process.waitFor();
            String errorText = error.get();
            if (exitCode == 0) {
                return ProcessResult.success(output);
            }
            String message = errorText.isBlank() ? output : errorText;
            // E.g. exit code 2 with both streams blank gives "Exit code 2"; otherwise the chosen
            // text is trimmed.
            return ProcessResult.failure(message.isBlank() ? "Exit code " + exitCode : message.trim());
        } catch (IOException | ExecutionException e) {
            return ProcessResult.failure(e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
            return ProcessResult.failure("Interrupted");
        }
    }

    private static String readAll(InputStream in) {
        try (in) {
            return new String(in.readAllBytes(), Charset.defaultCharset());
        } catch (IOException e) {
            // A read failure gives empty text instead of failing the whole command.
            return "";
        }
    }
}
