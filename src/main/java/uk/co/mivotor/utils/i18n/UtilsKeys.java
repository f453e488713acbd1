/*
 * Each method returns the translated text for one fixed key of the bundle, through a single
 * Translator that all of them share. When the bundle or a key is missing, the key itself, such as
 * "button.add", is returned.
 */
package uk.co.mivotor.utils.i18n;

/**
 * User-facing text shared by the generic controls (buttons, context menus, search fields), from
 * the bundle "translations.Utils".
 */
public final class UtilsKeys {

    /**
     * The Translator loads the bundle for the default locale on first use and keeps it, so a
     * locale change after the first lookup does not affect these texts.
     */
    private static final Translator TRANSLATOR = new Translator("translations.Utils");

    private UtilsKeys() {
    }

    public static String buttonAdd() {
        return TRANSLATOR.getString("button.add");
    }

    public static String buttonEdit() {
        return TRANSLATOR.getString("button.edit");
    }

    public static String buttonDelete() {
        return TRANSLATOR.getString("button.delete");
    }

    public static String searchPlaceholder() {
        return TRANSLATOR.getString("search.placeholder");
    }

    public static String filterAll() {
        return TRANSLATOR.getString("filter.all");
    }

    public static String contextMenuCopy() {
        return TRANSLATOR.getString("contextmenu.copy");
    }

    public static String contextMenuTreeViewExpandAll() {
        return TRANSLATOR.getString("contextmenu.treeview.expandall");
    }

    public static String contextMenuTreeViewCollapseAll() {
        return TRANSLATOR.getString("contextmenu.treeview.collapseall");
    }

    public static String urlContextMenuOpenInBrowser() {
        return TRANSLATOR.getString("urlcontextmenu.openinbrowser");
    }

    public static String urlContextMenuValidation() {
        return TRANSLATOR.getString("urlcontextmenu.validation");
    }

    public static String urlContextMenuHistory() {
        return TRANSLATOR.getString("urlcontextmenu.history");
    }
}
