package uk.co.mivotor.utils.savelocation;

import java.io.File;
import java.util.Locale;

/**
 * Where an export goes: a local file (csv, xls, xlsx, xml...) or, for a name ending in
 * ".gsheet", a Google Sheet in a Drive folder of a Google account.
 */
public class SaveLocationData {

    public static final String GOOGLE_SHEET_EXTENSION = "gsheet";

    private final File mFile;
    private final String mGoogleAccount;

    public SaveLocationData(File file) {
        this(file, null);
    }

    public SaveLocationData(String path) {
        this(path == null ? null : new File(path), null);
    }

    public SaveLocationData(File file, String googleAccount) {
        mFile = file;
        mGoogleAccount = googleAccount;
    }

    public File getFile() {
        return mFile;
    }

    public String getPath() {
        return mFile == null ? null : mFile.getPath();
    }

    public String getGoogleAccount() {
        return mGoogleAccount;
    }

    /** The extension of the file name in lower case, or "" when it has none. */
    public String getFileType() {
        if (mFile == null) {
            return "";
        }
        String name = mFile.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public boolean isGoogleSheet() {
        return GOOGLE_SHEET_EXTENSION.equals(getFileType());
    }

    public boolean isLocalLocation() {
        return mFile != null && !isGoogleSheet();
    }

    @Override
    public String toString() {
        return "SaveLocationData [mFile=" + mFile + ", mGoogleAccount=" + mGoogleAccount + "]";
    }
}
