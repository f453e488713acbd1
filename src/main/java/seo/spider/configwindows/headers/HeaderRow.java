/*
 * One row of the custom HTTP headers list: a name field, a value field and a delete button.
 * Editing either field writes the text into the row's header and tells the owner, which saves the
 * whole list. The name field suggests the known request header names; the value field suggests
 * the known values of the header named.
 */
package seo.spider.configwindows.headers;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.configwindows.cells.GraphicItem;
import seo.spider.net.HeaderEntry;
import seo.spider.net.HeaderNames;
import seo.spider.net.HttpHeader;

import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

public final class HeaderRow implements GraphicItem {

    private final HttpHeader header;
    private final HBox row;
    private final TextField nameField;
    private final TextField valueField;
    private final Button deleteButton;

    /**
     * Both callbacks receive this row, so the owner can find the row to drop or the header to
     * save.
     */
    public HeaderRow(final HttpHeader header, final Consumer<HeaderRow> onRemove, final Consumer<HeaderRow> onChange) {
        this.header = header;

        nameField = new TextField(header.getName());
        nameField.setPromptText("Header Name");
        nameField.setPrefWidth(220);
        // The known header names are gathered again on every suggestion request, then filtered by
        // matching.
        TextFields.bindAutoCompletion(nameField, request -> matching(
                HeaderNames.getHeaderSpecs().stream().map(HeaderEntry::getName).collect(Collectors.toList()),
                request.getUserText()));

        valueField = new TextField(header.getValue());
        valueField.setPromptText("Header Value");
        // Value suggestions read the name field when they are requested, so they follow whatever
        // header name is typed at that moment.
        TextFields.bindAutoCompletion(valueField, request -> matching(valuesOf(nameField.getText()), request.getUserText()));

        // The listeners are registered after the initial text is set, so building a row does not
        // call onChange. After that, each keystroke updates the header and then calls onChange.
        nameField.textProperty().addListener((observable, oldValue, newValue) -> {
            header.setName(newValue);
            onChange.accept(this);
        });
        valueField.textProperty().addListener((observable, oldValue, newValue) -> {
            header.setValue(newValue);
            onChange.accept(this);
        });

        deleteButton = new ButtonBuilder()
                .graphic(FontAwesomeUtils.create(FontAwesome.Glyph.TRASH_ALT))
                .eventHandler(() -> onRemove.accept(this))
                .build();

        row = new HBox(10, nameField, valueField, deleteButton);
        row.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(valueField, Priority.ALWAYS);
    }

    /**
     * Picks the first spec whose name equals the trimmed name, ignoring case. A null name counts
     * as empty. An unknown name gives an empty list, so no values are suggested.
     */
    private static List<String> valuesOf(final String name) {
        return HeaderNames.getHeaderSpecs().stream()
                .filter(entry -> entry.getName().equalsIgnoreCase(name == null ? "" : name.trim()))
                .findFirst()
                .map(HeaderEntry::getValues)
                .orElse(Collections.emptyList());
    }

    /**
     * This is a prefix match that ignores case. For example, typing "ac" keeps "Accept" and
     * "Accept-Language" but not "Cache-Control". A null input becomes the empty prefix, which
     * keeps every option.
     */
    private static List<String> matching(final List<String> options, final String typed) {
        final String lower = typed == null ? "" : typed.toLowerCase();
        return options.stream().filter(option -> option.toLowerCase().startsWith(lower)).collect(Collectors.toList());
    }

    public HttpHeader getHeader() {
        return header;
    }

    public void focusFirstChild() {
        nameField.requestFocus();
    }

    /**
     * Disabling the HBox also disables the delete button, so a locked row cannot be removed.
     */
    public void setDisabled(final boolean disabled) {
        row.setDisable(disabled);
    }

    @Override
    public Node getNode() {
        return row;
    }
}
