/*
 * Builds a JavaFX dialog that asks for a user name and password, and passes the answer between two
 * threads. run shows the dialog modally and stores what was entered, while waitForResult parks the
 * calling thread until run has finished. The latch and the volatile result are the only state the
 * two sides share. run has to execute on the JavaFX thread and the waiting thread must be a
 * different one, since waiting on the thread that is meant to run the dialog would never return.
 */
package seo.spider.auth;

import java.net.PasswordAuthentication;
import java.util.concurrent.CountDownLatch;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import com.google.common.util.concurrent.Uninterruptibles;

/**
 * The dialog that asks for a user name and password. {@link #run()} shows it (on the JavaFX
 * thread); {@link #waitForResult()} blocks the asking thread until it is closed.
 */
public class AuthenticationDialog implements Runnable {
    private final Window owner;
    private final WebPageInfo webPageInfo;
    private final String prompt;
    private final AuthScheme authScheme;
    private final boolean forProxy;
    /**
     * Released once by run however it ends, even by an exception, after which every waitForResult
     * call returns at once.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    /**
     * Written on the JavaFX thread and read by the waiting thread, so volatile and the latch
     * together make the write visible; it stays null unless OK was pressed.
     */
    private volatile PasswordAuthentication result;

    public AuthenticationDialog(Window owner, WebPageInfo webPageInfo, String prompt, AuthScheme authScheme, boolean forProxy) {
        this.owner = owner;
        this.webPageInfo = webPageInfo;
        this.prompt = prompt;
        this.authScheme = authScheme;
        this.forProxy = forProxy;
    }

    @Override
    public void run() {
        try {
            Dialog<ButtonType> dialog = new Dialog<>();
            dialog.initOwner(owner);
            dialog.setTitle("Authentication Required");
            // UNKNOWN has an empty display name, so no suffix is added; DIGEST makes the header
            // read "...password (Digest)." followed by the prompt.
            String scheme = authScheme.getDisplayName().isEmpty() ? "" : " (" + authScheme.getDisplayName() + ")";
            dialog.setHeaderText((forProxy ? "The proxy " : "The server ") + webPageInfo.getHost()
                    + " requires a username and password" + scheme + ".\n" + prompt);
            TextField userName = new TextField();
            PasswordField password = new PasswordField();
            GridPane grid = new GridPane();
            grid.setHgap(10);
            grid.setVgap(10);
            grid.addRow(0, new Label("Username:"), userName);
            grid.addRow(1, new Label("Password:"), password);
            dialog.getDialogPane().setContent(grid);
            dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
            // showAndWait blocks until the dialog closes, and only the OK button yields
            // credentials, so Cancel or closing the window leaves result null.
            dialog.showAndWait()
                    .filter(ButtonType.OK::equals)
                    .ifPresent(ok -> result = new PasswordAuthentication(userName.getText(), password.getText().toCharArray()));
        } finally {
            // Counted down in finally so that a failure while building the dialog still frees the
            // waiting thread, which then gets null.
            closed.countDown();
        }
    }

    /**
     * @return the credentials entered, or null when the dialog was cancelled
     */
    public PasswordAuthentication waitForResult() {
        // Guava's wait ignores interrupts while blocked and sets the interrupt flag again before
        // returning.
        Uninterruptibles.awaitUninterruptibly(closed);
        return result;
    }
}
