package seo.spider.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextPrompt extends JLabel
        implements
            FocusListener,
            DocumentListener {
    private static final long serialVersionUID = 1L;
    private JTextComponent component;

    private Document document;

    private Show show;

    private boolean showPromptOnce;

    private int focusLost;

    /**
     * Create a prompt for the text field with the given prompt text. The prompt will be shown until
     * the user types in text. The text will then be hidden.
     * 
     * @param text The text to be displayed to the user
     * @param component The text component the prompt is added to
     */
    public TextPrompt(final String text, final JTextComponent component) {
        this(text, component, Show.ALWAYS);
    }

    /**
     * Create a prompt for the text field with the given prompt text and Show setting.
     * 
     * @param text The text to be displayed to the user
     * @param component The text component the prompt is added to
     * @param show When to show the prompt
     */
    public TextPrompt(final String text, final JTextComponent component, final Show show) {
        this.component = component;
        setShow(show);
        document = component.getDocument();

        setText(text);
        setFont(component.getFont());
        setForeground(component.getForeground());
        setBorder(new EmptyBorder(component.getInsets()));
        setHorizontalAlignment(JLabel.LEADING);

        component.addFocusListener(this);
        document.addDocumentListener(this);

        component.setLayout(new BorderLayout());
        component.add(this);

        updateVisibility();
    }

    /*
     * Convenience method to change the alpha value of the current foreground color to the new value.
     * 
     * @param alpha value in the range of 0 - 1.0.
     */
    public void setAlpha(final float alpha) {
        // Convert 0-1.0 values to 0-255
        final int value = (int) (alpha * 255);
        setAlpha(value);
    }

    /*
     * Convenience method to change the alpha value of the current foreground color to the new value.
     * 
     * @param alpha value in the range of 0 - 255.
     */
    public void setAlpha(final int alpha) {
        int value = alpha;
        if (value > 255) {
            value = 255;
        } else if (value < 0) {
            value = 0;
        }

        final Color foreground = this.getForeground();
        final int red = foreground.getRed();
        final int green = foreground.getGreen();
        final int blue = foreground.getBlue();

        final Color withAlpha = new Color(red, green, blue, value);
        super.setForeground(withAlpha);
    }

    public void setShow(final Show show) {
        this.show = show;
    }

    private void updateVisibility() {
        // Check if there is text in the component, don't want to override that
        if (document.getLength() > 0) {
            setVisible(false);
            return;
        }

        // Check to see if the text field (and therefore the prompt) should be shown once
        if (showPromptOnce && focusLost > 0) {
            setVisible(false);
            return;
        }

        if (component.hasFocus()) {
            if ((show == Show.ALWAYS) || (show == Show.FOCUS_GAINED)) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        } else {
            if ((show == Show.ALWAYS) || (show == Show.FOCUS_LOST)) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        }
    }

    // Implement FocusListener

    @Override
    public void focusGained(final FocusEvent e) {
        updateVisibility();
    }

    @Override
    public void focusLost(final FocusEvent e) {
        ++focusLost;
        updateVisibility();
    }

    // Implement DocumentListener

    @Override
    public void insertUpdate(final DocumentEvent e) {
        updateVisibility();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        updateVisibility();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {}

    /*
     * Show property for the prompt
     */
    public enum Show {
        /**
         * Prompt is always visible
         */
        ALWAYS,

        /**
         * Prompt is shown when the text component gains focus and hidden when focus is lost
         */
        FOCUS_GAINED,

        /**
         * Prompt is shown when the text component loses focus and hidden when focus is gained
         */
        FOCUS_LOST;
    }

}
