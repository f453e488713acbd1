/*
 * Builds the path to a project's SQL database and adds columns to existing tables during an
 * upgrade. addColumns runs one ALTER TABLE ... ADD COLUMN statement per field on the Statement it
 * is given. Each step is reported to the progress consumer under a header that names the version
 * being upgraded from.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.sql.Statement;
import java.util.List;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.sql.SqlStatementFactory;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Helpers for upgrading the database schema of a project.
 */
public class DbSchemaUpgrader {

    /**
     * The result is the folder's absolute path, joined with the database folder name that
     * CrawlFiles derives from that same path, then "sql".
     */
    public static String databasePath(File crawlResultsFolder) {
        return SFFileUtils.concatPath(crawlResultsFolder.getAbsolutePath(),
                CrawlFiles.getDbFolderName(crawlResultsFolder.getAbsolutePath()),
                "sql");
    }

    @SneakyThrows
    static void addColumns(
            SoftwareVersion previousVersion,
            String tableName,
            List<TableField> fieldsToAdd,
            Statement statement,
            Consumer<Progress> progressConsumer)  {
        // Fields are added in list order, and an empty list executes nothing. A failing statement
        // stops the loop and its SQLException is rethrown unchecked by @SneakyThrows, so columns
        // added before it stay in place.
        for (TableField field : fieldsToAdd) {
            // buildAddColumnSql reports a step as well, so each column produces two progress
            // messages.
            logUpgradeStep(previousVersion, progressConsumer, "adding new table column " + field.getFieldName());
            statement.execute(buildAddColumnSql(previousVersion, tableName, field, progressConsumer));
        }
    }

    static void logUpgradeStep(SoftwareVersion previousVersion, Consumer<Progress> progressConsumer, String msg) {
        // The message is the header line, a blank line, then msg, with wrapping turned off.
        progressConsumer.accept(Progress.create(String.format("Upgrading DB from version %s\n\n",
                previousVersion.getDisplayVersion()) + msg).setWrapMsg(false));
    }

    static String buildAddColumnSql(
            SoftwareVersion previousVersion,
            String tableName,
            TableField field,
            Consumer<Progress> progressConsumer) {
        logUpgradeStep(previousVersion, progressConsumer,
                "Adding column " + field.getFieldName() + " to table " + tableName);
        String column = field.getFieldName();
        String type = field.getFieldType();
        return SqlStatementFactory.create()
                .alterTable(tableName)
                .addColumn(column, type)
                .build();
    }
}
