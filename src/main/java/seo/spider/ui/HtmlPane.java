/*
 * A read-only HTML pane whose text is always wrapped in a span carrying the look-and-feel label
 * font, and whose background follows its parent component. Each setText call goes through
 * wrapContent and buildFontTag, including the one made by the JEditorPane constructor. Activated
 * hyperlinks go to mHyperlinkListener if it is non-null; otherwise the link URL is opened with
 * BrowserOpener.
 */
package seo.spider.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

import uk.co.mivotor.utils.utils.BrowserOpener;

public class HtmlPane extends JEditorPane implements HyperlinkListener {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(HtmlPane.class.getName());
    private final Component mParent;
    private HyperlinkListener mHyperlinkListener = null;
    /**
     * Zero means use the label font's own size; any other value is passed through DpiScaler.scale.
     */
    private int mFontSize;

    public HtmlPane(final String text, final Component parent) {
        this(text, parent, 0);
    }

    public HtmlPane(final String text, final Component parent, int fontSize) {
        // The super constructor already calls the overridden setText while mFontSize is still 0,
        // so the text is set again below once the size is assigned.
        super("text/html", text);
        mParent = parent;
        mFontSize = fontSize;
        setText(text);
        setEditable(false);
        // Copying the parent's background makes the pane blend in with its container.
        this.setBackground(mParent.getBackground());
        this.addHyperlinkListener(this);
    }

    /**
     * Returns null for null input. Each CRLF or LF becomes <br>, and runs of spaces become &nbsp;,
     * so three spaces become "&nbsp;&nbsp; " and then "&nbsp;&nbsp;&nbsp;".
     */
    public static String escapeHtml (final String text) {
        String result = text;
        if (result != null) {
            result = text.replaceAll("(\r\n|\n)", "<br>");
            result = result.replace("  ", "&nbsp;&nbsp;");
            result = result.replace("&nbsp; ", "&nbsp;&nbsp;");
        }
        
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The parent background is read again after every enabled change, so the pane keeps
        // matching its parent.
        this.setBackground(mParent.getBackground());
    }

    @Override
    public void setText(final String text) {
        super.setText(wrapContent(text));
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only ACTIVATED events are handled; hover enter and exit events do nothing.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (mHyperlinkListener != null) {
                mHyperlinkListener.hyperlinkUpdate(event);
            } else {
                BrowserOpener.open(event.getURL().toString());
            }
        }
    }

    private String buildFontTag() {
        Font font = UIManager.getFont("Label.font");

        if (font == null) {
            font = new Font("Arial", Font.PLAIN, DpiScaler.scale(12));
        }

        // Example: mFontSize 11 gives DpiScaler.scale(11), while 0 keeps font.getSize().
        int fontSize = (mFontSize != 0) ? DpiScaler.scale(mFontSize) : font.getSize();

        return "<span style='font-family: " + font.getFamily() + "; font-size: " + fontSize + "; " + "font-weight: " + fontWeightName(font.getStyle()) + "'>";
    }

    private String fontWeightName(int fontStyle) {
        // Only a style exactly equal to Font.BOLD gives "bold"; any other value, including
        // BOLD|ITALIC, gives "normal".
        return (fontStyle == Font.BOLD) ? "bold" : "normal";
    }

    private String wrapContent (final String contents) {
        String wrappedContent = buildFontTag() + contents + "</span>";
        // Each wrapped string is logged at debug level.
        logger.debug(wrappedContent);
        return wrappedContent;
    }
    
}
