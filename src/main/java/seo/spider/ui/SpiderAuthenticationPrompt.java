package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import seo.spider.auth.AuthRequester;
import seo.spider.auth.AuthenticationCredentialsSink;
import seo.spider.auth.AuthenticationRequestData;

/**
 * The modal prompt for the user name and password a server or proxy asks for while crawling. It
 * runs on the JavaFX thread; on OK the entered values go to the sink, on cancel nothing does.
 */
public final class SpiderAuthenticationPrompt {

    private SpiderAuthenticationPrompt() {
    }

    /**
     * @return true when the user cancelled the prompt
     */
    public static boolean show(Window window, String url, AuthenticationRequestData requestData,
                               AuthRequester requester, AuthenticationCredentialsSink sink) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.initOwner(window);
        dialog.setTitle("Authentication Required");
        dialog.setHeaderText((requester == AuthRequester.PROXY ? "The proxy " : "The server ")
                + requestData.getHost() + " requires a username and password.\n" + url);
        TextField userName = new TextField();
        PasswordField password = new PasswordField();
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.addRow(0, new Label("Username:"), userName);
        grid.addRow(1, new Label("Password:"), password);
        dialog.getDialogPane().setContent(grid);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        Optional<ButtonType> result = dialog.showAndWait().filter(ButtonType.OK::equals);
        result.ifPresent(ok -> {
            sink.setUserName(userName.getText());
            sink.setPassword(password.getText());
        });
        return result.isEmpty();
    }
}
