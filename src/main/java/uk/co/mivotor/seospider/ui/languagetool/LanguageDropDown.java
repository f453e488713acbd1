/*
 * Builds a labelled drop-down of the language and country pairs that LanguageCapability reports,
 * sorted by display name, with the configured language preselected. Each choice is passed to the
 * caller's consumer. The getter and setter read or change the current selection, and the whole row
 * can be disabled at construction.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import seo.spider.config.LanguageToolConfig;

import uk.co.mivotor.seospider.languagetool.LanguageCapability;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

public class LanguageDropDown {

    private HBox container;
    private DropDown<LanguageOption> dropDown;

    public LanguageDropDown(String identifier, boolean shouldEnable, LanguageToolConfig languageToolConfig,
                            Consumer<LanguageOption> onSelection, String label, String toolTipText) {
        build(identifier, shouldEnable, languageToolConfig, onSelection, label, toolTipText);
    }

    public HBox getContainer() {
        return container;
    }

    public void setSelectedLanguage(LanguageOption language) {
        dropDown.setSelectedItem(language);
    }

    public LanguageOption getSelectedLanguage() {
        return dropDown.getSelectedItem();
    }

    private void build(String identifier, boolean shouldEnable, LanguageToolConfig languageToolConfig,
                       Consumer<LanguageOption> onSelection, String label, String toolTipText) {

        // Preselects the first option whose tag, built from the language and country short codes
        // with a hyphen, equals the configured language code. If none matches,
        // LanguageOption.DEFAULT is used.
        final List<LanguageOption> languageDropDownOptions = LanguageCapability.getLanguageCountryPairs();
        final LanguageOption defaultLanguage = languageDropDownOptions.stream()
                .filter(l -> l.getLanguageTag().equals(languageToolConfig.getLanguageModeData().getLanguageCode()))
                .findFirst().orElse(LanguageOption.DEFAULT);

        // Sorting uses toString, so the order follows the localized language name, with the
        // country in brackets only for options that show it. String.compareTo is case-sensitive.
        final List<LanguageOption> languageDropDownOptionsSorted = languageDropDownOptions.stream()
                .sorted((first, second) -> first.toString().compareTo(second.toString()))
                .collect(Collectors.toList());
        dropDown = new DropDown(languageDropDownOptionsSorted);
        dropDown.setId(ElementIds.languageDropdownId(identifier));
        dropDown.setSelectedItem(defaultLanguage);
        // Each selection change goes straight to the caller's consumer.
        dropDown.setOnAction(onSelection::accept);
        dropDown.setTooltip(toolTipText);

        final Label languageLabel = new Label(label);
        languageLabel.setGraphic(FontAwesomeUtils.create(FontAwesomeGlyph.LANGUAGE, FontAwesomeUtils.Size.NORMAL));
        languageLabel.setGraphicTextGap(8.0);

        container = new HBox(10.0);
        container.getChildren().addAll(
                languageLabel,
                dropDown.getNode()
        );
        container.setAlignment(Pos.CENTER);
        // Disabling the container disables both the label and the drop-down. The preselected
        // language stays visible but cannot be changed.
        container.setDisable(!shouldEnable);
    }
}
