/*
 * Builds and drives the tree table of a project's saved crawls. Group nodes are crawl entries that
 * show URL, mode, URL count and completion and can be opened; the other nodes are folders made
 * from crawl path parts. The constructor sets up columns, drag auto-scroll and keys, and
 * attachHandler must follow before clicks or Enter can act, since both call the ActionHandler.
 * reload and showCrawls hand loading to a CrawlLoader behind a progress dialog. Two roots are
 * kept, one for the unfiltered list and one for filtered results, and showCrawls swaps which one
 * is shown. addItem and removeItem keep each folder's size at the largest size among its direct
 * children.
 */
package uk.co.mivotor.ui.dbcrawls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.SortType;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.dbproject.DbProject;
import uk.co.mivotor.seospider.dbproject.ProjectPaths;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;
import uk.co.mivotor.utils.utils.Progress;

public class CrawlTable
{
	static final Logger LOGGER = LogManager.getLogger(CrawlTable.class);

	/**
	 * A drag carries only the source row's visible index under this format, and canDrop reads it
	 * back as an int.
	 */
	private static final DataFormat DRAG_FORMAT = new DataFormat("application/x-java-serialized-object");

	final TreeTableView<CrawlNode> treeTable = new TreeTableView<>();
	final CrawlListener crawlListener;
	final DbProject project;

	/**
	 * showCrawls swaps these two as the table root, so each keeps its own children between
	 * switches.
	 */
	private final TreeItem<CrawlNode> rootItem;
	private final TreeItem<CrawlNode> filteredRootItem;

	/**
	 * Unlike the other columns it is kept as a field, and createColumns gives it a descending sort
	 * type.
	 */
	TreeTableColumn<CrawlNode, Number> modifiedColumn;

	/**
	 * Stays null until attachHandler runs, and onEnterPressed calls it without a check.
	 */
	private ActionHandler actionHandler;
	private Timeline scrollTimeline = new Timeline();
	/**
	 * Fraction of the scroll bar's range added on each timeline tick; its sign is set when a drag
	 * leaves the table.
	 */
	private double scrollStep = 0.0;

	CrawlTable(CrawlListener crawlListener, DbProject project)
	{
		// Starts hidden; no method in this class makes it visible.
		treeTable.setVisible(false);

		this.crawlListener = crawlListener;
		this.project = project;

		// Both roots must exist before configure, which installs rootItem as the first root.
		this.rootItem = createRootItem();
		this.filteredRootItem = createRootItem();

		configure();
		setupAutoScroll();
		registerKeyHandler();
	}

	/**
	 * Context menu, row behaviour and selection mode all come from the handler, so clicks and
	 * Enter do nothing useful until this is called.
	 */
	void attachHandler(ActionHandler actionHandler)
	{
		this.actionHandler = actionHandler;

		installContextMenu(actionHandler);
		installRowFactory(actionHandler);
		treeTable.getSelectionModel().setSelectionMode(actionHandler.getSelectionMode());
	}

	void reload(Set<ModeFilter> modeFilters, Callback callback)
	{
		// Always loads unfiltered and collapsed into whichever root is shown. An empty filter set
		// means every mode: reload({}, cb) becomes loadCrawls("", EXPAND_NODES_FALSE, {ALL}, cb).
		loadCrawls("", ExpandNodes.EXPAND_NODES_FALSE, modeFilters.isEmpty() ? Set.of(ModeFilter.ALL) : modeFilters, callback);
	}

	TreeTableView<CrawlNode> getTable()
	{
		return treeTable;
	}

	/**
	 * The item must have a parent. Only the direct parent's size is recomputed, as the largest
	 * getSize of the children left, or 0 when none are left; for example, children of 5, 9 and 3
	 * with 9 removed leave the parent at 5. Grandparents keep their old size.
	 */
	void removeItem(TreeItem<CrawlNode> item)
	{
		final TreeItem<CrawlNode> parent = item.getParent();
		parent.getChildren().remove(item);

		// update the parent's size to the largest remaining child size
		long maxSize = 0;
		if (!parent.getChildren().isEmpty())
		{
			maxSize = parent.getChildren().stream() //
				.map(t -> t.getValue().getSize()) //
				.max(Long::compare) //
				.orElse(0L);
		}

		parent.getValue().setSize(maxSize);
	}

	void removeItems(List<TreeItem<CrawlNode>> items)
	{
		items.forEach(this::removeItem);
	}

