/*
 * Builds the right-click menu items for the language error table. Typo rows get two word-list
 * items, and grammar rows get a disable-rules item. Every menu ends with a copy item. The word and
 * rule items act on the selection model's selected items, not on the row data passed in; the row
 * data is used only to choose which items to offer.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.ArrayList;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.languagetool.LanguageErrorType;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;

public class LanguageErrorContextMenuData<T extends LanguageErrorRowData> implements ContextMenuData<T> {
    private final SpiderConfig spiderConfig;

    public LanguageErrorContextMenuData(SpiderConfig spiderConfig) {
        this.spiderConfig = spiderConfig;
    }
    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(T rowData, TableCopyHandler tableCopyHandler, TableSelectionModel<T> selectionModel, Callback onTransientMenuDismissed) {
        List<ContextMenuItem> menuItems = new ArrayList<>();
        // Any error type other than TYPO gets the grammar items.
        if (rowData.getErrorType() == LanguageErrorType.TYPO) {
            addTypoItems(selectionModel, menuItems);
        }
        else {
            addGrammarItems(selectionModel, menuItems);
        }
        menuItems.add(new CopyContextMenuItem(tableCopyHandler));
        return menuItems;
    }

    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(List<T> rowData, TableCopyHandler tableCopyHandler, TableSelectionModel<T> selectionModel, Callback onTransientMenuDismissed) {
        List<ContextMenuItem> menuItems = new ArrayList<>();
        // A selection that mixes types gets only the copy item. An empty list passes allMatch, so
        // it gets the typo items.
        if (allTypos(rowData)) {
            addTypoItems(selectionModel, menuItems);
        }
        else if (allGrammar(rowData)) {
            addGrammarItems(selectionModel, menuItems);
        }
        menuItems.add(new CopyContextMenuItem(tableCopyHandler));
        return menuItems;
    }

    private boolean allTypos(List<T> rowData) {
        return  rowData.stream().allMatch(it -> it.getErrorType() == LanguageErrorType.TYPO);
    }
    private boolean allGrammar(List<T> rowData) {
        return rowData.stream().allMatch(it -> it.getErrorType() == LanguageErrorType.GRAMMAR);
    }

    private void addTypoItems(TableSelectionModel<T> selectionModel, List<ContextMenuItem> menuItems) {
        // The first item adds words to the LanguageTool ignore list. The second adds them to the
        // system-level ignore words config. Both take the selected items as they are when the menu
        // is built.
        menuItems.add(new AddWordsMenuItem(UiStrings.getSpellingAndGrammarContextMenuIgnoreAll(), FontAwesome.Glyph.BAN,
                spiderConfig.getLanguageToolConfig().getIgnoreWords(), selectionModel.getSelectedItems()));
        menuItems.add(new AddWordsMenuItem(UiStrings.getSpellingAndGrammarContextMenuAddToDictionary(), FontAwesome.Glyph.PLUS_SQUARE_ALT,
                spiderConfig.getSystemConfig().getIgnoreWordsConfig(), selectionModel.getSelectedItems()));
    }

    private void addGrammarItems(TableSelectionModel<T> selectionModel, List<ContextMenuItem> menuItems) {
        menuItems.add(new DisableRulesMenuItem(this.spiderConfig.getLanguageToolConfig(), selectionModel.getSelectedItems()));
    }
}
