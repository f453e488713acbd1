/*
 * A Visualisation that shows only a centred text message on a white background. Every page
 * operation does nothing, and execute returns null.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class EmptyGraph implements Visualisation {
   private final StackPane root;

   public EmptyGraph(String text) {
      // The placeholder is the only child, so the message is centred in whatever space the pane
      // gets.
      root = new StackPane(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
      root.setStyle("-fx-background-color:white");
   }

   @Override
   public void load() {
      // do nothing
   }

   @Override
   public void registerCallback(String path, Callback callback) {
      // do nothing
   }

   @Override
   public Object execute(String script) {
      // No page runs here, so every script gives null, which the VisStyle search methods turn into
      // 0.
      return null;
   }

   @Override
   public Node getNode() {
      return root;
   }
}
