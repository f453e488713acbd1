package uk.co.mivotor.utils.dialogs.content;

/**
 * The web pages the licence dialog links to: where to get a licence, and help on entering one.
 */
public final class LicenceDialogLinks {

    private final String licenceUrl;
    private final String helpUrl;

    public LicenceDialogLinks(String licenceUrl, String helpUrl) {
        this.licenceUrl = licenceUrl;
        this.helpUrl = helpUrl;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }
}
