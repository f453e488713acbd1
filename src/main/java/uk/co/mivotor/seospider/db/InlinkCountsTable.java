/*
 * Keeps running inbound-link totals per destination URL in the inlink_counts table. updateCounts
 * collects the links of one page, adds the signed delta into per-URL totals in memory, and then
 * applies each total with one MERGE upsert. All upserts for a page run in a single transaction in
 * batches of 200. getCounts reads one URL's stored totals, and createTables must have created the
 * table before either call.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;

import seo.spider.results.InboundLinkCounts;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;

/**
 * One instance owns one Connection and two lazily created statements, and changes that
 * connection's auto-commit mode while updateCounts runs.
 */
public class InlinkCountsTable implements CrawlDbTable
{
    /**
     * SYSIBM.SYSDUMMY1 supplies a single row, so the MERGE runs once per call: if a row for the
     * URL exists, the three deltas are added to it; otherwise a row with the same values is
     * inserted. It takes eight parameters: URL, three deltas, then URL and the three values again
     * for the insert. The positional VALUES list must match the table's column order.
     */
    private static final String upsertSql = "MERGE INTO inlink_counts c" +
            " USING SYSIBM.SYSDUMMY1" +
            " on c." + LinkCountFields.encodedUrlField.getFieldName() + "=?" +
            " WHEN MATCHED THEN" +
            " UPDATE SET" +
            " c." + LinkCountFields.numHyperLinksField.getFieldName() + "=c." + LinkCountFields.numHyperLinksField.getFieldName() + " +?," +
            " c." + LinkCountFields.numUniqueHyperLinksField.getFieldName() + "=c." + LinkCountFields.numUniqueHyperLinksField.getFieldName() + " +?," +
            " c." + LinkCountFields.numImageLinksField.getFieldName() + "=c." + LinkCountFields.numImageLinksField.getFieldName() + " +?" +
            " WHEN NOT MATCHED THEN INSERT VALUES (?,?,?,?)";
    /**
     * Selects by the indexed encoded URL; at most one row per URL is expected, since the upsert
     * never inserts a second one.
     */
    private static final String selectSql = "SELECT *" +
            " FROM inlink_counts" +
            " WHERE " + LinkCountFields.encodedUrlField.getFieldName() +  "=?";

    private LazyStatement selectStatement;
    private LazyStatement upsertStatement;
    private Connection connection;

    public InlinkCountsTable(Connection connection)
    {
        this.connection = connection;
        this.selectStatement = LazyStatement.create(this.connection, selectSql);
        this.upsertStatement = LazyStatement.create(this.connection, upsertSql);
    }

    /**
     * Holds no per-crawl state, so reset does nothing.
     */
    @Override
    public void reset()
    {}

    /**
     * Returns without work if the table already exists; otherwise it creates the table and an
     * index on the encoded URL. A SQLException is passed to the handler at FATAL level.
     */
    @Override
    public void createTables()
    {
        if (DBHelpers.tableExists(connection, "inlink_counts"))
        {
            // table exists - don't try to create
            return;
        }
        try
        {
            DBHelpers.createTable(connection, "inlink_counts", LinkCountFields.getAllFields());

            DBHelpers.createIndex(connection, "inlink_countsencoded_url_index",
                    "inlink_counts", Arrays.asList(LinkCountFields.encodedUrlField));
        }
        catch (SQLException se)
        {
            DBHelpers.handleSQLException(Level.FATAL, se);
        }
    }

    public void clearTable()
    {
        DBHelpers.clearTable(connection, "inlink_counts");
    }

