/*
 * Edits per-language ignore word lists in a panel with a language drop-down, a text area and a
 * Clear button. The constructor builds the selector and the text area, lays them out, then loads
 * the words for the language held in the LanguageToolConfig. Edits are written to
 * IgnoreWordsConfig for the selected language as they are typed. Clear asks for confirmation
 * before emptying both the area and the stored list. When the panel is not editable, the centre
 * and the button row are disabled and the instruction label is replaced by a licence message.
 */
package seo.spider.configwindows;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.IgnoreWordsConfig;
import seo.spider.config.LanguageToolConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.ui.languagetool.LanguageDropDown;
import uk.co.mivotor.seospider.ui.languagetool.LanguageOption;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;

abstract class IgnoreWordsPanel extends LicensedConfigPanel {
    private final LanguageToolConfig languageConfig;
    private final IgnoreWordsConfig ignoreWordsConfig;
    private final LanguageDropDown languageSelector;
    private final TextArea wordsArea;
    private final Node content;
    private final Window owner;

    IgnoreWordsPanel(final String panelId, final Window owner, final String className, IgnoreWordsConfig ignoreWordsConfig, SpiderConfig config, UIStateCoordinator stateCoordinator) {
        super(config.isFullVersion(), stateCoordinator);
        this.owner = owner;
        languageConfig = config.getLanguageToolConfig();
        this.ignoreWordsConfig = ignoreWordsConfig;
        // Created before createPane, which places its container, and before loadWords, which sets
        // its selection. isEditable already works here because the superclass constructor has
        // stored its fields.
        this.languageSelector = createLanguageSelector(panelId);

        this.wordsArea = createWordsArea();
        this.content = createPane(panelId, className);
        // Runs last because it writes to both the selector and the text area built above.
        loadWords();
    }

    final Node getContent(){
        return this.content;
    }

    /**
     * Words are reloaded only when the licence changed. Other changes leave the area as it is.
     */
    void refreshOnChange(boolean licenceChanged) {
        if (licenceChanged) {
            loadWords();
        }
    }

    private final Node createPane(final String panelId, final String className) {
        BorderPane container = new BorderPane();
        container.setPadding(new Insets(0, 0, 10, 0));

        final String label = "Add a list of words/phrases to be ignored, one per line.\n" + className;
        container.setTop(new Label(label));

        final Button clearButton = new ButtonBuilder()
                .text("Clear")
                .graphic(FontAwesome.Glyph.ERASER)
                .eventHandler(this::clearWords)
                .id(ElementIds.clearButtonId(panelId))
                .build();

                final HBox customButtons = new ButtonRowBuilder()
                        .rightButtons(clearButton)
                        .padding(new Insets(5))
                        .useEmbeddedStyle()
                        .withBorders()
                        .build();

        final HBox languageSelectorContainer = languageSelector.getContainer();
        languageSelectorContainer.setAlignment(Pos.BASELINE_LEFT);
        final VBox content = new VBox(10, languageSelectorContainer, wordsArea);
        VBox.setVgrow(wordsArea, Priority.ALWAYS);

        final BorderPane wrapper = new BorderPane();
        wrapper.setPadding(new Insets(10));
        wrapper.setTop(container);
        wrapper.setCenter(content);
        wrapper.setBottom(customButtons);

        if (!isEditable()) {
            wrapper.getCenter().setDisable(true);
            wrapper.getBottom().setDisable(true);
            // When the panel is not editable but a licence is required, the state is read-only, so
            // the read-only label is shown. Otherwise the licensed-users-only label is used.
            container.setTop(isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel());
        }
        return wrapper;
    }

    private void clearWords() {
        // Nothing happens when the area is blank or the user declines. The stored list is cleared
        // explicitly because the text listener never saves blank text.
        if (!wordsArea.getText().isBlank() &&
                ConfirmDialog.showAndWait(owner, "Confirm Clear", "Are you sure you want to clear ignore words for the selected language?")) {
            wordsArea.setText("");
            final String language = getSelectedLanguage();
            ignoreWordsConfig.clear(language);
        }
    }

    private TextArea createWordsArea() {
        TextArea wordsArea = new TextArea();
        wordsArea.setPrefWidth(200);
        wordsArea.positionCaret(0);
        // Saves on every non-blank change, including text set by showWords. Blank text is never
        // saved, so deleting words one by one leaves the last non-blank text stored.
        wordsArea.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            if (newValue != null && !newValue.isBlank()) {
                saveWords(wordsArea);
            }
        });
        wordsArea.setTextFormatter(new LineEndingFormatter());
        return wordsArea;
    }

    private void saveWords(final TextArea wordsArea) {
        final String language = getSelectedLanguage();
        // Stores the text without leading or trailing whitespace, under the tag of the language
        // currently selected.
        ignoreWordsConfig.setWordsString(language, wordsArea.getText().trim());
    }

    private LanguageDropDown createLanguageSelector(final String panelId) {
        return new LanguageDropDown(
                panelId,
            isEditable(),
                languageConfig,
                this::showWords,
                "Ignore Words Language",
                "Chose the language for which the ignore words will apply"
        );
    }

    private void loadWords() {
        // Reads the language code from the LanguageToolConfig mode data and parses it into a
        // drop-down option.
        final String language = languageConfig.getLanguageModeData().getLanguageCode();
        final LanguageOption selectedLanguage = LanguageOption.parse(language);
        // Selected before showWords, so the save triggered by the new text goes to the same
        // language.
        languageSelector.setSelectedLanguage(selectedLanguage);
        showWords(selectedLanguage);
    }

    private void showWords(final LanguageOption selectedLanguage) {
        // A null option empties the area. Empty text is blank, so it triggers no save.
        if (selectedLanguage != null) {
            wordsArea.setText(ignoreWordsConfig.getWordsString(selectedLanguage.getLanguageTag()));
        } else {
            wordsArea.setText("");
        }
    }

    private String getSelectedLanguage() {
        // Assumes the drop-down has a selection.
        return languageSelector.getSelectedLanguage().getLanguageTag();
    }

}
