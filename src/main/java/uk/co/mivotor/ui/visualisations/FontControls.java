/*
 * Builds the Font row of a visualisation's settings panel: a drop-down of installed font families
 * and independent bold and italic toggles. Every user change is logged, written to the
 * configuration and sent to the chart at once through the shared VisStyle. The returned ConfigRow
 * also carries a callback that moves the widgets to a new configuration. The family list is read
 * once per class load and shared by all instances.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

import org.controlsfx.control.SegmentedButton;

import uk.co.mivotor.ui.visualisations.config.VisConfiguration;
import uk.co.mivotor.utils.logging.UserEventLogger;

class FontControls<C extends VisConfiguration> {
   /**
    * Built once when the class loads, keyed by family name, so configuration.getFont() can be
    * looked up straight from a stored name.
    */
   private static final Map<String, FontFamily> fonts = loadFontFamilies();
   private final VisStyle chart;

   FontControls(VisStyle chart) {
      this.chart = chart;
   }

   /**
    * The drop-down items are sorted by name, because the map itself has no order. The selection is
    * found by looking up the configuration's font name in the shared map.
    */
   protected ConfigRow<C> createFontControls(VisConfiguration configuration) {
      List<FontFamily> families = new ArrayList<>(fonts.values());
      families.sort(Comparator.comparing(FontFamily::getName));
      ComboBox<FontFamily> fontNameWidget = new ComboBox<>();
      fontNameWidget.getItems().addAll(families);
      fontNameWidget.getSelectionModel().select(fonts.get(configuration.getFont()));
      fontNameWidget.setVisibleRowCount(20);
      fontNameWidget.setOnAction(a -> {
         // Guards against a null value, so a cleared selection is never written to the
         // configuration or the chart.
         if (fontNameWidget.getValue() != null) {
            UserEventLogger.logUserClick("font " + fontNameWidget.getValue().getName());
            configuration.setFont(fontNameWidget.getValue().getName());
            chart.setFont(fontNameWidget.getValue());
         }
      });
      // Each row draws its family name in that family's own typeface.
      fontNameWidget.setCellFactory(a -> new FontListCell(this));
      SegmentedButton buttonSegment = createStyleButtons(configuration);
      HBox fontBox = new HBox(5, fontNameWidget, buttonSegment);
      return new ConfigRow<>(Arrays.asList(new Label("Font"), fontBox), newConfig -> {
         // The refresh callback reads the toggles by position, 0 for bold and 1 for italic, so it
         // relies on the order createStyleButtons adds them.
         fontNameWidget.getSelectionModel().select(fonts.get(newConfig.getFont()));
         buttonSegment.getButtons().get(0).setSelected(newConfig.getFontWeight() == WordCloudFontWeight.BOLD);
         buttonSegment.getButtons().get(1).setSelected(newConfig.getFontStyle() == WordCloudFontStyle.ITALIC);
      });
   }

   private SegmentedButton createStyleButtons(VisConfiguration configuration) {
      final int fontPt = 14;

      // bold
      ToggleButton boldButton = new ToggleButton("B");
      // The initial toggle state comes from the configuration, so the button agrees with what the
      // chart already shows.
      boldButton.setSelected(configuration.getFontWeight() == WordCloudFontWeight.BOLD);
      boldButton.setOnAction(a -> {
         // An unpressed button maps back to NORMAL, so each click switches between exactly two
         // weights.
         WordCloudFontWeight weight = boldButton.isSelected() ? WordCloudFontWeight.BOLD : WordCloudFontWeight.NORMAL;
         UserEventLogger.logUserClick("font weight " + weight);
         configuration.setFontWeight(weight);
         chart.setFontWeight(weight);
      });
      boldButton.setFont(Font.font("Arial", FontWeight.BOLD, fontPt));

      // italic
      ToggleButton italicButton = new ToggleButton("I");
      italicButton.setSelected(configuration.getFontStyle() == WordCloudFontStyle.ITALIC);
      italicButton.setOnAction(a -> {
         WordCloudFontStyle style = italicButton.isSelected() ? WordCloudFontStyle.ITALIC : WordCloudFontStyle.NORMAL;
         UserEventLogger.logUserClick("font style " + style);
         configuration.setFontStyle(style);
         chart.setFontStyle(style);
      });
      italicButton.setFont(Font.font("Arial", FontWeight.BOLD, FontPosture.ITALIC, fontPt));

      // place buttons in segment
      SegmentedButton buttonSegment = new SegmentedButton(boldButton, italicButton);
      // A SegmentedButton puts its buttons in one toggle group by default, which makes them
      // exclude each other. Clearing the group lets bold and italic be on together.
      buttonSegment.setToggleGroup(null);

      return buttonSegment;
   }

   private static Map<String, FontFamily> loadFontFamilies() {
      Map<String, FontFamily> result = new HashMap<>();
      for (String family : Font.getFamilies()) {
         // Family names starting with a dot are left out of the list.
         if (!family.startsWith(".")) {
            result.put(family, new FontFamily(family));
         }
      }
      return result;
   }
}
