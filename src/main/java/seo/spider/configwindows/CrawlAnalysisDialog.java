/*
 * Shows a dialog that lists crawl analysis tasks as two-line checkboxes, plus an auto-analyse
 * checkbox, all bound to the CrawlAnalysisConfig of the given SpiderConfig. Each task is wrapped
 * in a Selectable whose starting state comes from the config and whose selection callback writes
 * the new state back. Edits therefore take effect at once, not on close. Without a full version
 * the controls are disabled and a licensed-users notice is shown above them.
 */
package seo.spider.configwindows;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.CrawlAnalysisConfig;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.Selectable;
import uk.co.mivotor.utils.ui.components.TwoLineCheckboxListCell;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class CrawlAnalysisDialog {
    private final SpiderConfig config;
    private final CrawlAnalysisConfig analysisConfig;
    private final ObservableList<Selectable<CrawlAnalysisTask>> items;

    private CrawlAnalysisDialog(SpiderConfig config, List<CrawlAnalysisTask> tasks) {
        this.config = config;
        this.analysisConfig = config.getCrawlAnalysisConfig();
        // peek attaches the callback as each wrapper is built. Example: with tasks [A, B] where
        // only A is enabled, items holds A selected and B not, and unticking A calls
        // setAnalysisTaskEnabled(A, false).
        this.items = tasks.stream()
            .map(task -> new Selectable<>(task, analysisConfig.isAnalysisTaskEnabled(task)))
            .peek(item -> item.setOnSelection(this::onItemSelectionChanged))
            .collect(Collectors.toCollection(FXCollections::observableArrayList));
    }

    public static void show(Window window, SpiderConfig config, List<CrawlAnalysisTask> tasks) {
        CrawlAnalysisDialog dialog = new CrawlAnalysisDialog(config, tasks);
        Dialog.show(window, "Crawl Analysis Configuration", dialog.createContent());
    }

    /**
     * item.get() returns the wrapped task, so the config is keyed by the task itself.
     */
    private void onItemSelectionChanged(Selectable<CrawlAnalysisTask> item) {
        analysisConfig.setAnalysisTaskEnabled(item.get(), item.isSelected());
    }

    private Node createContent() {
        VBox itemContent = new VBox(10f);
        Label infoLabel = new Label("Some data can only be calculated by analysing the crawl when it is paused or completed. Resuming a paused crawl will clear this data.");
        infoLabel.setWrapText(true);

        // Order on screen: the explanatory label, then the task list, then the auto-analyse box,
        // with 10 pixels between them.
        itemContent.getChildren().addAll(
            infoLabel,
            createTaskList(),
            createCheckbox(UiStrings.getConfigurationAdvancedAutoAnalyseCrawl(), analysisConfig.isAutoAnalyse(), analysisConfig::setAutoAnalyse)
        );

        BorderPane content = new BorderPane(itemContent);
        content.setPrefWidth(600);
        content.setPadding(new Insets(10));

        // Disabling itemContent disables every child. The list and checkbox stay visible but
        // cannot be changed, and the notice takes the top slot of the BorderPane.
        if (!config.isFullVersion()) {
            content.setTop(TextFlowUtils.createFromHtml(
                UiStrings.getConfigurationLicencedUsersOnly()));
            itemContent.setDisable(true);
        }

        return content;
    }

    private ListView<Selectable<CrawlAnalysisTask>> createTaskList() {
        ListView<Selectable<CrawlAnalysisTask>> taskListView = new ListView<>();
        taskListView.setId("crawl_analysis_config_task_list");
        taskListView.setItems(items);
        // Each cell shows the task name on the first line and its description on the second.
        // TOGGLE_CHECKBOX makes a click on a row toggle its box.
        taskListView.setCellFactory(
            ComponentFactory.checkboxCell(
                (d) -> d.get().getTaskName(),
                (d) -> d.get().getTaskDescription(),
                TwoLineCheckboxListCell.ClickBehaviour.TOGGLE_CHECKBOX
            )
        );
        return taskListView;
    }

    private CheckBox createCheckbox(String text, boolean isSelected, Consumer<Boolean> onSelection) {
        CheckBox checkBox = ComponentFactory.createCheckbox(text, isSelected, onSelection);
        // The id is derived from the visible label text.
        checkBox.setId(JavaFxIds.fromUserFacingString(text));
        return checkBox;
    }
}
