/*
 * Renders one language error as a clickable text node inside a styled container. A click reports a
 * table row for the error through the supplied callback and marks the highlight as selected. A
 * right click also opens a shared context menu that can add the shown word to either of two ignore
 * lists. The container's style id switches between a typo or grammar squiggle look and a selected
 * look through applyStyle and select.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.Arrays;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

import seo.spider.config.IgnoreWordsConfig;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.languagetool.LanguageErrorType;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.ComponentFactory;

class ErrorHighlight {

    /**
     * Every highlight shares this one menu, and each right click empties it and refills it with
     * items bound to the highlight that was clicked.
     */
    private static final ContextMenu contextMenu = new ContextMenu();

    private final UrlRecord spiderUrl;
    private final SpiderConfig config;
    private final Text text;
    private final LanguageError error;
    private final Consumer<LanguageErrorTableRow> onClick;
    private final StackPane container = new StackPane();

    ErrorHighlight(UrlRecord spiderUrl, SpiderConfig config, LanguageError error,
                   Consumer<LanguageErrorTableRow> onClick) {
        this.spiderUrl = spiderUrl;
        this.config = config;
        // The text is whitespace-normalized before display. The menu items later add this
        // normalized form to the word lists.
        text = createText(StringUtils.normalizeSpace(error.getText(this.spiderUrl)));
        Tooltip.install(text, ComponentFactory.createTooltip(error.getError()));
        this.error = error;
        this.onClick = onClick;
        container.getChildren().add(text);
        applyStyle();
    }

    Node getNode() {
        return container;
    }

    void select() {
        container.setId("sf-selected-highlight");
        text.setId("sf-selected-highlight-text");
    }

    void unselect() {
        applyStyle();
    }

    private Text createText(String string) {
        Text text = new Text(string);
        text.getStyleClass().add("sf-selected-highlight-text");
        // The handler reads onClick when a click happens, not when it is installed, so the
        // constructor can assign that field after this call.
        text.setOnMouseClicked(t -> onMouseClicked(t));
        text.setFont(Font.font("Arial", 14));
        return text;
    }

    /**
     * The callback runs first, the menu opens only for a secondary-button click, and select runs
     * last, so the selected ids are the state this click leaves behind.
     */
    private void onMouseClicked(MouseEvent event) {
        onClick.accept(new LanguageErrorTableRow(spiderUrl, error));

        if (event.getButton() == MouseButton.SECONDARY) {
            showContextMenu(event);
        }

        select();
    }

    /**
     * A menu already showing, possibly for another highlight, is hidden before its items are
     * replaced. It is then shown at the click's screen position.
     */
    private void showContextMenu(MouseEvent event) {
        if (contextMenu.isShowing()) {
            contextMenu.hide();
        }

        contextMenu.getItems().clear();
        // "Ignore all" writes to the language-tool config's ignore list, while "add to dictionary"
        // writes to the system config's list. Both add the same word under the same language tag.
        MenuItem ignoreAll = createMenuItem(UiStrings.getSpellingAndGrammarContextMenuIgnoreAll(),
                config.getLanguageToolConfig().getIgnoreWords());
        MenuItem addToDictionary = createMenuItem(UiStrings.getSpellingAndGrammarContextMenuAddToDictionary(),
                config.getSystemConfig().getIgnoreWordsConfig());
        contextMenu.getItems().addAll(ignoreAll, addToDictionary);
        contextMenu.show(text, event.getScreenX(), event.getScreenY());
    }

    private MenuItem createMenuItem(String name, IgnoreWordsConfig ignoreConfig) {
        MenuItem menuItem = new MenuItem(name);
        // The language tag is looked up from the store when the item is chosen, not when the menu
        // is built.
        menuItem.setOnAction(t -> ignoreConfig.addWords(LanguageErrorStore.loadLanguageInfo(spiderUrl).getLanguageTag(),
                Arrays.asList(text.getText())));
        return menuItem;
    }

    /**
     * Restores the unselected look. The container's id depends on whether the error is a typo or
     * another kind.
     */
    private void applyStyle() {
        text.setId("sf-unselected-highlight-text");
        if (error.getErrorType() == LanguageErrorType.TYPO) {
            container.setId("sf-typo-squiggles");
        } else {
            container.setId("sf-grammar-squiggles");
        }
    }
}
