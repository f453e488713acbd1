/*
 * Identifiers of the multi-map stores a storage strategy can create, each tied to its own table.
 */
package uk.co.mivotor.seospider.storage.db;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum MultiMapId
{
    HREF_LANG_NON_200_LINK,
    HREF_LANG_MISSING_CONFIRMATION,
    HREF_LANG_CANONICAL_CONFIRMATION,
    HREF_LANG_NO_INDEX_CONFIRMATION,
    HREF_LANG_INCONSISTENT_LANGUAGE_CONFIRMATION,
    CANONICALS_PENDING_LINK,
    PAGINATION_PENDING_LINK,
    PAGINATION_SEQUENCE_ERROR,
    AMP_HTML_NON_CONFIRMATION_CANONICAL,
    AMP_HTML_MISSING_NON_AMP_CANONICAL,
    AMP_HTML_NON_INDEXABLE_CANONICAL;

    public String getTableName()
    {
        // PAGINATION_SEQUENCE_ERROR gives "multimap_PAGINATION_SEQUENCE_ERROR", so renaming a
        // constant changes which table it uses.
        return "multimap_" + this.name();
    }
}
