package uk.co.mivotor.utils.ui.javafx.util;

/**
 * What a table column tells the column preferences about itself.
 */
public interface ColumnPrefsGetter {

    /** The column's unique name, under which its preferences are stored. */
    String getCanonicalName();

    /** The column's name without any qualifier; columns of one base name show and hide together. */
    String getBaseName();

    /** The base name as shown to the user. */
    String getDisplayBaseName();
}
