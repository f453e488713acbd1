/*
 * Read-only view of an error row that the context menu uses to decide which items to offer.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import uk.co.mivotor.seospider.languagetool.LanguageErrorType;

public interface LanguageErrorRowData {
    String getRuleId();
    String getText();
    String getLanguageCode();
    LanguageErrorType getErrorType();
}
