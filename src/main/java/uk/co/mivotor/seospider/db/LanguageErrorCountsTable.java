/*
 * Keeps crawl-wide totals per language-error key in the language_error_counts table: how many
 * times the error occurs, how many URLs have it, and one sample URL. updateCounts loads a URL
 * record's errors, adds them up per key in a DeltaData, and applies each key with one MERGE upsert
 * inside a single transaction, batched every 200 rows. getCounts reads one key back and returns
 * the shared StoredErrorCounts.EMPTY when the key has no row.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;

/**
 * One instance owns one Connection and two lazily created statements, and turns off that
 * connection's auto-commit while updating.
 */
public class LanguageErrorCountsTable implements CrawlDbTable
{
    private static final String selectSql = "SELECT * FROM language_error_counts" +
            " WHERE " + LanguageErrorCountFields.idKeyField.getFieldName() + "=?";
    /**
     * On a match, both counters have the delta added and the sample URL is replaced with the one
     * bound here. With no match, a row with the same four values is inserted. It takes eight
     * parameters in total.
     */
    private static final String upsertSql = "MERGE INTO language_error_counts c" +
            " USING SYSIBM.SYSDUMMY1" +
            " on c." + LanguageErrorCountFields.idKeyField.getFieldName() + "=?" +
            " WHEN MATCHED THEN" +
            " UPDATE SET" +
            " c." + LanguageErrorCountFields.errorCountField.getFieldName() + "=c." + LanguageErrorCountFields.errorCountField.getFieldName() + " +?," +
            " c." + LanguageErrorCountFields.urlsAffectedField.getFieldName() + "=c." + LanguageErrorCountFields.urlsAffectedField.getFieldName() + " +?," +
            " c." + LanguageErrorCountFields.sampleUrlField.getFieldName() + "=?" +
            " WHEN NOT MATCHED THEN INSERT VALUES (?,?,?,?)";
    private final LazyStatement selectStatement;
    private final LazyStatement upsertStatement;
    private final Connection connection;

    public LanguageErrorCountsTable(Connection connection)
    {
        this.connection = connection;
        this.selectStatement = LazyStatement.create(this.connection, selectSql);
        this.upsertStatement = LazyStatement.create(this.connection, upsertSql);
    }

    /**
     * Keeps no in-memory state, so reset does nothing.
     */
    @Override
    public void reset()
    {}

    /**
     * Creates the table and its key index only when the table does not already exist; a
     * SQLException is reported at FATAL level.
     */
    @Override
    public void createTables()
    {
        if (DBHelpers.tableExists(connection, "language_error_counts"))
        {
            // table exists - don't try to create
            return;
        }

        try
        {
            DBHelpers.createTable(connection, "language_error_counts", LanguageErrorCountFields.fields());
            DBHelpers.createIndex(connection,
                    "language_error_countskey_index",
                    "language_error_counts", Arrays.asList(LanguageErrorCountFields.idKeyField));
        }
        catch (SQLException se)
        {
            DBHelpers.handleSQLException(Level.FATAL, se);
        }
    }

    public void clearTable()
    {
        DBHelpers.clearTable(connection, "language_error_counts");
    }

    /**
     *  Get the total error counts for a given language error key across all URLs from the database.
     *  Returns {@link StoredErrorCounts#EMPTY} when no record is found.
     */
    public StoredErrorCounts getCounts(String errorKeyString)
    {
        // Starts from the shared EMPTY instance, so a missing row or a reported SQLException
        // returns EMPTY, and callers must not modify the result.
        StoredErrorCounts storedErrorCounts = StoredErrorCounts.EMPTY;
        try
        {
            selectStatement.get().setString(1, errorKeyString);
            try (ResultSet resultSet = selectStatement.get().executeQuery())
            {
                // there should only be 0 or 1 records
                if (resultSet.next())
                {
                    final int totalErrorCount = resultSet.getInt(LanguageErrorCountFields.errorCountField.getFieldName());
                    final int totalUrlsAffected = resultSet.getInt(LanguageErrorCountFields.urlsAffectedField.getFieldName());
                    final String sampleUrl = resultSet.getString(LanguageErrorCountFields.sampleUrlField.getFieldName());

                    // never write into the shared EMPTY instance
                    storedErrorCounts = new StoredErrorCounts();
                    // The three values come from a single row, so the returned counts all belong
                    // together.
                    storedErrorCounts.setErrorCount(totalErrorCount);
                    storedErrorCounts.setUrlsAffected(totalUrlsAffected);
                    storedErrorCounts.setSampleEncodedUrl(sampleUrl);
                }
            }
        }
        catch (SQLException se)
        {
            DBHelpers.handleSQLException(Level.FATAL, se);
        }

        return storedErrorCounts;
    }