	void addItem(TreeItem<CrawlNode> item)
	{
		// findByPath creates any missing folders, so a parent is always found for the item's path
		// parts.
		TreeItem<CrawlNode> parent = findByPath(item.getValue().getCrawlInfo().getPathParts());

		// Only the direct parent is raised: a parent at 4 gets 7 when a 7 is added, and stays at 9
		// when a 7 is added to a 9.
		if (parent.getValue().getSize() < item.getValue().getSize())
		{
			parent.getValue().setSize(item.getValue().getSize());
		}

		parent.getChildren().add(item);
	}

	void addItems(List<TreeItem<CrawlNode>> items)
	{
		items.forEach(this::addItem);
	}

	void clearSelection()
	{
		treeTable.getSelectionModel().clearSelection();
	}

	/**
	 * Walks down from the root that is currently shown and creates missing folders, so it never
	 * returns null; an empty path returns the root itself. Which tree it fills therefore depends
	 * on the last showCrawls call.
	 */
	TreeItem<CrawlNode> findByPath(List<String> crawlPath)
	{
		TreeItem<CrawlNode> item = treeTable.getRoot();

		for (int i = 0; i < crawlPath.size(); i++)
		{
			item = getOrCreateChild(item, crawlPath.get(i));
		}

		return item;
	}

	void showCrawls(String filter, Set<ModeFilter> modeFilter, Callback callback)
	{
		// The root swap replaces every row, so any earlier selection is cleared first; a non-empty
		// filter shows the filtered tree and the results load expanded.
		treeTable.getSelectionModel().clearSelection();
		treeTable.setRoot(filter.isEmpty() ? rootItem : filteredRootItem);
		loadCrawls(filter, ExpandNodes.EXPAND_NODES_TRUE, modeFilter, callback);
	}

	private TreeItem<CrawlNode> createRootItem()
	{
		// The root has an empty path and is expanded, because with showRoot off only its children
		// appear and they would stay hidden if it were collapsed.
		TreeItem<CrawlNode> root = new TreeItem<>(new CrawlNode(Collections.emptyList()));
		root.setExpanded(true);
		return root;
	}

