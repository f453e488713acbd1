/*
 * Lets the user enable or disable grammar rules per language through a two-list selection view.
 * All rule ids for the chosen language go into the view, and those not marked disabled in the
 * config are moved to the target list, which therefore holds the enabled rules. A listener on the
 * target list turns each later move into an update of the config's disabled rules for the language
 * selected in the dropdown. Changing the language reloads the lists, and a status label shows the
 * name of the rule selected in either list.
 */
package seo.spider.configwindows;

import static javafx.geometry.Pos.BASELINE_LEFT;
import static uk.co.mivotor.utils.ui.components.ListSelectionView.Direction.TARGET_SOURCE;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import seo.spider.config.LanguageToolConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.languagetool.LanguageToolRules;
import uk.co.mivotor.seospider.ui.languagetool.LanguageDropDown;
import uk.co.mivotor.seospider.ui.languagetool.LanguageOption;
import uk.co.mivotor.utils.ui.components.ListSelectionView;

public class GrammarRulesConfig extends LicensedConfigPanel {

    private final LanguageToolConfig config;
    private final LanguageDropDown languageDropDown;
    private ListSelectionView<String> selectionView;
    private final Node content;
    private final LanguageToolRules rules = new LanguageToolRules();
    /**
     * Held in a field so that loadRules can remove and re-add the same listener instance.
     */
    private final ListChangeListener<? super String> targetListener = this::onTargetItemsChanged;

    GrammarRulesConfig(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);

        this.config = config.getLanguageToolConfig();
        this.languageDropDown = buildLanguageDropDown();

        // Rules are loaded before loadRules asks for rule ids. The selection view is created
        // before buildContent because the layout and the status label both use it.
        rules.load();

        selectionView = new ListSelectionView<>(TARGET_SOURCE, "Enabled", "Disabled", Function.identity());
        content = buildContent();
        loadRules(this.config.getLanguageModeData().getLanguageCode());
    }

    final Node getContent() {
        return content;
    }

    /**
     * Only activation does anything: the dropdown is reset to the language stored in the config.
     */
    void setActive(boolean active) {
        if (active) {
            languageDropDown.setSelectedLanguage(LanguageOption.parse(config.getLanguageModeData().getLanguageCode()));
        }
    }

    private Node buildContent() {
        final HBox dropdown = languageDropDown.getContainer();
        dropdown.setAlignment(BASELINE_LEFT);
        final VBox ruleTabLayout = new VBox(10, dropdown, selectionView.getUi());
        VBox.setVgrow(selectionView.getUi(), Priority.ALWAYS);

        final BorderPane content = new BorderPane();
        content.setPadding(new Insets(10));
        content.setCenter(ruleTabLayout);
        content.setBottom(buildStatusLabel());

        // Without edit rights, the lists and the status label are disabled and a licence label,
        // chosen by isLicenceRequired, is put on top.
        if (!isEditable()) {
            content.setTop(isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel());
            content.getCenter().setDisable(true);
            content.getBottom().setDisable(true);
        }

        return content;
    }

    private Node buildStatusLabel() {
        final Label status = new Label();
        // Shared by both selection listeners, so selecting in either list updates the same label;
        // a null selection, as when the selection is cleared, empties it. The rule name is looked
        // up for the dropdown's current language.
        final Consumer<String> setDescription = ruleId -> {
            if (ruleId != null) {
                status.setText(rules.getRuleName(languageDropDown.getSelectedLanguage().getLanguageTag(), ruleId));
            } else {
                status.setText("");
            }
        };

        selectionView.getSourceSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) ->
                setDescription.accept((String) newValue));
        selectionView.getTargetSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) ->
                setDescription.accept((String) newValue));

        status.setPadding(new Insets(5, 0, 0, 0));
        return status;
    }

    private LanguageDropDown buildLanguageDropDown() {
        return new LanguageDropDown(
                "spelling_grammar_config_grammar_rules_tab",
                isEditable(),
                config,
                this::onLanguageChanged,
                "Grammar Rules Language",
                "Chose the language for which the grammar rules will apply");
    }

    private void loadRules(final String languageTag) {
        // Detached while the lists are rebuilt, so clearing them and making the initial move are
        // not written back to the config as rules being disabled or enabled.
        selectionView.getTargetItems().removeListener(targetListener);
        selectionView.getTargetItems().clear();

        final List<String> ruleIds = rules.getRuleIds(languageTag);
        Collections.sort(ruleIds);

        selectionView.getSourceItems().setAll(ruleIds);
        // Example: rule ids A, B and C with B disabled for the language; all three go into the
        // source list, then A and C move to the target list.
        selectionView.moveToTarget(ruleIds.stream().filter(rule -> !config.isGrammarRuleDisabled(languageTag, rule)).toList());

        selectionView.getTargetItems().addListener(targetListener);
    }

    private void onLanguageChanged(final LanguageOption language) {
        loadRules(language.getLanguageTag());
    }

    @SuppressWarnings("unchecked")
    private void onTargetItemsChanged(final ListChangeListener.Change<? extends String> change) {
        // A sub-change that added items re-enables those rules, and one that only removed items
        // disables them. Both cases use the language currently selected in the dropdown.
        while (change.next()) {
            if (change.wasAdded()) {
                final List<String> added = (List<String>) change.getAddedSubList();
                config.removeDisabledGrammarRules(languageDropDown.getSelectedLanguage().getLanguageTag(), added);
            } else if (change.wasRemoved()) {
                final List<String> removed = (List<String>) change.getRemoved();
                config.addDisabledGrammarRules(languageDropDown.getSelectedLanguage().getLanguageTag(), removed);
            }
        }
    }
}
