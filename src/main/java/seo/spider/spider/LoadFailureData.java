/*
 * Carries the reason a project load failed, for display and for recovery decisions. It is either
 * given a ready reason, or it builds one from the file's version and the exception. Only an
 * EOFException or StreamCorruptedException counts as recoverable.
 */
package seo.spider.spider;

import java.io.EOFException;
import java.io.StreamCorruptedException;
import java.util.Optional;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class LoadFailureData {

    
    private final String reason;
    private final SoftwareVersion softwareVersion;
    private final Exception exception;
    
    public LoadFailureData(String reason) {
        softwareVersion = null;
        exception = null;
        this.reason = reason;
    }
    
    /**
     * The exception must be non-null, because buildReason calls its toString. softwareVersion may
     * be null, in which case only the exception text is used.
     */
    public LoadFailureData(SoftwareVersion softwareVersion, Exception exception) {
        this.softwareVersion = softwareVersion;
        this.exception = exception;
        this.reason = buildReason();
    }
    
    public String getReason() {
        return reason;
    }

    /**
     * A reason-only instance has no exception, so it is never recoverable.
     */
    public boolean isRecoverable() {
        return exception != null && isTruncationException(exception);
    }
    
    
    @Override
    public String toString() {
        return "LoadFailureData [mReason=" + reason + ", mSoftwareVersion=" + softwareVersion + ", mException="
            + exception + "]";
    }
    
    
    private static boolean isTruncationException(Exception e) {
        return e instanceof EOFException 
                || e instanceof StreamCorruptedException;
    }

    /**
     * With version V, the text is "Unable to load file from V.", a blank line, then the friendly
     * exception text. For a pre-release V it adds a further blank line and the unsupported-version
     * note. With no version, only the exception text remains.
     */
    private String buildReason() {
        final StringBuilder sb = new StringBuilder();
        
        final Optional<SoftwareVersion> optVersion = Optional.ofNullable(softwareVersion);
        
        optVersion.ifPresent((version) -> {
            sb.append("Unable to load file from ");
            sb.append(version);
            sb.append(".\n\n");
        });
        
        sb.append(toFriendlyMessage(exception.toString()));
        
        optVersion.ifPresent((version) -> {
           if (version.isPreReleaseBuild()) {
               sb.append(".\n\n");
               sb.append("Please note: Loading of pre released versions is unsupported.");
           }
        });
        
        
        return sb.toString();
    }

    /**
     * The match ignores case, so any exception text containing "No such file" is replaced whole by
     * the missing-file message. All other text passes through unchanged.
     */
    private String toFriendlyMessage(String userMessage) {
        String message = userMessage;
        if (userMessage.toLowerCase().contains("no such file")) {
            message = "Project file cannot be loaded as file does not exist.";
        }
        
        return message;
    }




}
