/*
 * Builds a four-tab window and shows it through Dialog.show. The first tab is built here from two
 * LanguageToolConfig flags. The other three come from GrammarRulesConfig, an IgnoreWordsPanel
 * holding the per-crawl ignore words, and GlobalIgnoreWordsConfig. All of them are handed the same
 * SpiderConfig and the stateCoordinator inherited from LicensedConfigPanel. Only the rules page is
 * told when its tab gains or loses selection.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.config.LanguageToolConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

/**
 * The Spelling &amp; Grammar window: which checks run, the grammar rules per language, the ignore
 * words of this crawl and the dictionary shared by all crawls.
 */
public class SpellingGrammarDialog extends LicensedConfigPanel {

    private final Window owner;
    private final SpiderConfig config;

    /**
     * The licence flag comes from config.isFullVersion(). The coordinator passed here becomes the
     * stateCoordinator that buildContent hands to every page.
     */
    private SpellingGrammarDialog(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.owner = owner;
        this.config = config;
    }

    public static void show(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        final SpellingGrammarDialog dialog = new SpellingGrammarDialog(owner, config, coordinator);
        Dialog.show(owner, UiStrings.getSpellingAndGrammar(), dialog.buildContent());
    }

    private Node buildContent() {
        final GrammarRulesConfig rules = new GrammarRulesConfig(config, stateCoordinator);
        // The trailing braces make an anonymous subclass of IgnoreWordsPanel. The list it edits is
        // the LanguageToolConfig's own ignore words, which belong to this crawl.
        final IgnoreWordsPanel ignoreWords = new IgnoreWordsPanel("spelling_grammar_config_ignore_tab", owner,
                "These ignore words will be applied to this crawl only.",
                config.getLanguageToolConfig().getIgnoreWords(), config, stateCoordinator) {
        };
        final GlobalIgnoreWordsConfig dictionary = new GlobalIgnoreWordsConfig(owner, config, stateCoordinator);

        final TabPane tabPane = new TabPane();
        // Tabs cannot be closed, so all four pages stay reachable while the window is open.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabPane.getTabs().add(createTab(UiStrings.getSpellingAndGrammar(), buildChecksPane()));
        final Tab rulesTab = createTab("Rules", rules.getContent());
        tabPane.getTabs().add(rulesTab);
        tabPane.getTabs().add(createTab(UiStrings.getConfigurationSpellCheckIgnoreWords(), ignoreWords.getContent()));
        tabPane.getTabs().add(createTab(UiStrings.getConfigurationSpellCheckDictionary(), dictionary.getContent()));
        // The listener is added after the tab is in place and does not fire for the current state.
        // So setActive is first called when the rules tab is selected, and called with false when
        // another tab is chosen.
        rulesTab.selectedProperty().addListener((observable, oldValue, selected) -> rules.setActive(selected));
        tabPane.setPrefSize(650, 500);
        return tabPane;
    }

    private Node buildChecksPane() {
        final LanguageToolConfig languageConfig = config.getLanguageToolConfig();
        // The checkboxes go into the pane that createLicenceBanner returns. Each setter is a
        // method reference, so every toggle writes to LanguageToolConfig at once.
        final Pane pane = createLicenceBanner();
        pane.setPadding(new Insets(10));
        pane.getChildren().addAll(
                createCheckBox(UiStrings.getConfigurationSpiderSpellCheck(), UiStrings.getConfigurationSpiderSpellCheckTooltip(),
                        languageConfig.isSpellCheckEnabled(), languageConfig::setSpellCheckEnabled),
                createCheckBox(UiStrings.getConfigurationSpiderGrammarCheck(), UiStrings.getConfigurationSpiderGrammarCheckTooltip(),
                        languageConfig.isGrammarCheckEnabled(), languageConfig::setGrammarCheckEnabled));
        return pane;
    }

    private static Tab createTab(final String title, final Node content) {
        final Tab tab = new Tab(title, content);
        // The id is derived from the visible title, so changing a title string also changes the
        // tab's id.
        tab.setId(JavaFxIds.fromUserFacingString(title));
        return tab;
    }
}
