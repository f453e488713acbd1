/*
 * Keeps a large table's filtering and sorting off the FX thread and shows a progress dialog while
 * either runs. Source items feed a FilteredList, which feeds a SortedList, and the sorted list is
 * the only list the table displays. search() sets a predicate and sort() starts a column sort.
 * Each shows the dialog and registers a completion callback, which closes the dialog and updates
 * SortState. Cancelling swaps in a cancelling dialog, and the completion callback closes whichever
 * dialog is current at that point.
 */
package seo.spider.ui.sorting;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.javafx.collections.transformation.FilteredList;
import uk.co.mivotor.utils.ui.javafx.collections.transformation.SortedList;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class SortableTableView<T> extends TableView<T> {

	/**
	 * Package-visible so that SortPolicyCallback can log through it.
	 */
	static final Logger LOGGER = LogManager.getLogger(SortableTableView.class);

	private final Window parentWindow;
	private final ObservableList<T> items;
	private final FilteredList<T> filteredItems;
	/**
	 * Package-visible because SortPolicyCallback compares this list's comparator with the table's.
	 */
	final SortedList<T> sortedItems;
	private final SortState state = new SortState();
	private StopWatch stopWatch = new StopWatch();
	/**
	 * Set back to null after each finished search or sort, so the next operation gets a new dialog
	 * from getProgressDialog().
	 */
	private ProgressDialog progressDialog; // initialise lazily
	/**
	 * True from field initialisation until the end of the constructor. While it is true, sort()
	 * returns at once, so a sort reached during setup opens no dialog and touches no counters.
	 */
	private boolean initialised = true;
	private int sortDepth = 0; // depth of nested sort() calls

	private final Callback<TableView<T>, Boolean> sortPolicy = new SortPolicyCallback<>(this);

	public SortableTableView(Window parentWindow) {
		this.parentWindow = Objects.requireNonNull(parentWindow, "parentWindow was null");

		this.items = FXCollections.observableArrayList();

		// Both lists share this one thread, so filter work and sort work run one at a time, in the
		// order they were submitted. The thread ends after a minute without work and is started
		// again on the next submission, so a discarded table leaves no thread behind.
		ThreadPoolExecutor searchSortExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>(), new NamedThreadFactory("SortedFilteredList"));
		searchSortExecutor.allowCoreThreadTimeOut(true);

		this.filteredItems = new FilteredList<>(searchSortExecutor, items);
		this.sortedItems = new SortedList<>(searchSortExecutor, filteredItems, this.comparatorProperty());
		// The listener that rejects setItems is added after this call, so this is the only
		// accepted replacement of the items.
		setItems(sortedItems);

		// Set up filtering mouse event callback
		addEventFilter(MouseEvent.MOUSE_PRESSED, event -> state.setFilteringStarted());
		addEventFilter(MouseEvent.MOUSE_RELEASED, event -> state.setFilteringFinished());
		// Losing focus clears the pressed flag, so a mouse release that never reaches the table
		// cannot leave isIdle() false.
		focusedProperty().addListener(((observable, oldValue, newValue)
				-> state.updateFiltering(newValue)));

		// do not allow changing items
		itemsProperty().addListener((observable, oldValue, newValue)
				-> {
			// With assertions enabled, any later change to the items property fails here. The
			// table must keep showing sortedItems.
			assert false : "can't call setItems";
		});

		// The base TableView sort asks this policy whether sorting may go ahead. See
		// SortPolicyCallback for the check it makes.
		setSortPolicy(sortPolicy);

		initialised = false;
	}

	/**
	 * Filters the rows by predicate. Once the filter has finished, the number of rows shown is
	 * passed to itemsShownHandler.
	 */
	public void search(Predicate<? super T> predicate, IntConsumer itemsShownHandler) {
		// If it's doing the same search again, ignore
		if (Objects.equals(predicate, filteredItems.getPredicate())) {
			// If the predicate equals the current one, the current count is reported at once and
			// no dialog or timer is started.
			itemsShownHandler.accept(filteredItems.size());
			return;
		}

		Progress noPercentage = null;

		stopWatch.start();
		state.setSearchStarted();
		getProgressDialog().setTitle(UiStrings.getDialogSearchingTitle());
		getProgressDialog().setCancellable(this::onSearchCancelled);
		// Registered before setPredicate, so the callback is in place when the filter completes.
		// It captures this call's handler.
		filteredItems.setSearchFinishedCallback(() -> onSearchFinished(itemsShownHandler));
		getProgressDialog().show(new Progress("Please wait"));

		// Progress from the filter thread is rate-limited, then moved onto the FX thread with
		// Platform.runLater before it updates the dialog.
		RateLimitedMessageForwarder<Progress> onProgress = new RateLimitedMessageForwarder<>(
				progress -> Platform.runLater(() -> getProgressDialog().updateProgress(progress)), 500);
		filteredItems.setPredicate(predicate, onProgress);
	}

	/**
	 * The mutable source list. Changes made here pass through filtering and sorting into the
	 * displayed rows.
	 */
	public ObservableList<T> getSourceItems() {
		return items;
	}

	/**
	 * True only when no mouse press, sort or search is in progress.
	 */
	public boolean isIdle() {
		return state.isIdle();
	}

	/**
	 * Hiding and showing the first column forces the table to redraw. The table needs at least one
	 * column, otherwise get(0) throws.
	 */
	public void refresh() {
		getColumns().get(0).setVisible(false);
		getColumns().get(0).setVisible(true);
	}

	@Override
	public void sort() {
		if (initialised) {
			return;
		}
		// Logs the sort order, for example as "Sort on Address ASCENDING, Status Code DESCENDING".
		LOGGER.info(getSortOrder().stream()
				.map(col -> col.getText() + " " + col.getSortType())
				.collect(Collectors.joining(", ", "Sort on ", "")));

		// Example: a sort() reached while an outer sort is running takes sortDepth from 1 to 2 and
		// skips this block. The two finish callbacks then bring it to 1 and then to 0, and only
		// the second one closes the dialog.
		if (++sortDepth == 1) {
			// only set up the progress dialog for the outermost sort call
			stopWatch.start();
			state.setSortingStarted();
			getProgressDialog().setTitle(UiStrings.getDialogSortingTitle());
			getProgressDialog().setCancellable(this::onSortCancelled);
			sortedItems.setSortFinishedCallback(this::onSortFinished);
			getProgressDialog().show(new Progress("Please wait"));
		}

		// The base sort consults sortPolicy and updates the table comparator that sortedItems was
		// built with.
		super.sort();
	}

	// Called once per sort() call; only the outermost one closes the dialog
	private void onSortFinished() {
		if (--sortDepth == 0) {
			LOGGER.info("Time for sort: " + stopWatch.getResult());

			getProgressDialog().close();
			progressDialog = null;
			state.setSortingFinished();
		}
	}

	/**
	 * Cancels the sort and shows a cancelling dialog in place of the current one. sortDepth and
	 * SortState are left unchanged; only onSortFinished resets them and closes whichever dialog is
	 * then current.
	 */
	private void onSortCancelled() {
		sortedItems.cancel();
		getProgressDialog().close();
		progressDialog = new ProgressDialog(parentWindow,
				UiStrings.getDialogSortCancellingTitle());
		progressDialog.show(new Progress("Cancelling sort"));
	}

	/**
	 * Counts getItems(), which is the sorted view, so the number reported is the number of rows
	 * actually displayed after filtering.
	 */
	private void onSearchFinished(IntConsumer itemsShownHandler) {
		LOGGER.info("Time for search: " + stopWatch.getResult()
				+ ", items found " + getItems().size());
		state.setSearchFinished();
		getProgressDialog().close();
		progressDialog = null;
		itemsShownHandler.accept(getItems().size());
	}

	/**
	 * Works like onSortCancelled: the cancelling dialog stays current until onSearchFinished
	 * closes it and clears the field.
	 */
	private void onSearchCancelled() {
		filteredItems.cancel();
		getProgressDialog().close();
		progressDialog = new ProgressDialog(parentWindow,
				UiStrings.getDialogSearchCancellingTitle());
		progressDialog.show(new Progress("Cancelling search"));
	}

	/**
	 * Creates the cancellable dialog on first use after a reset. search() and sort() overwrite its
	 * title before showing it.
	 */
	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(parentWindow,
					"Sorting Column", ProgressDialog.DialogBehaviour.CANCELLABLE);
		}
		return progressDialog;
	}
}
