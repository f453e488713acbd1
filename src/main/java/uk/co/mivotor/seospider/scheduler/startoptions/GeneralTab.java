/*
 * Builds the General tab of the scheduler form, where a task's name, project name, description,
 * first run date/time and repeat interval are edited and then written into a ScheduleBuilder. The
 * constructor sets up the controls, binds validators that need the edited task to accept its own
 * current name, then loads the task or the defaults for a new one. The layout is built only when
 * createTab is called, and the project name row appears only in database storage mode, although
 * setTaskSource writes the project name in every mode.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.TimePicker;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;
import uk.co.mivotor.utils.utils.LocalDateUtils;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Part of the scheduler dialog where a {@link ScheduledTask}'s general settings can be edited.
 */
class GeneralTab extends ScheduleFormTab {

    /**
     * Characters rejected in both the task name and the project name.
     */
    private static final List<Character> invalidChars = Arrays.asList('\\', '/', '.', ':', '*', '?', '\'', '<', '>', '|');
    /**
     * Used only to collect existing task names for the uniqueness check.
     */
    private final List<ScheduledTask> tasks;

    private final ValidatedTextField nameField = new ValidatedTextField();
    private final ValidatedTextField projectNameField = new ValidatedTextField();
    private final TextArea descriptionArea = new TextArea();
    private final DatePicker datePicker = ComponentFactory.createDatePicker(LocalDate.now());
    /**
     * Defaults to five minutes from now on today's date; at 23:58 the picker shows 00:03 while the
     * date picker still shows today.
     */
    private final TimePicker timePicker = new TimePicker(LocalTime.now().plus(5L, ChronoUnit.MINUTES));
    private final DropDown<Schedule.Interval> intervalDropDown;
    private final SpiderConfig config;

    public GeneralTab(List<ScheduledTask> existingTasks, ScheduledTask task, SpiderConfig config, List<Schedule.Interval> intervals) {
        this.tasks = existingTasks;
        this.config = config;

        nameField.setId("scheduler_task_name");
        projectNameField.setId("scheduler_project_name");

        descriptionArea.setId("scheduler_task_description");

        datePicker.setId("scheduler_date_picker");
        intervalDropDown = new DropDown<>(intervals, Translatable::getLocalizedName);
        intervalDropDown.setTooltip(UiStrings.getSchedulerGeneralIntervalTooltip());
        intervalDropDown.selectFirst();
        intervalDropDown.setId("scheduler_interval_picker");

        descriptionArea.setPrefHeight(50);

        addValidators(task);
        loadTask(task);
    }

    private void loadTask(ScheduledTask task) {
        if (task != null) {
            nameField.setText(task.getName());
            projectNameField.setText(task.getProjectName());
            descriptionArea.setText(task.getDescription());
            Schedule schedule = task.getSchedule();
            // The stored start time is converted to a local date-time and split between the date
            // and time pickers.
            LocalDateTime dateTime = LocalDateUtils.toLocalDateTime(schedule.getStartTime());
            datePicker.setValue(dateTime.toLocalDate());
            timePicker.setValue(dateTime.toLocalTime());
            intervalDropDown.setSelectedItem(schedule.getInterval());
        } else {
            nameField.setText("New Task");
            // Selecting the default text means the first keystroke replaces it.
            nameField.selectAll();
            projectNameField.setText("");
        }
        // Deferred because the field is not yet part of any scene while the constructor runs; the
        // layout is built later in createTab.
        Platform.runLater(nameField::requestFocus);
    }

    @Override
    public Tab createTab() {
        return new Tab("General", createLayout());
    }

    @Override
    public void setTaskSource(ScheduleBuilder<?> taskBuilder) {
        taskBuilder
                .setName(nameField.getText())
                .setProjectName(projectNameField.getText())
                .setDescription(descriptionArea.getText())
                .setSchedule(buildSchedule());
    }

    private void addValidators(ScheduledTask task) {
        // Names of all existing tasks, including the one being edited if it is in the list.
        List<String> taskNames = tasks.stream().map(ScheduledTask::getName).collect(Collectors.toList());
        Validators.Validator unique;
        if (task == null) {
            unique = Validators.stringNotIn(taskNames);
        } else {
            // Keeping the task's own name passes through stringEquals; e.g. with tasks "A" and
            // "B", editing "A" accepts "A" and a new "C" but rejects "B".
            unique = Validators.combineOr(Validators.stringEquals(task.getName()), Validators.stringNotIn(taskNames));
        }
        bindValidator(nameField, Validators.combineAnd(Validators.required(),
                                                           Validators.stringNotContain(invalidChars),
                                                           unique));
        // The project name is optional, so it is checked only for forbidden characters.
        bindValidator(projectNameField, Validators.stringNotContain(invalidChars));
    }

    private Node createLayout() {
        GridPane pane = createGrid();

        int row = 0;
        pane.add(new Label("Name"), 0, row);
        // Spans three columns to line up with the date, time and interval controls in the last
        // row.
        pane.add(nameField.getNode(), 1, row, 3, 1);

        // Outside database storage mode the row is skipped and the following rows move up.
        if (config.getSystemConfig().getStorageConfig().getMode() == CrawlerStorageMode.DB) {
            row++;
            pane.add(new Label("Project Name"), 0, row);
            pane.add(projectNameField.getNode(), 1, row, 3, 1);
        }

        row++;
        pane.add(new Label("Description"), 0, row);
        pane.add(descriptionArea, 1, row, 3, 1);

        row++;
        pane.add(new Label("Date/Time"), 0, row);
        pane.add(datePicker, 1, row);
        pane.add(timePicker.getNode(), 2, row);
        pane.add(intervalDropDown.getNode(), 3, row);

        alignBaseline(pane);
        return pane;
    }

    private Schedule buildSchedule() {
        // Joins the picked date and time and interprets them in the system default time zone to
        // get the instant of the first run.
        Instant time = datePicker.getValue().atTime(timePicker.getTime()).atZone(ZoneId.systemDefault()).toInstant();
        return new Schedule(time, intervalDropDown.getSelectedItem());
    }

}
