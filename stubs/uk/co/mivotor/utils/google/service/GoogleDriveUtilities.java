/*
 * STAND-IN for the Google Drive / Google Sheets upload, which needs the Google sign-in that is not
 * rebuilt. No Drive account can be signed in, so no spreadsheet is known to exist and every
 * upload is refused with an IOException.
 */
package uk.co.mivotor.utils.google.service;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

public final class GoogleDriveUtilities {

    private static final String DRIVE_FOLDER_NAME = "Crawler Exports";

    private GoogleDriveUtilities() {
    }

    public static String getSpiderDriveFolderName() {
        return DRIVE_FOLDER_NAME;
    }

    public static boolean shouldCancelDueToExistingSpreadsheet(File driveFile, String account, BooleanSupplier overwrite) {
        return false;
    }

    public static String uploadAsSpreadsheet(File localFile, File driveFile, String account) throws IOException {
        throw new IOException(GoogleServiceAuthoriser.NOT_AVAILABLE);
    }
}