	private void configure()
	{
		treeTable.setShowRoot(false);
		treeTable.setId("crawl_table_id");
		treeTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder(Localisation.getString("dialog.crawls.placeholder.nocrawls"), TextAlignment.LEFT));
		treeTable.setRoot(rootItem);
		createColumns();
	}

	private void installRowFactory(ActionHandler actionHandler)
	{
		// Each row gets its own handlers for double-click and for drag and drop.
		treeTable.setRowFactory(tv -> {
			TreeTableRow<CrawlNode> row = new TreeTableRow<>();

			row.setOnMouseClicked((MouseEvent event) -> {
				// Reads the table's selection rather than the clicked row's item; only a
				// double-click on a group node opens it.
				TreeItem<CrawlNode> selectedItem = getTable().getSelectionModel().getSelectedItem();

				if (event.getClickCount() == 2)
				{
					if (selectedItem != null && isGroupNode(selectedItem))
					{
						actionHandler.openSelected();
					}
				}
			});

			// A drag starts only when DragPolicy allows it, using a snapshot of the row as the
			// drag image.
			row.setOnDragDetected(event -> {
				if (DragPolicy.allows(this))
				{
					Dragboard dragboard = row.startDragAndDrop(TransferMode.MOVE);
					dragboard.setDragView(row.snapshot(null, null));
					ClipboardContent cc = new ClipboardContent();
					cc.put(DRAG_FORMAT, row.getIndex());
					dragboard.setContent(cc);
					event.consume();
				}
			});

			row.setOnDragOver(event -> {
				final Dragboard db = event.getDragboard();

				// Must check the same rules as the drop handler, so rows that would refuse a drop
				// never accept the drag.
				if (canDrop(db, row))
				{
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
					event.consume();
				}
			});

			row.setOnDragDropped(event -> {
				Dragboard db = event.getDragboard();

				if (canDrop(db, row))
				{
					// Only the destination path is passed on; which crawls move is left to
					// crawlListener and is not read from the drag payload.
					List<String> dest = getDropTarget(row).getValue().getCrawlPaths();
					UserEventLogger.logUserDragTo("1 or more crawls", String.format("dest projectPath '%s'", ProjectPaths.format(dest)));
					crawlListener.moveCrawls(dest);
					event.setDropCompleted(true);
					event.consume();
				}
			});

			return row;
		});
	}

	/**
	 * True only when the payload is present, the policy allows it, the source row differs from the
	 * target row and still exists, the target is not a group node, and the source is not already a
	 * direct child of the target. For example, dropping a crawl onto its own folder is refused,
	 * and dropping on empty space below the last row targets the root, which is refused only when
	 * the source is already at top level.
	 */
	private boolean canDrop(Dragboard db, TreeTableRow<CrawlNode> row)
	{
		boolean canDrop = false;

		if (db.hasContent(DRAG_FORMAT) && DragPolicy.allows(this))
		{
			int sourceIndex = (int) db.getContent(DRAG_FORMAT);
			TreeItem<CrawlNode> treeItemSource;

			if (row.getIndex() != sourceIndex)
			{
				treeItemSource = treeTable.getTreeItem(sourceIndex);

				if (treeItemSource != null)
				{
					TreeItem<CrawlNode> treeItemDest = getDropTarget(row);
					canDrop = !isGroupNode(treeItemDest) && !isChildOf(treeItemDest, treeItemSource);
				}
				else
				{
					LOGGER.warn("Got null source for tree item");
				}
			}
		}

		return canDrop;
	}

	private TreeItem<CrawlNode> getDropTarget(TreeTableRow<CrawlNode> row)
	{
		// Empty rows below the last item fall back to the root, so dropping there moves crawls to
		// the top level.
		TreeItem<CrawlNode> target = treeTable.getRoot();

		if (!row.isEmpty())
		{
			target = row.getTreeItem();
		}

		return target;
	}

	/**
	 * Checks the direct parent only, not deeper ancestors.
	 */
	private boolean isChildOf(TreeItem<CrawlNode> parentItem, TreeItem<CrawlNode> childItem)
	{
		return childItem.getParent() == parentItem;
	}

	private void installContextMenu(ActionHandler actionHandler)
	{
		TreeTableSelectionModel model = new TreeTableSelectionModel(treeTable);
		new TableContextMenu<>(model, new TreeTableViewCopyHandler<>(treeTable), new CrawlContextActions(model, actionHandler, crawlListener, project)).enable();
	}

	private boolean isGroupNode(TreeItem<CrawlNode> item)
	{
		return item.getValue().isGroup();
	}

	/**
	 * Only folders with at least one crawl path can be toggled by Enter; a group node is opened
	 * instead.
	 */
	private boolean isExpandable(TreeItem<CrawlNode> item)
	{
		CrawlNode itemValue = item.getValue();
		return !itemValue.isGroup() && itemValue.getCrawlPaths() != null && !itemValue.getCrawlPaths().isEmpty();
	}

	/**
	 * The URL, mode, URL count and completion columns give folders an empty string or null, so
	 * folder rows show blank cells there.
	 */
	private void createColumns()
	{
		TreeTableColumn<CrawlNode, CrawlNode> nameColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.name"));
		nameColumn.setCellValueFactory(param -> param.getValue().getValue().getNameProperty());
		nameColumn.setCellFactory(column -> new NameCell());
		treeTable.getColumns().add(nameColumn);

		TreeTableColumn<CrawlNode, String> siteUrlColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.url"));
		siteUrlColumn.setCellValueFactory(param -> new ReadOnlyStringWrapper(isGroupNode(param.getValue()) ? param.getValue().getValue().getCrawlInfo().getUrl() : ""));
		treeTable.getColumns().add(siteUrlColumn);

		TreeTableColumn<CrawlNode, String> modeColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.mode"));
		modeColumn.setCellValueFactory(param -> new ReadOnlyStringWrapper(isGroupNode(param.getValue()) ? param.getValue().getValue().getCrawlInfo().getSpiderMode().getLocalizedName() : ""));
		treeTable.getColumns().add(modeColumn);

		TreeTableColumn<CrawlNode, Number> urlsColumn = new TreeTableColumn<>(Localisation.getString("column.urls"));
		urlsColumn.setCellValueFactory(param -> isGroupNode(param.getValue()) ? new ReadOnlyLongWrapper(param.getValue().getValue().getCrawlInfo().getUrlCount()) : null);
		urlsColumn.setCellFactory(column -> new UrlCountCell<>());
		treeTable.getColumns().add(urlsColumn);

		TreeTableColumn<CrawlNode, Number> completeColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.percentcomplete"));
		completeColumn.setCellValueFactory(param -> isGroupNode(param.getValue()) ? new ReadOnlyDoubleWrapper(param.getValue().getValue().getCrawlInfo().getPercentComplete()) : null);
		completeColumn.setCellFactory(column -> new PercentCell<>());
		treeTable.getColumns().add(completeColumn);

		modifiedColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.modified"));
		modifiedColumn.setCellValueFactory(param -> param.getValue().getValue().getModifiedProperty());
		modifiedColumn.setCellFactory(column -> new ModifiedCell());
		modifiedColumn.setSortType(SortType.DESCENDING);
		treeTable.getColumns().add(modifiedColumn);

		TreeTableColumn<CrawlNode, Number> sizeColumn = new TreeTableColumn<>(Localisation.getString("crawlsdialog.column.size"));
		// Group nodes show their own total; folders show the sum of their direct children's
		// getTotalSize, which is separate from the size kept by addItem and removeItem.
		sizeColumn.setCellValueFactory(param -> isGroupNode(param.getValue()) ? new ReadOnlyLongWrapper(param.getValue().getValue().getTotalSize()) : new ReadOnlyLongWrapper(sumChildSizes(param.getValue())));
		sizeColumn.setCellFactory(column -> new SizeCell());
		treeTable.getColumns().add(sizeColumn);

		// The constrained policy fits the columns to the table width, so it never scrolls
		// sideways.
		treeTable.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		nameColumn.setMaxWidth(4.294967296E10);
		siteUrlColumn.setMaxWidth(6.0129542144E10);
		modeColumn.setMaxWidth(1.9327352832E10);
		urlsColumn.setMaxWidth(1.7179869184E10);
		completeColumn.setMaxWidth(2.147483648E10);
		modifiedColumn.setMaxWidth(4.0802189312E10);
		sizeColumn.setMaxWidth(1.2884901888E10);

		// The numeric columns are right-aligned so their digits line up.
		String rightAlignedStyle = "-fx-alignment: CENTER-RIGHT";

		urlsColumn.setStyle(rightAlignedStyle);
		completeColumn.setStyle(rightAlignedStyle);
		sizeColumn.setStyle(rightAlignedStyle);
	}

	/**
	 * Sums only one level deep; a folder with no children gives 0.
	 */
	private long sumChildSizes(TreeItem<CrawlNode> parent)
	{
		long size = 0L;

		for (TreeItem<CrawlNode> child : parent.getChildren())
		{
			size += child.getValue().getTotalSize();
		}

		return size;
	}

	private void loadCrawls(String filter, ExpandNodes expandNodes, Set<ModeFilter> modeFilter, Callback callback)
	{
		// The dialog is owned by the table's window, so the table must already be in a scene when
		// loading starts.
		ProgressDialog dialog = new ProgressDialog(treeTable.getScene().getWindow(), Localisation.getString("dialog.crawls.loading.progress.title"));
		String description = Localisation.getString("dialog.crawls.loading.progress");
		dialog.show(new Progress(description));

		// A new loader is made for each load; its progress value is converted to float for the
		// dialog, and on completion the dialog is closed before the callback runs.
		CrawlLoader loader = new CrawlLoader(this);

		loader.load(filter, expandNodes, modeFilter,
		            progress -> dialog.updateProgress(new Progress(progress.floatValue(), description)),
		            () -> {
			            dialog.close();
			            callback.call();
		            });
	}

	private TreeItem<CrawlNode> getOrCreateChild(TreeItem<CrawlNode> parent, String part)
	{
		// Only folders can match, the first by name, so a crawl and a folder with the same name
		// are kept apart.
		Optional<TreeItem<CrawlNode>> maybeChild = parent.getChildren().stream().filter(item -> !isGroupNode(item)) //
			.filter(item -> item.getValue().getName().equals(part)) //
			.findFirst();

		TreeItem<CrawlNode> child;

		if (maybeChild.isPresent())
		{
			child = maybeChild.get();
		}
		else
		{
			// A new folder's path is its parent's path plus this part, as built by pathTo.
			child = new TreeItem<>(new CrawlNode(pathTo(parent, part)));
			parent.getChildren().add(child);
		}

		// Each folder on a walked path is expanded, whatever ExpandNodes value the load was given.
		child.setExpanded(true);
		return child;
	}

	/**
	 * Collects names from nodeItem up to the root, drops the root's name, reverses them and
	 * appends thisNodePart. For "b" under "a" under the root, with part "c", it collects [b, a,
	 * root], drops the root to get [b, a], reverses to [a, b] and appends to give [a, b, c].
	 */
	private List<String> pathTo(TreeItem<CrawlNode> nodeItem, String thisNodePart)
	{
		List<String> pathParts = new ArrayList<>();
		TreeItem<CrawlNode> item = nodeItem;

		while (item != null)
		{
			pathParts.add(item.getValue().getName());
			item = item.getParent();
		}

		pathParts.remove(pathParts.size() - 1);
		Collections.reverse(pathParts);
		pathParts.add(thisNodePart);

		return pathParts;
	}

	private void setupAutoScroll()
	{
		// A cycle count of -1 is Timeline.INDEFINITE, so it ticks every 20 ms until it is stopped.
		scrollTimeline.setCycleCount(-1);
		scrollTimeline.getKeyFrames().add(new KeyFrame(Duration.millis(20), "Scroll", e -> autoScroll()));

		treeTable.setOnDragExited(event -> {
			// Leaving anywhere below the top edge, including the sides, scrolls down; leaving
			// above scrolls up. The step is one over the expanded row count: with 50 rows it is
			// 0.02 per tick, so the full range takes 50 ticks, about one second.
			if (event.getY() > 0)
			{
				scrollStep = 1.0 / treeTable.getExpandedItemCount();
			}
			else
			{
				scrollStep = -1.0 / treeTable.getExpandedItemCount();
			}

			scrollTimeline.play();
		});

		// Scrolling stops once the drag comes back over the table or the drag ends.
		treeTable.setOnDragEntered(event -> scrollTimeline.stop());
		treeTable.setOnDragDone(event -> scrollTimeline.stop());
	}

	private void registerKeyHandler()
	{
		treeTable.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
			TreeItem<CrawlNode> selectedItem = getTable().getSelectionModel().getSelectedItem();

			// Keys act only while something is selected, and handled keys are consumed so the
			// table's default handling does not also run.
			if (selectedItem != null)
			{
				if (event.getCode().equals(KeyCode.ENTER))
				{
					onEnterPressed();
					event.consume();
				}
				else if (event.getCode().equals(KeyCode.DELETE) || KeyCombinations.getDelete().match(event))
				{
					crawlListener.deleteSelected();
					event.consume();
				}
				else if (KeyCombinations.getExpandAll().match(event))
				{
					// Expanding or collapsing always starts at the root, whatever is selected.
					setExpandedRecursive(treeTable.getRoot(), ExpandNodes.EXPAND_NODES_TRUE);
					event.consume();
				}
				else if (KeyCombinations.getCollapseAll().match(event))
				{
					setExpandedRecursive(treeTable.getRoot(), ExpandNodes.EXPAND_NODES_FALSE);
					event.consume();
				}
			}
		});
	}

	private void onEnterPressed()
	{
		ObservableList<TreeItem<CrawlNode>> selected = getTable().getSelectionModel().getSelectedItems();

		// One group node opens, one expandable folder toggles, and exactly two selected items are
		// compared whatever their kind; any other count does nothing.
		if (selected.size() == 1)
		{
			TreeItem<CrawlNode> selectedItem = selected.get(0);

			if (isGroupNode(selectedItem))
			{
				actionHandler.openSelected();
			}
			else if (isExpandable(selectedItem))
			{
				selectedItem.setExpanded(!selectedItem.isExpanded());
			}
		}
		else if (selected.size() == 2)
		{
			actionHandler.compareSelected();
		}
	}

	private void autoScroll()
	{
		ScrollBar vbar = findVerticalScrollBar();

		if (vbar != null)
		{
			// The new value is clamped to the range 0 to 1.
			vbar.setValue(Math.max(Math.min(vbar.getValue() + scrollStep, 1.0), 0.0));
		}
	}

	/**
	 * Looks in the skin's scroll bars; when more than one is vertical the last wins, and null
	 * comes back when none is found.
	 */
	private ScrollBar findVerticalScrollBar()
	{
		ScrollBar result = null;

		for (Node scrollBar : treeTable.lookupAll(".scroll-bar"))
		{
			if (scrollBar instanceof ScrollBar)
			{
				ScrollBar sb = (ScrollBar) scrollBar;

				if (sb.getOrientation().equals(Orientation.VERTICAL))
				{
					result = sb;
				}
			}
		}

		return result;
	}

	void setExpandedRecursive(TreeItem<CrawlNode> treeItem, ExpandNodes expandTable)
	{
		if (treeItem != null)
		{
			// Group nodes are left as they are and their children are not visited.
			if (treeItem.getValue().isGroup())
			{
				return;
			}

			// The hidden root is never collapsed, since that would hide every row.
			if (treeItem != treeTable.getRoot())
			{
				treeItem.setExpanded(expandTable == ExpandNodes.EXPAND_NODES_TRUE);
			}

			treeItem.getChildren().forEach(item -> setExpandedRecursive(item, expandTable));
		}
	}
}
