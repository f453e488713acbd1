package seo.spider.configwindows;

import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import seo.spider.urls.ApplicationLinks;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class HelpPromptDialog {

  /**
   * Shows a message with a button that opens the help documentation in the browser.
   * @param window      parent window
   * @param helpMessage message to display
   */
  public static void show(Window window, String helpMessage) {

    ButtonType tellMeMore = new ButtonType("Tell Me More", ButtonBar.ButtonData.HELP);
    Optional<ButtonType> result = ConfirmDialog.showAndWait(window, UiStrings.getCrawlerModeRenderNotSupportedTitle(),
        helpMessage, ButtonType.OK, tellMeMore);

    if (result.isPresent()) {
      if (result.get().equals(tellMeMore)) {
        BrowserOpener.open(ApplicationLinks.getRenderingHelpUrl());
      }
    }
  }
}
