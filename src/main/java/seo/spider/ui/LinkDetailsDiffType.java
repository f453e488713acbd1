/*
 * Lists the five diff choices offered in the link details drop-down, each with a localised name
 * and description. The drop-down shows them in declaration order. AUTO selects the plain link
 * loader, and every other value selects the comparison loader.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Enum for the choices in link details diff dropdowns.
 *
 */
public enum LinkDetailsDiffType implements Translatable {

    AUTO(Localisation.get("crawldiff.link_details_diff.auto"),
            Localisation.get("crawldiff.link_details_diff.auto.description")),
    CURRENT(Localisation.get("crawldiff.link_details_diff.current"),
            Localisation.get("crawldiff.link_details_diff.current.description")),
    PREVIOUS(Localisation.get("crawldiff.link_details_diff.previous"),
            Localisation.get("crawldiff.link_details_diff.previous.description")),
    ADDED(Localisation.get("crawldiff.link_details_diff.added"),
            Localisation.get("crawldiff.link_details_diff.added.description")),
    REMOVED(Localisation.get("crawldiff.link_details_diff.removed"),
            Localisation.get("crawldiff.link_details_diff.removed.description"));

    /**
     * AbstractLinkDetailsTable uses this value as its initial selection and restores it on reset.
     */
    public static final LinkDetailsDiffType DEFAULT = AUTO;
    private final String mUserFacingName;
    private final String mDescription;

    LinkDetailsDiffType(String userFacingName, String description) {
        mUserFacingName = userFacingName;
        mDescription = description;
    }

    /**
     * Shown as the drop-down tooltip text and after "showing" in the table footer.
     */
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }

    /**
     * Returns the constant's name. The table logs it after its own dev name when the user changes
     * the selection.
     */
    @Override
    public String getDevName() {
        return name();
    }

}
