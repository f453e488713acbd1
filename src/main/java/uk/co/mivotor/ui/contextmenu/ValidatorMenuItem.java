/*
 * Check-icon context-menu entry whose label comes from UtilsKeys. It has no action of its own (the
 * handler is null). Instead it carries a submenu of five validator entries, each built from the
 * same encoded URL.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.table.contextmenu.AMPValidatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.GoogleRichResultsTestContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.GoogleStructuredDataTestingToolContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.MobileFriendlyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.W3CValidatorContextMenuItem;

/**
 * Provides a context menu item for testing individual URLs using different validators.
 */
class ValidatorMenuItem extends ContextMenuItem {

  ValidatorMenuItem(final String encodedUrl) {
    super(UtilsKeys.urlContextMenuValidation(), null, createValidatorItems(encodedUrl),
        FontAwesome.Glyph.CHECK);
  }

  /**
   * List.of gives an immutable list, and its order is the order of the submenu: W3C, structured
   * data, mobile-friendly, rich results, then AMP.
   */
  private static List<ContextMenuItem> createValidatorItems(final String encodedUrl) {
    return List.of(new W3CValidatorContextMenuItem(encodedUrl),
        new GoogleStructuredDataTestingToolContextMenuItem(encodedUrl),
        new MobileFriendlyContextMenuItem(encodedUrl),
        new GoogleRichResultsTestContextMenuItem(encodedUrl),
        new AMPValidatorContextMenuItem(encodedUrl));
  }
}
