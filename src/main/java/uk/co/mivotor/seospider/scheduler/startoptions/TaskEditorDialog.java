/*
 * Runs the editor for creating or changing a scheduled task, made up of a general tab, a start
 * options tab and an export tab. Each tab builds its own content. On submit, every tab writes its
 * values into one shared ScheduleBuilder in tab order, and the builder then produces the task. The
 * dialog is given the AND of all tabs' validity. The export tab loads a saved configuration
 * lazily, from the seed file chosen on the start options tab.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.BooleanExpression;
import javafx.scene.Node;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import seo.spider.config.ConfigManager;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;

public class TaskEditorDialog
{
    private final List<ScheduleFormTab> tabs = new ArrayList<>();
    /**
     * Supplied by the caller. Every tab writes into this same instance before build is called.
     */
    private final ScheduleBuilder<?> taskSource;

    private TaskEditorDialog(Window owner,
                             SpiderConfig config,
                             List<ScheduledTask> currentTasks,
                             ScheduledTask initialTask,
                             List<Schedule.Interval> supportedIntervals,
                             ExportItemSource filterKeyCollection,
                             ScheduleBuilder<?> taskSource)
    {
        this.taskSource = taskSource;

        GeneralTab generalTab = new GeneralTab(currentTasks, initialTask, config, supportedIntervals);
        StartOptionsTab startOptionsTab = new StartOptionsTab(
                initialTask,
                config.getSystemConfig().getUiConfig(),
                owner);
        // The export tab gets a supplier rather than a state, so the configuration file is read
        // only when asked for, using the seed set on the start options tab at that moment.
        ExportTab exportTab = new ExportTab(
                initialTask,
                owner,
                config.getSystemConfig().getUiConfig(),
                filterKeyCollection,
                () -> loadState(config, startOptionsTab.getConfigPath()));
        // This order is both the tab order on screen and the order in which tabs write to the
        // builder.
        tabs.addAll(Arrays.asList(generalTab, startOptionsTab, exportTab));
    }

    public static Optional<ScheduledTask> showCreateDialog(Window owner,
                                                           SpiderConfig config,
                                                           List<ScheduledTask> currentTasks,
                                                           List<Schedule.Interval> supportedIntervals,
                                                           ExportItemSource filterKeyCollection,
                                                           ScheduleBuilder<?> taskSource)
    {
        // For a new task, null is passed to every tab as the initial task.
        return showDialog(
                owner,
                config,
                currentTasks,
                null,
                supportedIntervals,
                filterKeyCollection,
                taskSource);
    }

    public static Optional<ScheduledTask> showEditDialog(Window owner,
                                                         SpiderConfig config,
                                                         List<ScheduledTask> currentTasks,
                                                         ScheduledTask initialTask,
                                                         List<Schedule.Interval> supportedIntervals,
                                                         ExportItemSource filterKeyCollection,
                                                         ScheduleBuilder<?> taskSource)
    {
        // Editing needs an existing task. A null task fails here with this message instead of
        // being treated as a new task.
        Objects.requireNonNull(initialTask, "Task must not be null");
        return showDialog(
                owner,
                config,
                currentTasks,
                initialTask,
                supportedIntervals,
                filterKeyCollection,
                taskSource);
    }

    private static Optional<ScheduledTask> showDialog(Window owner,
                                                      SpiderConfig config,
                                                      List<ScheduledTask> currentTasks,
                                                      ScheduledTask initialTask,
                                                      List<Schedule.Interval> supportedIntervals,
                                                      ExportItemSource filterKeyCollection,
                                                      ScheduleBuilder<?> taskSource)
    {
        TaskEditorDialog dialog = new TaskEditorDialog(
                owner,
                config,
                currentTasks,
                initialTask,
                supportedIntervals,
                filterKeyCollection,
                taskSource);

        // submitTask is passed in to produce the result, together with the combined validity of
        // all tabs.
        return InputDialog.showAndWait(
                owner,
                initialTask == null ? "Create Task" : "Edit Task",
                dialog.createTabPane(),
                dialog::submitTask,
                dialog.validityCondition());
    }

    private Node createTabPane()
    {
        TabPane tabPane = new TabPane();
        // Tabs cannot be closed, so every tab is still in the pane when the task is submitted.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabs.stream()
                .map(ScheduleFormTab::createTab)
                .forEach(tabPane.getTabs()::add);
        return tabPane;
    }

    private ScheduledTask submitTask()
    {
        // Every tab writes into the same builder before build, so build sees the values from all
        // three tabs.
        tabs.forEach(tab -> tab.setTaskSource(taskSource));
        return taskSource.build();
    }

    private BooleanExpression validityCondition()
    {
        // orElseThrow would fire only if there were no tabs, and the constructor always adds
        // three.
        return tabs.stream()
                .map(ScheduleFormTab::validProperty)
                .reduce(BooleanExpression::and)
                .orElseThrow();
    }

    /**
     * Returns the configuration saved in the seed file. It returns a fresh default state for this
     * licence level instead when the seed is empty or the file cannot be loaded.
     */
    private SpiderConfigPersistableState loadState(SpiderConfig config, String seed)
    {
        ConfigManager configManager = new ConfigManager();

        SpiderConfigPersistableState stateSpec = new SpiderConfigPersistableState(config.isFullVersion());

        // Load only if a file was supplied
        if(!seed.isEmpty())
        {
            try
            {
                // A failure to read the file, or a saved class that cannot be found, is not
                // reported; the default state built above is returned instead.
                stateSpec = configManager.load(new File(seed));
            }
            catch(IOException | ClassNotFoundException badState)
            {
                // no-op, send default state
            }
        }

        return stateSpec;
    }

}
