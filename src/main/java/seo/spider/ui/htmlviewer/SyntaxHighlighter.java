/*
 * Owns a CodeArea and colours its HTML in the background. Once plain-text edits pause for 5 ms,
 * the stylesheet is reloaded, and a single worker thread computes spans from a text snapshot. The
 * spans cover tags, attributes and comments found by regex, overlaid with the match ranges in
 * highlightStyle. Successful results are cached and applied from offset 0; failures are only
 * logged.
 */
package seo.spider.ui.htmlviewer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.concurrent.Task;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class SyntaxHighlighter {
	private static final Logger logger = LogManager.getLogger(SyntaxHighlighter.class);
	/**
	 * The lookahead lets a tag or comment match only when more characters and a line break follow
	 * within a bounded distance, so markup near the end of the text or ahead of an overlong line
	 * can stay unstyled.
	 */
	private static final Pattern tagPattern = Pattern.compile(
			"(?<TAG>(?<OPENBRACKET><[/!]?)\\h*(?<TAGNAME>\\w+)(?<ATTRIBUTES>[^<>]*)\\h*(?<CLOSEBRACKET>/?>))(?=.[^\\n]{0,1024}\\n)"
					+ "|(?<COMMENT><!--.*?-->)(?=.[^\\n]{0,1024}\\n)",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern attributePattern = Pattern.compile(
			"(?<ANAME>[a-zA-Z-]+)\\h*(?<EQUALS>=)\\h*(?<AVALUE>[\"']?[^\"']*[\"']?)",
			Pattern.CASE_INSENSITIVE);
	private final ExecutorService executor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory("HTML Syntax Highlighter"));
	private final CodeArea area;
	/**
	 * Its value is used as a stylesheet, loaded here and reloaded before each highlight pass.
	 */
	private final Supplier<String> textSupplier;
	private String stylesheet;
	/**
	 * Holds the last applied spans; it is null after setText and while a new computation is
	 * pending, and then reapplyStyles does nothing.
	 */
	private StyleSpans<Collection<String>> styleSpans = null;
	/**
	 * Null until setMatches is called; computeStyleSpans dereferences it, so without a list every
	 * highlight task fails and the failure is only logged.
	 */
	private MatchList matches = null;
	private String highlightStyle = "";

	SyntaxHighlighter(Supplier<String> textSupplier) {
		this.textSupplier = textSupplier;
		this.area = new CodeArea();
		this.stylesheet = textSupplier.get();
		this.area.getStylesheets().add(stylesheet);
		this.area.setParagraphGraphicFactory(LineNumberFactory.get(area));
		this.area.plainTextChanges()
				.successionEnds(Duration.ofMillis(5))
				.supplyTask(this::createHighlightTask)
				.awaitLatest(area.richChanges())
				.filterMap(t -> {
					if (t.isSuccess()) {
						return Optional.of(t.get());
					} else {
						logger.warn("Exception during syntax highlighting: " + t.getFailure(), t.getFailure());
						return Optional.empty();
					}
				}).subscribe(this::applyStyleSpans);
	}

	public void setText(String text) {
		// Clearing and then replacing the text triggers the highlight pipeline; dropping the cache
		// means spans for the old text are never reapplied.
		area.clear();
		area.replaceText(text);
		area.showParagraphAtTop(0);
		styleSpans = null;
	}

	public CodeArea getArea() {
		return area;
	}

	public void reapplyStyles() {
		if (styleSpans != null) {
			applyStyleSpans(styleSpans);
		}
	}

	private Task<StyleSpans<Collection<String>>> createHighlightTask() {
		area.getStylesheets().remove(stylesheet);
		stylesheet = textSupplier.get();
		area.getStylesheets().add(stylesheet);
		this.styleSpans = null;
		// The text is captured before submitting, so the worker computes offsets against one fixed
		// snapshot.
		String text = area.getText();
		Task<StyleSpans<Collection<String>>> task = createTask(() -> computeStyleSpans(text));
		executor.execute(task);
		return task;
	}

	private StyleSpans<Collection<String>> computeStyleSpans(String text) {
		Matcher matcher = tagPattern.matcher(text);
		// Every character gets exactly one span: the gap before each match is unstyled, and each
		// match is split into pieces that add up to its length.
		int lastEnd = 0;
		StyleSpansBuilder<Collection<String>> spansBuilder = new StyleSpansBuilder<>();
		while (matcher.find()) {
			addUnstyledSpan(spansBuilder, lastEnd, matcher.start());
			if (matcher.group("COMMENT") != null) {
				addStyledSpan(spansBuilder, "comment", matcher.start(), matcher.end());
			} else {
				if (matcher.group("TAG") != null) {
					// Splits a tag into the bracket through the tag name, then the attributes,
					// then the rest through the closing bracket; "<a href=x>" gives "<a", "
					// href=x" and ">".
					addStyledSpan(spansBuilder, "tag-mark", matcher.start("OPENBRACKET"), matcher.end("TAGNAME"));
					String attributes = matcher.group("ATTRIBUTES");
					if (!attributes.isEmpty()) {
						addAttributeSpans(spansBuilder, attributes);
					}
					addStyledSpan(spansBuilder, "tag-mark", matcher.end("ATTRIBUTES"), matcher.end("CLOSEBRACKET"));
				}
			}
			lastEnd = matcher.end();
		}
		addUnstyledSpan(spansBuilder, lastEnd, text.length());
		// Where both apply, match style classes are listed before syntax classes.
		return spansBuilder.create().overlay(buildMatchSpans(this.matches, this.highlightStyle, text.length()),
				(styles, matchStyles) -> {
					Collection<String> ret = new ArrayList<>();
					ret.addAll(matchStyles);
					ret.addAll(styles);
					return ret;
				});
	}

	private static StyleSpans<Collection<String>> buildMatchSpans(MatchList matches, String matchStyle, int length) {
		int lastEnd = 0;
		StyleSpansBuilder<Collection<String>> matchSpansBuilder = new StyleSpansBuilder<>();
		// Ranges must be ascending, non-overlapping and within length. Resetting before and after
		// makes the walk see every range and leaves the cursor before the first range.
		matches.reset();
		while (matches.hasNext()) {
			Pair<Integer, Integer> next = matches.next();
			addUnstyledSpan(matchSpansBuilder, lastEnd, next.getKey());
			// For example, length 10 with range (2,4) gives unstyled 2, styled 2 and unstyled 6.
			addStyledSpan(matchSpansBuilder, matchStyle, next.getKey(), next.getValue());
			lastEnd = next.getValue();
		}
		addUnstyledSpan(matchSpansBuilder, lastEnd, length);
		matches.reset();
		return matchSpansBuilder.create();
	}

	private void addAttributeSpans(StyleSpansBuilder<Collection<String>> spansBuilder, String attributes) {
		// Offsets here are relative to the attribute string, which works because only span lengths
		// are added to the builder.
		int lastEnd = 0;
		Matcher matcher = attributePattern.matcher(attributes);
		while (matcher.find()) {
			addUnstyledSpan(spansBuilder, lastEnd, matcher.start());
			addStyledSpan(spansBuilder, "attribute-name", matcher.start("ANAME"), matcher.end("ANAME"));
			addStyledSpan(spansBuilder, "tag-mark", matcher.end("ANAME"), matcher.end("EQUALS"));
			String attributeName = matcher.group("ANAME");
			String styleClass;
			if ("href".equalsIgnoreCase(attributeName) || "src".equalsIgnoreCase(attributeName)) {
				styleClass = "link";
			} else {
				styleClass = "attribute-value";
			}
			addStyledSpan(spansBuilder, styleClass, matcher.end("EQUALS"), matcher.end("AVALUE"));
			lastEnd = matcher.end();
		}
		addUnstyledSpan(spansBuilder, lastEnd, attributes.length());
	}

	private void applyStyleSpans(StyleSpans<Collection<String>> stringCollectionStyleSpans) {
		this.styleSpans = stringCollectionStyleSpans;
		area.setStyleSpans(0, stringCollectionStyleSpans);
	}

	private static void addUnstyledSpan(StyleSpansBuilder<Collection<String>> spansBuilder, int start, int end) {
		spansBuilder.add(Collections.emptyList(), end - start);
	}

	private static void addStyledSpan(StyleSpansBuilder<Collection<String>> spansBuilder, String styleClass,
									  int start, int end) {
		spansBuilder.add(Collections.singleton(styleClass), end - start);
	}

	private static <R> Task<R> createTask(Supplier<R> supplier) {
		return new SupplierTask<>(supplier);
	}

	public void setMatches(MatchList matches) {
		this.matches = matches;
	}

	void setHighlightStyle(String style) {
		this.highlightStyle = style;
	}
}
