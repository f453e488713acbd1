/*
 * Describes why a background operation was stopped, as a display name, a flag saying whether it
 * counts as a user cancellation, and a message. Two fixed instances cover user cancellation and
 * the undefined case. The two factories build reasons that are not cancellable, with a message the
 * caller supplies. memoryMessage and diskMessage return ready-made message texts that a caller can
 * pass to those factories.
 */
package uk.co.mivotor.seospider.upgrade;

public class CancelReason {

    public static final CancelReason CANCELLED = new CancelReason("User cancelled",
        true, "User cancelled");

    public static final CancelReason UNDEFINED = new CancelReason("Undefined",
        false, "Undefined");

    private final String name;
    private final boolean cancellable;
    private final String message;

    /**
     * Private, so instances come only from the two constants and the two factories.
     */
    private CancelReason(String name, boolean cancellable, String message) {
        this.name = name;
        this.cancellable = cancellable;
        this.message = message;
    }

    public static CancelReason lowMemory(String message) {
        return new CancelReason("Low Memory", false, message);
    }

    public static CancelReason highDiskUsage(String message) {
        return new CancelReason("High disk usage", false, message);
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The text holds HTML line breaks and a link built from the memory help URL, so it only reads
     * as intended where it is rendered as HTML.
     */
    public static String memoryMessage() {
        return String.format("You don't have enough memory allocated to perform this action.<br/><br/>" +
            "Please <a href='%s'>allocate more memory</a> and try again.", seo.spider.urls.ApplicationLinks.getMemoryHelpUrl());
    }

    public static String diskMessage() {
        return
            "You don't have enough disk space to complete this action.<br /><br />"
                + "Please free some disk space to continue.";
    }

}
