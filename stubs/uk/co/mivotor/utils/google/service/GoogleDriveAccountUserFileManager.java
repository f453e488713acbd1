/*
 * STAND-IN for the Google Drive account store of the Google sign-in (OAuth) integration, which is
 * not rebuilt: no Drive account is ever saved.
 */
package uk.co.mivotor.utils.google.service;

public class GoogleDriveAccountUserFileManager extends AccountUserFileManagerImpl {

    public static final String SERVICE_NAME = "drive";

    public GoogleDriveAccountUserFileManager() {
        super(SERVICE_NAME);
    }
}
