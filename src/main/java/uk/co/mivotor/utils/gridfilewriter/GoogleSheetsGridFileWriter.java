/*
 * Hands every write to an xlsx writer on a temporary file, so sheets, limits and buffering behave
 * as they do for xlsx. Only close differs: it finishes the local file, then passes it with the
 * location's file and Google account to GoogleDriveUtilities.uploadAsSpreadsheet.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import uk.co.mivotor.utils.google.service.GoogleDriveUtilities;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

/**
 * Writes a Google Sheet: the rows go to a local xlsx file first, which is uploaded to the Drive
 * folder of the Google account on closing.
 */
public class GoogleSheetsGridFileWriter implements GridFileWriter {

    private final SaveLocationData mLocation;
    private final File mTempFile;
    private final ExcelGridFileWriter mWriter;

    public GoogleSheetsGridFileWriter(SaveLocationData location) throws IOException {
        mLocation = location;
        mTempFile = SFFileUtils.createTempFile("gsheet-", ".xlsx");
        mWriter = new ExcelGridFileWriter(mTempFile, true);
    }

    @Override
    public void writeColumnHeadings(List<String> headings) {
        mWriter.writeColumnHeadings(headings);
    }

    @Override
    public void writeValueLine(List<?> values) {
        mWriter.writeValueLine(values);
    }

    @Override
    public void writeNewLine() {
        mWriter.writeNewLine();
    }

    @Override
    public void setSheetBaseName(String name) {
        mWriter.setSheetBaseName(name);
    }

    @Override
    public void clearBuffer() {
        mWriter.clearBuffer();
    }

    @Override
    public int getMemoryOverhead() {
        return mWriter.getMemoryOverhead();
    }

    @Override
    public void close() throws IOException {
        try {
            mWriter.close();
            String where = GoogleDriveUtilities.uploadAsSpreadsheet(mTempFile, mLocation.getFile(), mLocation.getGoogleAccount());
            // Success is reported by throwing. The message carries the text returned by the
            // upload, and callers must read this exception as a completed write.
            throw new GridFileWriterSuccessException("Uploaded to Google Drive: " + where);
        } finally {
            // The temporary file is deleted however close ends: after a failed write, a failed
            // upload or the success exception.
            SFFileUtils.delete(mTempFile);
        }
    }
}
