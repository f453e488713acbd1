/*
 * A tree-table cell that shows a formatted diff count and can turn itself into a clickable link.
 * It becomes a link only when the count is non-zero and its row has children; clicking then hands
 * the cell's diff type and that row to the callback. Every update either sets up or clears all of
 * the link state, so a reused cell never keeps another row's handlers.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.function.BiConsumer;

import javafx.scene.Cursor;
import javafx.scene.control.TreeTableCell;
import javafx.scene.input.MouseEvent;

import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * A diff compare link cell.
 */
class DiffLinkCell extends TreeTableCell<StatRow, Number> {
	private final CrawlDiffType diffType;
	private final BiConsumer<CrawlDiffType, StatRow> onClick;

	/**
	 * Creates a DiffLinkCell.
	 * 
	 * @param diffType
	 *            the diff type
	 * @param onClick
	 *            the click listener
	 */
	public DiffLinkCell(final CrawlDiffType diffType, final BiConsumer<CrawlDiffType, StatRow> onClick) {
		this.diffType = diffType;
		this.onClick = onClick;
	}

	/* package private */ void updateCellContent(final Number item, final boolean empty) {
		// always run super implementation first
		super.updateItem(item, empty);

		// Empty cells and null values get no text and no link.
		if (empty || item == null) {
			setText(null);
			clearLink();
		} else {
			final StatRow node = getTreeTableRow().getItem();

			// A zero count or a row without children still shows the number, but as plain text.
			if (item.intValue() == 0 || node == null || !node.hasChildren()) {
				clearLink();
			} else {
				setUnderline(true);
				setHover(true);
				// The cursor is set on the whole scene, so the exit handler has to restore it.
				setOnMouseEntered((MouseEvent event) -> getScene().setCursor(Cursor.HAND));
				setOnMouseExited((MouseEvent event) -> getScene().setCursor(Cursor.DEFAULT));
				setOnMouseClicked((MouseEvent event) -> onClick.accept(diffType, node));
				setId("hyperlink-treetablecell");
			}

			setText(NumberFormat.USER.format(item));
		}
	}

	/**
	 * Undoes each property that the link branch sets, including the style id, so a cell reused for
	 * a plain row loses its link look and click handler.
	 */
	private void clearLink() {
		setUnderline(false);
		setHover(false);
		setOnMouseEntered(null);
		setOnMouseExited(null);
		setOnMouseClicked(null);
		setId(null);
	}

	@Override
	protected void updateItem(final Number item, final boolean empty) {
		// Routes the protected JavaFX callback through the package-private method, so other
		// classes in the package can drive a cell directly.
		updateCellContent(item, empty);
	}
}
