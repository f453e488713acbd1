/*
 * Holds a font family name and a Font made from it, used to build sample labels for the font list.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class FontFamily {
   private final String name;
   private final Font font;

   public FontFamily(String name) {
      this.name = name;
      // The Font is made once, at the default size, and every label from createLabel reuses it.
      this.font = Font.font(name);
   }

   public String getName() {
      return name;
   }

   public Label createLabel() {
      Label label = new Label(name);
      label.setFont(font);
      label.setTextFill(Color.BLACK);
      return label;
   }

   @Override
   public String toString() {
      // Returns the plain name, which the combo box shows for the chosen item.
      return name;
   }
}
