/*
 * Builds a syntax-highlighted source pane with a toolbar for searching and exporting. A change to
 * the source property loads the text into the highlighter, clears the search and shows a
 * placeholder when the text is empty. Editing the query recomputes case-insensitive matches and
 * jumps to the first one. The arrows and Enter step through the matches, marking each with
 * "highlighted" after restoring the cached syntax styles.
 */
package seo.spider.ui.htmlviewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Window;
import javafx.util.Pair;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome.Glyph;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.model.TwoDimensional.Bias;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;

class SourceViewer {
	private static final Logger logger = LogManager.getLogger(SourceViewer.class);
	private final StringProperty sourceProperty;
	private final String title;
	private final Window owner;
	private final SyntaxHighlighter highlighter;
	private final CodeArea codeArea;
	private final VirtualizedScrollPane<CodeArea> scrollPane;
	private final BorderPane root;
	/**
	 * Stays null until showPlaceholder is called; while it is null, an empty source shows the
	 * empty code area.
	 */
	private Node placeholder = null;

	/**
	 * Holds the results for the current query and is replaced on every query edit; its cursor is
	 * the one the arrow buttons move.
	 */
	private MatchList matches = new MatchList();
	private TextField searchField;

	SourceViewer(StringProperty sourceProperty, String title, Window owner, String matchStyle, Supplier<String> textSupplier) {
		this.sourceProperty = sourceProperty;
		this.title = title;
		this.owner = owner;

		this.highlighter = createHighlighter(textSupplier);
		this.highlighter.setHighlightStyle(matchStyle);
		this.codeArea = this.highlighter.getArea();
		this.scrollPane = new VirtualizedScrollPane<>(codeArea);
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		// Must run before the source listener below is registered, because that listener clears
		// searchField, which createToolBar assigns.
		ToolBar sourceToolBar = createToolBar(title);

		this.root = new BorderPane();
		this.root.setTop(sourceToolBar);
		this.root.setCenter(scrollPane);

		this.sourceProperty.addListener(observable -> {
			highlighter.setText(sourceProperty.get());
			// Clearing a non-empty query fires the search listener, which drops the matches found
			// in the old text.
			this.searchField.clear();
			updatePlaceholderVisibility();
		});
		// An empty text disables the whole toolbar, including search and export.
		this.codeArea.textProperty().addListener(observable -> sourceToolBar.setDisable(codeArea.getText().isEmpty()));
	}

	public Node getNode() {
		return root;
	}

	public void showPlaceholder(String empty) {
		StackPane holder = new StackPane(PlaceholderUtils.createTextPlaceholder(empty, TextAlignment.CENTER));
		StyleUtils.setBackground(holder, Color.WHITE);
		this.placeholder = holder;
		updatePlaceholderVisibility();
	}

	/**
	 * Runs after every source change and when a placeholder is set; a null or empty source shows
	 * the placeholder only if showPlaceholder was called.
	 */
	private void updatePlaceholderVisibility() {
		if (placeholder != null && (sourceProperty.get() == null || sourceProperty.get().isEmpty())) {
			root.setCenter(placeholder);
		} else {
			root.setCenter(scrollPane);
		}
	}

	private ToolBar createToolBar(String title) {
		Label titleLabel = new Label(title);
		Label currentMatch = new Label("0");
		searchField = createSearchField(currentMatch);
		Button nextMatch = createGlyphButton(Glyph.ARROW_DOWN, "left-pill", event -> nextMatch(currentMatch));
		nextMatch.setPadding(new Insets(0));
		Button prevMatch = createGlyphButton(Glyph.ARROW_UP, "right-pill", event -> previousMatch(currentMatch));
		HBox buttonPill = new HBox(nextMatch, prevMatch);
		Button exportSource = createLabeledButton(UiStrings.getDetailsSourceExport(), Glyph.UPLOAD, event -> exportSource());

		return new ToolBar(
				titleLabel,
				Padding.createHorizontalGlue(),
				searchField,
				buttonPill,
				new Separator(Orientation.VERTICAL),
				exportSource
		);
	}

	private TextField createSearchField(Label currentMatch) {
		TextField searchField = createTableSearchField(currentMatch);
		searchField.textProperty().addListener((observable, oldValue, newValue) -> {
			logger.info("User searched for " + newValue);
			// Order matters: restoring the cached styles first removes the previous "highlighted"
			// range, then the new list is built and nextMatch moves to its first hit.
			refreshHighlights();
			this.matches = findMatches(newValue);
			nextMatch(currentMatch);
		});
		// Enter advances to the next match without searching again.
		searchField.setOnAction(event -> nextMatch(currentMatch));
		return searchField;
	}

	private static SyntaxHighlighter createHighlighter(Supplier<String> textSupplier) {
		SyntaxHighlighter highlighter = new SyntaxHighlighter(textSupplier);
		CodeArea codeArea = highlighter.getArea();
		// The menu holds only Copy, which is enabled only while the selection is non-empty.
		MenuItem copy = new MenuItem("Copy", FontAwesomeUtils.create(Glyph.COPY));
		copy.setOnAction(event -> codeArea.copy());
		copy.setDisable(true);
		codeArea.setContextMenu(new ContextMenu(copy));
		codeArea.selectionProperty().addListener((observable, oldValue, newValue) -> copy.setDisable(newValue.getLength() == 0));
		codeArea.setEditable(false);
		return highlighter;
	}

