/*
 * Converts an HTML fragment into JavaFX nodes for a TextFlow. jsoup parses it, and a recursive
 * walk carries an immutable Style down the element tree. Each text run becomes a Text, or a
 * Hyperlink when inside a link. Formatting tags only change the Style passed to their children, so
 * nesting accumulates: <b><i>x</i></b> gives bold italic x. Block tags add newline Text nodes, and
 * unknown tags are dropped while their content is kept.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import uk.co.mivotor.utils.utils.BrowserOpener;

/**
 * Fills a {@link TextFlow} from a small subset of HTML: b/strong, i/em, u, br, p, font color and
 * a href (a link opens in the desktop browser).
 */
public final class TextFlowUtils {

    /**
     * Read when each node is built, so changing it affects only flows filled afterwards. It is
     * volatile so that a value set on another thread is seen.
     */
    private static volatile Color defaultColor = Color.BLACK;

    private TextFlowUtils() {
    }

    /** The colour of text that names none, set by the current theme. */
    public static void setDefaultColor(Color color) {
        defaultColor = color;
    }

    public static TextFlow createFromHtml(String html) {
        TextFlow flow = new TextFlow();
        setHtml(flow, html);
        return flow;
    }

    public static void setHtml(TextFlow flow, String html) {
        // setAll replaces the old nodes rather than appending to them.
        flow.getChildren().setAll(toNodes(html));
    }

    public static void clear(TextFlow flow) {
        flow.getChildren().clear();
    }

    static List<Node> toNodes(String html) {
        List<Node> nodes = new ArrayList<>();
        // A null input is parsed as an empty fragment and gives no nodes.
        Element body = Jsoup.parseBodyFragment(html == null ? "" : html).body();
        walk(body, new Style(false, false, false, null, null), nodes);
        return nodes;
    }

    private record Style(boolean bold, boolean italic, boolean underline, Color color, String href) {
    }

    private static void walk(Element element, Style style, List<Node> out) {
        // Child nodes that are neither text nor elements, such as HTML comments, produce nothing.
        for (org.jsoup.nodes.Node child : element.childNodes()) {
            if (child instanceof TextNode textNode) {
                // Runs of line breaks, tabs and spaces collapse to one space, so "a\n   b" becomes
                // "a b". A whitespace-only run stays as a single space node.
                String text = textNode.getWholeText().replaceAll("[\\r\\n\\t ]+", " ");
                if (!text.isEmpty()) {
                    out.add(createNode(text, style));
                }
            } else if (child instanceof Element childElement) {
                String tag = childElement.normalName();
                switch (tag) {
                    case "br" -> out.add(new Text("\n"));
                    // A newline goes before the block only if something was already emitted, and
                    // always goes after it. For example, "<p>A</p><p>B</p>" yields A, newline,
                    // newline, B, newline.
                    case "p", "div" -> {
                        if (!out.isEmpty()) {
                            out.add(new Text("\n"));
                        }
                        walk(childElement, style, out);
                        out.add(new Text("\n"));
                    }
                    case "b", "strong" -> walk(childElement, new Style(true, style.italic(), style.underline(), style.color(), style.href()), out);
                    case "i", "em" -> walk(childElement, new Style(style.bold(), true, style.underline(), style.color(), style.href()), out);
                    case "u" -> walk(childElement, new Style(style.bold(), style.italic(), true, style.color(), style.href()), out);
                    case "font" -> walk(childElement, new Style(style.bold(), style.italic(), style.underline(),
                            parseColor(childElement.attr("color"), style.color()), style.href()), out);
                    case "a" -> walk(childElement, new Style(style.bold(), style.italic(), style.underline(), style.color(),
                            childElement.attr("href")), out);
                    default -> walk(childElement, style, out);
                }
            }
        }
    }

    private static Node createNode(String text, Style style) {
        Font base = Font.getDefault();
        Font font = Font.font(base.getFamily(), style.bold() ? FontWeight.BOLD : FontWeight.NORMAL,
                style.italic() ? FontPosture.ITALIC : FontPosture.REGULAR, base.getSize());
        // Links take the Style's font but not its underline flag or colour.
        if (style.href() != null && !style.href().isEmpty()) {
            Hyperlink link = new Hyperlink(text);
            link.setFont(font);
            // Padding is removed so the link lines up with neighbouring Text runs.
            link.setPadding(javafx.geometry.Insets.EMPTY);
            String href = style.href();
            link.setOnAction(event -> BrowserOpener.open(href));
            return link;
        }
        Text node = new Text(text);
        node.setFont(font);
        node.setUnderline(style.underline());
        // Text with no font color uses the default colour current at the moment the node is built.
        node.setFill(style.color() == null ? defaultColor : style.color());
        return node;
    }

    private static Color parseColor(String value, Color fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            return Color.web(value.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