    /**
     * The delta is added to every count; for example, +1 adds a page's links and -1 removes them.
     * Totals are computed per destination URL first, so each URL gets one upsert per call.
     */
    public void updateCounts(PageData pageData, int delta)
    {
        List<Link> allLinks = collectLinks(pageData);

        Map<String, InboundLinkCounts> countMap = new HashMap<>();
        allLinks.forEach(link -> addCount(link, countMap, delta));

        try
        {
            // Auto-commit is turned off so that every batch for the page commits or rolls back
            // together.
            connection.setAutoCommit(false);

            int cnt = 0;
            for (Map.Entry<String, InboundLinkCounts> entry : countMap.entrySet())
            {
                String url = entry.getKey();
                InboundLinkCounts counts = entry.getValue();

                // Binds the update half and then the insert half with the same values, because the
                // MERGE needs them in both branches.
                int setInputIndex = 1;
                upsertStatement.get().setString(setInputIndex++, url);
                upsertStatement.get().setInt(setInputIndex++, counts.getHyperLinks());
                upsertStatement.get().setInt(setInputIndex++, counts.getUniqueHyperLinks());
                upsertStatement.get().setInt(setInputIndex++, counts.getImageLinks());
                upsertStatement.get().setString(setInputIndex++, url);
                upsertStatement.get().setInt(setInputIndex++, counts.getHyperLinks());
                upsertStatement.get().setInt(setInputIndex++, counts.getUniqueHyperLinks());
                upsertStatement.get().setInt(setInputIndex, counts.getImageLinks());
                upsertStatement.get().addBatch();
                cnt++;
                // Sends the batch every 200 rows to limit how many rows are held before execution.
                if (cnt % 200 == 0)
                {
                    upsertStatement.get().executeBatch();
                }
            }
            // Sends the last partial batch; if the map is empty, this executes an empty batch and
            // still commits.
            upsertStatement.get().executeBatch(); // remainder
            connection.commit();
            connection.setAutoCommit(true);
        }
        catch (SQLException se)
        {
            // Rolls back the whole page's update before reporting the error at FATAL level;
            // auto-commit is not switched back on in this path.
            DBHelpers.rollback(connection);
            DBHelpers.handleSQLException(Level.FATAL, se);
        }
    }

    /**
     * When no row exists, or a SQLException is reported, it returns a fresh InboundLinkCounts with
     * whatever defaults that class sets.
     */
    public InboundLinkCounts getCounts(String encodedUrl)
    {
        InboundLinkCounts counts = new InboundLinkCounts();
        try
        {
            selectStatement.get().setString(1, encodedUrl);
            try (ResultSet resultSet = selectStatement.get().executeQuery())
            {
                if (resultSet.next())
                {
                    int numHyperLinks = resultSet.getInt(LinkCountFields.numHyperLinksField.getFieldName());
                    int numUniqueHyperLinks = resultSet.getInt(LinkCountFields.numUniqueHyperLinksField.getFieldName());
                    int numImageLinks = resultSet.getInt(LinkCountFields.numImageLinksField.getFieldName());
                    counts.setHyperLinks(numHyperLinks);
                    counts.setUniqueHyperLinks(numUniqueHyperLinks);
                    counts.setImageLinks(numImageLinks);
                }
            }
        }
        catch (SQLException se)
        {
            DBHelpers.handleSQLException(Level.FATAL, se);
        }

        return counts;
    }

    /**
     * Combines the page's images, stylesheets and meta tags into one list in that order.
     */
    private List<Link> collectLinks(PageData pageData)
    {
        List<List<? extends Link>> collectionList = Arrays.asList(pageData.getImages(), pageData.getStylesheets(),
                                                                  pageData.getMetaTags());
        int sumSize = (int) collectionList.stream().map(List::size).count();
        List<Link> allLinks = new ArrayList<>(sumSize);

        collectionList.forEach(allLinks::addAll);
        return allLinks;
    }

    /**
     * Uniqueness is decided before computeIfAbsent adds the key, so only the first link to a
     * destination counts as unique. For example, two AhrefLinks to the same URL with delta 1 give
     * hyperlinks 2 and unique hyperlinks 1. A link that is neither type still adds an entry with
     * zero counts, so an upsert with zero deltas runs for it.
     */
    private void addCount(Link link, Map<String, InboundLinkCounts> countMap, int delta)
    {
        boolean unique = !countMap.containsKey(link.getDestinationUrl());
        InboundLinkCounts countAdd = countMap.computeIfAbsent(link.getDestinationUrl(), k -> new InboundLinkCounts());

        if (link instanceof AhrefLink)
        {
            countAdd.setHyperLinks(countAdd.getHyperLinks() + delta);
            if (unique)
            {
                countAdd.setUniqueHyperLinks(countAdd.getUniqueHyperLinks() + delta);
            }
        }
        else if (link instanceof ImageLink)
        {
            countAdd.setImageLinks(countAdd.getImageLinks() + delta);
        }
    }
}