	private void nextMatch(Label label) {
		StringBuilder text = new StringBuilder();
		// The label reads "current/total", e.g. "3/10". With no next match (an empty list or the
		// last match), it shows only the total and leaves the highlight as is.
		if (matches.hasNext()) {
			refreshHighlights();
			Pair<Integer, Integer> match = matches.next();
			highlightMatch(match);
			text.append(matches.currentIndex()).append("/");
		}
		text.append(matches.size());
		label.setText(text.toString());
	}

	private void previousMatch(Label label) {
		StringBuilder text = new StringBuilder();
		// Mirrors nextMatch; previous() cannot go before the first match, so at the first match
		// the label shows only the total.
		if (matches.hasPrevious()) {
			refreshHighlights();
			Pair<Integer, Integer> match = matches.previous();
			highlightMatch(match);
			text.append(matches.currentIndex()).append("/");
		}
		text.append(matches.size());
		label.setText(text.toString());
	}

	private void highlightMatch(Pair<Integer, Integer> match) {
		int start = match.getKey();
		int end = match.getValue();
		// Replaces the syntax style classes in this range; refreshHighlights restores them before
		// the next match is marked.
		codeArea.setStyleClass(start, end, "highlighted");
		codeArea.requestFollowCaret();
		// If the caret's column lies left of the match start's column, the caret moves to the
		// match end, otherwise to its start; requestFollowCaret scrolls the view to it.
		if (codeArea.getCaretColumn() < codeArea.offsetToPosition(start, Bias.Backward).getMinor()) {
			codeArea.moveTo(end);
		} else {
			codeArea.moveTo(start);
		}
	}

	private void refreshHighlights() {
		highlighter.reapplyStyles();
	}

	private MatchList findMatches(String searchString) {
		MatchList matches = new MatchList();
		// An empty query yields no matches, so the counter shows "0".
		if (!searchString.isEmpty()) {
			// Pattern.quote makes the query literal, so "." or "(" match themselves; offsets refer
			// to the area's displayed text.
			Matcher matcher = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE).matcher(codeArea.getText());
			while (matcher.find()) {
				matches.add(new Pair<>(matcher.start(), matcher.end()));
			}
		}
		return matches;
	}

	private void exportSource() {
		UserEventLogger.logUserClick("export source html");
		CheckedFileChooser fileChooser = CheckedFileChooserFactory.create();
		fileChooser.getExtensionFilters().clear();
		fileChooser.getExtensionFilters().add(new ExtensionFilter("HTML files", "*.html"));
		// For example, the title "Page Source" suggests "page_source"; the filter offers *.html.
		fileChooser.setInitialFileName(title.toLowerCase().replaceAll(" ", "_"));
		File dstFile = fileChooser.showSaveDialog(owner);
		// Null when the dialog is cancelled, and nothing is written then.
		if (dstFile != null) {
			logger.info("Destination file: " + dstFile);
			try (FileOutputStream fileOutputStream = new FileOutputStream(dstFile)) {
				// Writes the source property's value as UTF-8; try-with-resources closes the
				// stream even when the write fails.
				IOUtils.write(sourceProperty.get(), fileOutputStream, StandardCharsets.UTF_8);
			} catch (IOException e) {
				logger.error("Failed to export data" + e, e);
				ErrorDialog.showAndWait(owner, "File Save Failed",
						"Failed to save page source. " + e);
			}
		}
	}

	private Button createGlyphButton(Glyph glyph, String styleClass, EventHandler<ActionEvent> event) {
		return createStyledButton("", glyph, styleClass, event);
	}

	private Button createLabeledButton(String string, Glyph glyph, EventHandler<ActionEvent> event) {
		return createStyledButton(string, glyph, null, event);
	}

	private Button createStyledButton(String text, Glyph glyph, String styleClass,
									  EventHandler<ActionEvent> event) {
		Button button = new Button(text, FontAwesomeUtils.create(glyph));
		if (styleClass != null && !styleClass.isEmpty()) {
			button.getStyleClass().add(styleClass);
		}
		button.setOnAction(event);
		button.setPrefHeight(27);
		return button;
	}

	private static TextField createTableSearchField(Label currentMatch) {
		SearchTableField searchField = new SearchTableField();
		searchField.setId("html_viewer_search_field");
		TextField textField = searchField.getTextField();
		textField.setPrefWidth(250);
		// Places the counter label to the right of the field; callers get only the inner TextField
		// and attach their listeners to it.
		searchField.addElementToRight(currentMatch, 0, true);
		return textField;
	}

	/**
	 * Only the highlighter's next style computation reads this list, and it must be set before
	 * text arrives, since building match spans reads it.
	 */
	void setHighlights(MatchList matchList) {
		highlighter.setMatches(matchList);
	}
}
