/*
 * Hosts a visualisation page in a JavaFX WebView and gives it the Visualisation interface.
 * registerCallback loads the page, and each time a load succeeds it sets the bridge object as
 * window.java and then runs the callback. After that, execute runs scripts on the page. Script
 * errors are logged and shown in a dialog rather than thrown.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.web.WebView;

import lombok.SneakyThrows;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;

public class WebViewVisualisation implements Visualisation {
   private static final Logger LOG = LogManager.getLogger(WebViewVisualisation.class);

   private WebView webView;
   private Object bridge;

   @SneakyThrows
   public WebViewVisualisation(Object bridge) throws WebViewNotSupportedException {
      try {
         webView = new WebView();
         this.bridge = bridge;
      } catch (LinkageError e) {
         throw new WebViewNotSupportedException();
      }
   }

   @Override
   public void load() {
      // do nothing
   }

   @Override
   public void registerCallback(String path, Callback callback) {
      // The load starts here, and the listener below waits for it to finish.
      webView.getEngine().load(path);
      webView.getEngine()
              .getLoadWorker()
              .stateProperty()
              .addListener((ChangeListener<Worker.State>) (observable,
                                                    oldValue,
                                                    newValue) -> {
                 // The bridge and callback are applied on every successful load, so a reload sets
                 // window.java again and runs the callback again.
                 if (newValue == Worker.State.SUCCEEDED) {
                    JSObject window = (JSObject) webView.getEngine().executeScript("window");
                    window.setMember("java",
                            bridge);
                    callback.call();
                 }
              });
   }

   @Override
   public Object execute(String script) {
      // Stays null when the script fails, so callers get null on a JavaScript error.
      Object value = null;
      try {
         value = webView.getEngine().executeScript(script);
      } catch (JSException e) {
         LOG.error("Javascript error " + e,
                 e);
         // The dialog is shown later through Platform.runLater rather than from inside the catch
         // block.
         Platform.runLater(() -> {
            // A WebView that is not yet in a scene has no window, so the dialog is given a null
            // owner in that case.
            ErrorDialog.showAndWait(webView.getScene() == null ? null : webView.getScene().getWindow(),
                    "Javascript error",
                    e.getLocalizedMessage());
         });
      }
      return value;
   }

   @Override
   public Node getNode() {
      return webView;
   }
}
