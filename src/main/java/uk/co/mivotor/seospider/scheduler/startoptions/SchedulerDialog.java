/*
 * Shows the scheduled tasks in a searchable list and lets the user add, edit or remove them
 * through a platform scheduler. Every action puts up a spinner and hands the work to the
 * scheduler, which reports back through the TaskListener methods here. Each callback updates the
 * tasks list and swaps the spinner back for the list. The list view reads tasks through a
 * FilteredList whose predicate follows the search field, and the edit and delete buttons follow
 * the selection.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.MemoryTaskScheduler;
import uk.co.mivotor.seospider.scheduler.TaskListener;
import uk.co.mivotor.seospider.scheduler.TaskScheduler;
import uk.co.mivotor.seospider.scheduler.UiTaskListener;
import uk.co.mivotor.seospider.scheduler.UnsupportedScheduler;
import uk.co.mivotor.seospider.scheduler.cron.CronScheduler;
import uk.co.mivotor.seospider.scheduler.launchd.LaunchdScheduler;
import uk.co.mivotor.seospider.scheduler.windows.WindowsScheduler;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.GuiTests;

public class SchedulerDialog implements TaskListener
{
    private static final Logger LOGGER = LogManager.getLogger(SchedulerDialog.class);

    /**
     * Holds either the loading spinner or the task list; showLoading and showTaskList swap between
     * them.
     */
    private final BorderPane contentPane = new BorderPane();
    /**
     * The source list for the dialog. Only the listener callbacks change it, and filteredTasks and
     * the list view reflect those changes.
     */
    private final ObservableList<ScheduledTask> tasks = FXCollections.observableArrayList();
    private final FilteredList<ScheduledTask> filteredTasks = new FilteredList<>(tasks);

    private final TaskScheduler scheduler;
    private final Window owner;
    private final SpiderConfig config;
    private final ExportItemSource filterCollector;

    private final Button addButton;
    private final Button editButton;
    private final Button deleteButton;
    private final ListView<ScheduledTask> taskList;
    private final TextField searchField;

    private SchedulerDialog(Window owner, SpiderConfig config, ExportItemSource filterCollector)
    {
        this.owner = owner;
        this.config =  config;
        this.filterCollector = filterCollector;

        addButton = new ButtonBuilder()
                .text(UtilsKeys.buttonAdd())
                .graphic(Glyph.PLUS)
                .eventHandler((Callback) this::onAddClicked)
                .isGrowing()
                .build();

        // Edit and delete start disabled; the selection listener in createTaskList enables them.
        editButton = new ButtonBuilder()
                .text(UtilsKeys.buttonEdit())
                .graphic(Glyph.EDIT)
                .eventHandler((Callback) this::onEditClicked)
                .isGrowing()
                .disabled()
                .build();

        deleteButton = new ButtonBuilder()
                .text(UtilsKeys.buttonDelete())
                .graphic(Glyph.TRASH)
                .eventHandler((Callback) this::onDeleteClicked)
                .isGrowing()
                .isDangerous()
                .disabled()
                .build();

        taskList = createTaskList();
        searchField = createSearchField();
        // Created last. The callbacks it may send use taskList, searchField and the buttons, which
        // are already set by this point.
        scheduler = createScheduler();
    }

    public static void show(Window parent, SpiderConfig config, ExportItemSource filterCollector)
    {
        // Each opening makes a new dialog and a new scheduler, so the task list starts empty and
        // is filled by the scheduler's callbacks.
        Dialog.show(parent, "Scheduling", new SchedulerDialog(parent, config, filterCollector).buildContent());
    }

    @Override
    public void tasksLoaded(List<ScheduledTask> result)
    {
        // Replaces the whole list rather than appending to it. Each task is logged with a
        // one-based position, for example "Task 2 of 3".
        LOGGER.info("Received " + result.size() + " scheduled tasks");
        for(int i = 0; i < result.size(); i++)
        {
            LOGGER.info("Task " + (i + 1) + " of " + result.size() + ": " + System.lineSeparator() + result.get(i));
        }
        tasks.setAll(result);
        showTaskList();
    }

    @Override
    public void taskAdded(ScheduledTask result)
    {
        // The new task is appended at the end, and it shows only if it matches the current search
        // text.
        LOGGER.info("Scheduled task added " + result);
        tasks.add(result);
        showTaskList();
    }

    @Override
    public void tasksRemoved(List<ScheduledTask> removed)
    {
        LOGGER.info("Scheduled tasks deleted " + removed);
        // removeAll drops every element equal to any of the removed tasks, including duplicates.
        tasks.removeAll(removed);
        showTaskList();
    }

    @Override
    public void taskUpdated(ScheduledTask oldTask, ScheduledTask newTask)
    {
        LOGGER.info("Scheduled task edited " + oldTask + " -> " + newTask);

        // Replacing in place keeps the task's position. If equals cannot find the old task,
        // indexOf gives -1 and set throws IndexOutOfBoundsException.
        int oldTaskIndex = tasks.indexOf(oldTask);
        tasks.set(oldTaskIndex, newTask);
        showTaskList();
    }

    @Override
    public void onError(String error)
    {
        LOGGER.info("Scheduled task operation failed " + error);
        // Blocks until the warning is dismissed. The list is then restored, so the controls work
        // again even though the operation failed.
        WarningDialog.showAndWait(owner, "Error", error);
        showTaskList();
    }

    private TaskScheduler createScheduler()
    {
        // Test runs are checked first, so they never reach an operating-system scheduler. An
        // operating system that matches none of these keeps UnsupportedScheduler, which gets this
        // dialog directly rather than through UiTaskListener.
        TaskScheduler result = new UnsupportedScheduler(this);
        if(GuiTests.areRunning())
        {
            result = MemoryTaskScheduler.create(new UiTaskListener(this));
        }
        else if(SystemUtils.IS_OS_MAC)
        {
            result = LaunchdScheduler.create(new UiTaskListener(this));
        }
        else if(SystemUtils.IS_OS_WINDOWS)
        {
            result = WindowsScheduler.create(new UiTaskListener(this));
        }
        else if(SystemUtils.IS_OS_LINUX)
        {
            result = CronScheduler.create(new UiTaskListener(this));
        }
        return result;
    }

    private Node buildContent()
    {
        // The spinner stays up until a listener callback calls showTaskList.
        showLoading("Loading Tasks...");
        scheduler.loadTasks();

        VBox taskPanel = new VBox(5.0, searchField, contentPane);
        VBox.setVgrow(contentPane, Priority.ALWAYS);

        BorderPane content = new BorderPane();
        content.setPadding(new Insets(10.0));
        content.setPrefSize(600.0, 400.0);
        content.setCenter(taskPanel);
        content.setRight(createButtonBar());

        // In a non-full version, the licence notice appears above the panel and everything below
        // it is disabled.
        if(!config.isFullVersion())
        {
            TextFlow disabled = TextFlowUtils.createFromHtml(UiStrings.getConfigurationLicencedUsersOnly());
            disabled.setPadding(new Insets(0, 0, 10.0, 0));
            content.setTop(disabled);
            // Disable everything except the text flow
            content.getCenter().setDisable(true);
            content.getRight().setDisable(true);
        }

        return content;
    }

    private TextField createSearchField()
    {
        TextField search = TextFields.createClearableTextField();
        search.setId("scheduler_search_field");
        search.setPromptText(UtilsKeys.searchPlaceholder());
        search.textProperty().addListener((observable, oldValue, newValue) ->
        {
            LOGGER.info("User searched [" + newValue + "]");
            // Matches task names as a case-insensitive substring. Empty text matches every task,
            // since every string contains the empty string. Each change to the text is logged.
            filteredTasks.setPredicate(task -> task.getName().toLowerCase().contains(newValue.toLowerCase()));
        });
        return search;
    }

    private Node createButtonBar()
    {
        VBox buttonLayout = new VBox(10.0);
        buttonLayout.setPadding(new Insets(0, 0, 0, 10));
        buttonLayout.setPrefWidth(100.0);
        buttonLayout.getChildren().addAll(addButton, editButton, deleteButton);
        return buttonLayout;
    }

    private void onAddClicked()
    {
        UserEventLogger.logUserClick("SchedulerUI -> Add");

        // The editor gets a copy of the current tasks, so later callbacks do not change what it
        // sees, plus a fresh builder from the scheduler. The spinner appears only when a task
        // comes back; an empty result changes nothing.
        TaskEditorDialog.showCreateDialog(owner, config, List.copyOf(tasks), scheduler.getIntervals(), filterCollector, scheduler.createBuilder())
                .ifPresent(toAdd ->
                           {
                               showLoading("Adding Task...");
                               scheduler.addTask(toAdd);
                           });
    }

    private void onEditClicked()
    {
        // The edit button is enabled only when exactly one task is selected, so this is that task.
        ScheduledTask toEdit = taskList.getSelectionModel().getSelectedItem();

        UserEventLogger.logUserClick("SchedulerUI -> Edit. Task: [" + toEdit + "]");

        TaskEditorDialog.showEditDialog(owner, config, List.copyOf(tasks), toEdit, scheduler.getIntervals(), filterCollector, scheduler.createBuilder())
                .ifPresent(editSpec ->
                           {
                               showLoading("Editing Task...");
                               scheduler.updateTask(toEdit, editSpec);
                           });
    }

    private void onDeleteClicked()
    {
        // Copied so that the list logged and passed on stays fixed even if the selection changes
        // afterwards.
        List<ScheduledTask> toDelete = List.copyOf(taskList.getSelectionModel().getSelectedItems());
        UserEventLogger.logUserClick("SchedulerUI -> Delete. Tasks: " + toDelete);
        showLoading("Deleting Tasks...");
        scheduler.deleteTasks(toDelete);
    }

    private ListView<ScheduledTask> createTaskList()
    {
        ListView<ScheduledTask> taskList = new ListView<>(filteredTasks);
        taskList.setId("scheduler_task_list");
        taskList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        taskList.setCellFactory(ComponentFactory.twoLineListCell(ScheduledTask::getName, ScheduledTask::getDescription));
        // With two tasks selected, for example, edit is disabled and delete is enabled. With none
        // selected, both are disabled.
        taskList.getSelectionModel().getSelectedItems().addListener((ListChangeListener<ScheduledTask>) c ->
        {
            editButton.setDisable(c.getList().size() != 1);
            deleteButton.setDisable(c.getList().isEmpty());
        });
        taskList.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Scheduled Tasks", TextAlignment.CENTER));
        return taskList;
    }

    /**
     * Passing false here disables the list, the search field and all the buttons while work is in
     * progress.
     */
    private void showLoading(String message)
    {

        setControlsDisabled(false);

        StackPane loadingBox = new StackPane(PlaceholderUtils.createSpinner(message));
        StyleUtils.setBackground(loadingBox, Color.WHITE);
        StyleUtils.addBorder(loadingBox, new BorderWidths(1.0));

        contentPane.setCenter(loadingBox);
    }

    private void showTaskList()
    {
        // Passing true re-enables the controls, and edit and delete follow the current selection
        // again.
        setControlsDisabled(true);
        contentPane.setCenter(taskList);
    }

    /**
     * True enables the list, search field and add button; false disables them. Edit is enabled
     * only when the flag is true and exactly one task is selected. Delete is enabled only when it
     * is true and at least one task is selected, which matches the selection listener.
     */
    private void setControlsDisabled(boolean disable)
    {
        taskList.setDisable(!disable);
        addButton.setDisable(!disable);
        searchField.setDisable(!disable);
        editButton.setDisable(!(disable && taskList.getSelectionModel().getSelectedItems().size() == 1));
        deleteButton.setDisable(!(disable && !taskList.getSelectionModel().getSelectedItems().isEmpty()));
    }

}
