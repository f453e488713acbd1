/*
 * Adds drag-and-drop reordering to the tabs of a CustomisableTabPane. install decorates each
 * current tab and, through a list listener, each tab added later. Decorating moves the tab text
 * into a Label graphic that carries the drag handlers. A drop reorders the tab list and the
 * context menu items, stores the new position through the tab visibility store, then notifies
 * position listeners.
 */
package uk.co.mivotor.ui.customisabletabs;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.collections.ListChangeListener.Change;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import seo.spider.ui.TabListener;

import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;
import uk.co.mivotor.utils.utils.ListUtils;

/**
 * The TabPane 'component' responsible for implementing tab drag & drop.
 *
 */
final class TabDragController implements TabListener
{
	private final CustomisableTabPane tabPane;
	private final ContextMenu contextMenu;

	// keeps track of where the dragged tab was and is
	private TabMoveTracker dragState;

	/** the theme */
	private SpiderTheme theme = null;
	/** the DataFormat used to store the tab drag data */
	private static final DataFormat dataFormat =
			new DataFormat("sf_tab_data");

	private TabDragController(CustomisableTabPane tabPane) {
		this.tabPane = tabPane;
		contextMenu = tabPane.getContextMenu();
	}

	static void install(CustomisableTabPane tabPane,
						Consumer<TabListener> themeBinder) {
		TabDragController instance = new TabDragController(tabPane);
		instance.bindTabs();
		// The theme binder delivers onThemeChanged calls; the drag snapshot reads theme, which
		// starts null, so a theme must arrive before the first drag.
		themeBinder.accept(instance);
	}

	static String getTabTitle(Tab tab) {
		// Decorated tabs have null text and keep their title in the Label graphic, so the title is
		// read from there.
		if (tab.getGraphic() instanceof Label && tab.getText() == null) {
			return ((Label) tab.getGraphic()).getText();
		}
		return tab.getText();
	}

	//
	// theme
	//

	@Override
	public void onThemeChanged(SpiderThemeOption newTheme) {
		theme = newTheme.getTheme();
	}

	//
	// internal
	//

	private void bindTabs() {
		tabPane.getTabList().forEach(this::decorateTab);
		tabPane.getTabList().addListener(this::onTabsChanged);
	}

	private void onTabsChanged(Change<? extends Tab> change) {
		while (change.next()) {
			// Permutations are skipped because the permuted tabs keep their graphics and handlers.
			if (!change.wasPermutated()) {
				change.getRemoved().forEach(this::undecorateTab);
				change.getAddedSubList().forEach(this::decorateTab);
			}
		}
	}

	private void decorateTab(Tab tab) {
		// A tab that is already decorated has null text, so it keeps its existing Label; a
		// removed-then-added tab just gets its handlers reattached.
		if (tab.getText() != null && !tab.getText().isEmpty()) {
			tab.setGraphic(new Label(tab.getText()));
			tab.setText(null);
		}

		Node node = tab.getGraphic();
		node.setOnDragDetected(e -> {
			Dragboard db = node.startDragAndDrop(TransferMode.MOVE);
			SnapshotParameters sp = new SnapshotParameters();
			sp.setFill(theme.getBackgroundColor());
			WritableImage image = node.snapshot(sp, null);

			db.setDragView(image);
			db.setDragViewOffsetY(-image.getHeight());

			final Map<DataFormat, Object> content = new HashMap<>();
			// The drop handler reads the tab from dragState, not from this content.
			content.put(dataFormat, Integer.toString(tab.hashCode()));
			db.setContent(content);

			dragState = new TabMoveTracker(tab, contextMenu);
			dragState.setStartIndex(tabPane.getTabList().indexOf(tab));
		});
		node.setOnDragOver(e -> {
			// Only a drag started by this controller is accepted, and only over a different tab's
			// graphic, so a tab cannot be dropped on itself.
			if (dragState!=null &&
					dragState.getTab().getGraphic()!=node) {
				e.acceptTransferModes(TransferMode.MOVE);
			}
		});
		node.setOnDragDropped(e -> {
			if (dragState!=null &&
					dragState.getTab().getGraphic()!=node) {
				dragState.setEndIndex(tabPane.getTabList().indexOf(tab));
				final TabMoveBase swap = dragState.createSwap();
				// The tab list takes the swap form of the move, while the context menu items and
				// the visibility store take the plain move form.
				moveInList(tabPane.getTabList(), swap);
				final TabMoveBase move = dragState.createMove();
				moveInList(contextMenu.getItems(), move);
				tabPane.getTabVisibility().moveTab(getTabTitle(dragState.getTab()), move.getEndIndex());

				tabPane.getPositionListeners().forEach(l -> l.tabMoved(swap.getStartIndex(), swap.getEndIndex()));
			}
		});
		node.setOnDragDone(e -> {
			// Runs after every drag, whether or not the drop succeeded, so a later drag-over
			// without a new drag detection is refused.
			dragState = null;
		});
	}

	private void undecorateTab(Tab tab) {
		tab.getGraphic().setOnDragDetected(null);
		tab.getGraphic().setOnDragOver(null);
		tab.getGraphic().setOnDragDropped(null);
		tab.getGraphic().setOnDragDone(null);
	}

	private void moveInList(ObservableList<?> list, TabMoveBase move) {
		ListUtils.moveItem(list, move.getStartIndex(), move.getEndIndex());
	}
}