    /**
     *  Update the counts table with a batch of the language errors found on a url
     */
    public void updateCounts(UrlRecord urlRecord, int delta)
    {
        // Reads the errors stored for this URL record; an empty list leads to no upserts, but the
        // empty transaction is still committed.
        final List<LanguageError> languageErrors = LanguageErrorStore.loadCollection(urlRecord).getErrors();
        // LinkedHashMap keeps keys in first-seen order, so the upserts run in the order the errors
        // appear.
        final Map<String, DeltaData> deltaMap = new LinkedHashMap<>();

        languageErrors.forEach(languageError -> addError(urlRecord, languageError, deltaMap, delta));

        try
        {
            // Disabled so that all of this URL's upserts commit or roll back as one unit.
            connection.setAutoCommit(false);

            int cnt = 0;
            for (Map.Entry<String, DeltaData> entry : deltaMap.entrySet())
            {
                final String errorKey = entry.getKey();
                final DeltaData errorCounts = entry.getValue();

                int setInputIndex = 1;
                upsertStatement.get().setString(setInputIndex++, errorKey);
                upsertStatement.get().setInt(setInputIndex++, errorCounts.errorCounts.getErrorCount());
                upsertStatement.get().setInt(setInputIndex++, errorCounts.errorCounts.getUrlsAffected());
                // In the update branch this URL replaces any stored sample URL.
                upsertStatement.get().setString(setInputIndex++, errorCounts.errorCounts.getSampleEncodedUrl());
                upsertStatement.get().setString(setInputIndex++, errorKey);
                upsertStatement.get().setInt(setInputIndex++, errorCounts.errorCounts.getErrorCount());
                upsertStatement.get().setInt(setInputIndex++, errorCounts.errorCounts.getUrlsAffected());
                upsertStatement.get().setString(setInputIndex, errorCounts.errorCounts.getSampleEncodedUrl());
                upsertStatement.get().addBatch();

                cnt++;
                // Runs the batch every 200 rows; the remainder is executed after the loop.
                if (cnt % 200 == 0)
                {
                    upsertStatement.get().executeBatch();
                }
            }
            upsertStatement.get().executeBatch(); // remainder
            connection.commit();
            connection.setAutoCommit(true);
        }
        catch (SQLException se)
        {
            // Rolls back every upsert for this URL before reporting at FATAL level; auto-commit
            // stays off in this path.
            DBHelpers.rollback(connection);
            DBHelpers.handleSQLException(Level.FATAL, se);
        }
    }

    /**
     * Each occurrence adds the delta to the error count, but only the first occurrence of a key
     * within one URL adds to URLs affected and sets the sample. For example, three errors with the
     * same key and delta 1 give an error count of 3, URLs affected of 1, and this record's encoded
     * URL as the sample.
     */
    private void addError(UrlRecord urlRecord, LanguageError error, Map<String, DeltaData> deltaMap, int delta)
    {
        final String key = error.getKey(urlRecord);
        boolean unique = !deltaMap.containsKey(key);
        DeltaData deltaData = deltaMap.computeIfAbsent(key, k -> new DeltaData());

        deltaData.errorCounts.setErrorCount(deltaData.errorCounts.getErrorCount() + delta);
        if (unique)
        {
            deltaData.errorCounts.setUrlsAffected(deltaData.errorCounts.getUrlsAffected() + delta);
            deltaData.errorCounts.setSampleEncodedUrl(urlRecord.getEncodedUrl());
            deltaData.languageError = error;
        }
    }
}
