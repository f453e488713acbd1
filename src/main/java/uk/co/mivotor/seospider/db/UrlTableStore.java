/*
 * Stores crawled pages as rows of the "urls" table and rebuilds them, keyed by the encoded url in
 * the address column. The static block builds every SQL string once. The constructor wraps each
 * string in a LazyStatement on the one shared connection, and each operation reaches its JDBC
 * statement through get(). insert writes the whole page as one positional INSERT. loadUrl reads
 * most columns back by name and rebuilds a MemorySpiderUrl. The update methods, findKeys and the
 * blob getters each touch a few columns of one row. A SQLException goes to handleSQLException at
 * FATAL level, while an IOException or ClassNotFoundException is logged and rethrown as an
 * AssertionError.
 */
package uk.co.mivotor.seospider.db;

import static java.text.MessageFormat.format;
import static java.util.Collections.singletonList;
import static java.util.Objects.requireNonNullElse;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;
import static org.apache.commons.lang3.StringUtils.join;
import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
import static uk.co.mivotor.db.utils.DBHelpers.createIndex;
import static uk.co.mivotor.db.utils.DBHelpers.createTable;
import static uk.co.mivotor.db.utils.DBHelpers.fieldsNames;
import static uk.co.mivotor.db.utils.DBHelpers.handleSQLException;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;
import static uk.co.mivotor.seospider.data.MetaTagTable.contentFields;
import static uk.co.mivotor.seospider.data.MetaTagTable.countField;
import static uk.co.mivotor.seospider.data.MetaTagTable.nameFields;
import static uk.co.mivotor.seospider.db.PageTableFields.*;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.results.OutboundLinkCounts;
import seo.spider.results.ResultsContext;

import uk.co.mivotor.db.utils.ResultSetGetter;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefreshTable;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.MetaTagTable;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredDataCodec;
import uk.co.mivotor.utils.sql.SqlStatementFactory;

/**
 * Database table operations.
 */
public class UrlTableStore implements CrawlDbTable {

    private static final Logger LOG;
    /**
     * The SQL strings below are filled once in the static block at the end of the class. Each
     * keyed statement takes the address value as its last placeholder.
     */
    private static final String selectByUrlTemplate;
    private static final String selectAllSql;
    private static final String selectKeyFieldsSql;
    private static final String insertSql;
    private static final String deleteSql;
    private static final String updateColumnTemplate;
    private static final String updateStatusSql;
    private static final String updateTitleSql;
    private static final String selectFormsSql;
    private static final String selectRequestHeadersSql;
    private static final String selectResponseHeadersSql;
    private static final String selectCookiesSql;

    /**
     * Each wrapper pairs one of the SQL strings with the shared connection. All use of them goes
     * through get(), so every public method reuses the same statement for that string.
     */
    private LazyStatement loadUrlStatement;
    private LazyStatement selectKeysStatement;
    private LazyStatement insertStatement;
    private LazyStatement deleteStatement;
    private LazyStatement updateStatusStatement;
    private LazyStatement updateTitleStatement;
    private LazyStatement formsStatement;
    private LazyStatement requestHeadersStatement;
    private LazyStatement responseHeadersStatement;
    private LazyStatement cookiesStatement;
    /**
     * Holds one statement per meta name/content column pair. The list position equals the slot
     * number, which updateMetaDescriptions relies on when it picks a statement by the tag's
     * position in the page's meta list.
     */
    private List<LazyStatement> metaDescriptionStatements;
    /**
     * The connection is shared by every statement here. loadUrl switches its auto-commit off and
     * back on around its query.
     */
    private Connection connection;

    /**
     * Creates a new instance of this class that uses the connection given.
     *
     * @param connection to use.
     */
    public UrlTableStore(Connection connection) {
        // The list must exist before prepareMetaStatements runs at the end of the constructor,
        // because that method appends to it.
        metaDescriptionStatements = new ArrayList<>();
        this.connection = connection;
        loadUrlStatement = LazyStatement.create(this.connection, selectAllSql);
        selectKeysStatement = LazyStatement.create(this.connection, selectKeyFieldsSql);
        insertStatement = LazyStatement.create(this.connection, insertSql);
        deleteStatement = LazyStatement.create(this.connection, deleteSql);
        updateStatusStatement = LazyStatement.create(this.connection, updateStatusSql);
        updateTitleStatement = LazyStatement.create(this.connection, updateTitleSql);
        formsStatement = LazyStatement.create(this.connection, selectFormsSql);
        requestHeadersStatement = LazyStatement.create(this.connection, selectRequestHeadersSql);
        responseHeadersStatement = LazyStatement.create(this.connection, selectResponseHeadersSql);
        cookiesStatement = LazyStatement.create(this.connection, selectCookiesSql);
        prepareMetaStatements();
    }

    /**
     * Creates the table.
     */
    @Override
    public void createTables() {
        // Returns early when the table already exists, so rows from an earlier run are kept and
        // the index is not created twice.
        if (tableExists(connection, "urls")) { return; }
        try {
            // The column set is the full field list, content columns included, which is the same
            // list insertSql is built from.
            createTable(connection, "urls", PageTableFields.getAllFields());
            // The index is on the address column, which every WHERE clause in this class filters
            // on.
            createIndex(connection, "urls_encoded_url_index", "urls", singletonList(PageTableFields.addressField));
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Nothing is cleared here. Rows and statements stay as they are.
     */
    @Override
    public void reset() {
        // no-op
    }

    /**
     * Serialise the given spider url into the page table.
     *
     * @param spiderUrl to insert.
     */
    public void insert(MemorySpiderUrl spiderUrl) {
        // All parameters are bound first on the shared insert statement, then it runs once. A row
        // whose parameters fail to bind is never executed.
        try {
            bindInsertParams(spiderUrl);
            insertStatement.get().executeUpdate();
        } catch (SQLException e) {
            LOG.fatal("Url table operations failed to insert {}", spiderUrl);
            handleSQLException(Level.FATAL, e);
        } catch (IOException e) {
            LOG.fatal("Url table operations failed to insert {}", spiderUrl);
            LOG.fatal(() -> "Error " + e, e);
            throw new AssertionError(e);
        }
    }

    /**
     * Delete the row with the encoded url of the given page data.
     *
     * @param pageData with encoded url key.
     */
    public void deleteByKey(PageData pageData) {
        try {
            // deleteSql has a single placeholder, the address column, so this removes every row
            // with that encoded url.
            deleteStatement.get().setString(1, pageData.getEncodedUrl());
            deleteStatement.get().executeUpdate();
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Update the crawl depth of the row in the table for the given spider url.
     *
     * @param spiderUrl with crawl depth.
     */
    public void updateStatus(MemorySpiderUrl spiderUrl) {
        try {
            // Parameters follow updateColumnTemplate: 1 is the new column value (here the depth,
            // written to the crawl depth column) and 2 is the address key.
            updateStatusStatement.get().setInt(1, spiderUrl.getDepth());
            updateStatusStatement.get().setString(2, spiderUrl.getEncodedUrl());
            updateStatusStatement.get().executeUpdate();
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Update the title fields of the row in the table for the given spider url.
     *
     * @param spiderUrl with title fields.
     */
    public void updateTitle(MemorySpiderUrl spiderUrl) {
        try {
            // updateTitleSql targets only the first title column. A second title slot and the
            // title count column are left as they were.
            updateTitleStatement.get().setString(1, spiderUrl.getTitle());
            updateTitleStatement.get().setString(2, spiderUrl.getEncodedUrl());
            updateTitleStatement.get().executeUpdate();
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Update meta description row in the table for the given url.
     *
     * @param spiderUrl with meta description to apply.
     */
    public void updateMetaDescriptions(MemorySpiderUrl spiderUrl) {
        // Only the first meta description tag is written, even if the page has several.
        List<MetaTag> meta = spiderUrl.getMetaDescriptionTags();
        assert !meta.isEmpty() : "Must have a meta description set";
        MetaTag metaTag = meta.get(0);
        // The tag's position in the full meta list picks the name/content slot. For example, with
        // meta tags [viewport, description] the index is 1, so the statement for the second slot
        // runs. With assertions disabled, an index of -1 or 20 and above makes the list lookup
        // throw IndexOutOfBoundsException.
        int index = spiderUrl.getMeta().indexOf(metaTag);
        assert index >= 0 : "Unable to find meta description index";
        try {
            metaDescriptionStatements.get(index).get().setString(1, metaTag.getName());
            metaDescriptionStatements.get(index).get().setString(2, metaTag.getContent());
            // The count column is set to the total number of meta tags on the page, not to the
            // number of description tags.
            metaDescriptionStatements.get(index).get().setInt(3, spiderUrl.getMeta().size());
            metaDescriptionStatements.get(index).get().setString(4, spiderUrl.getEncodedUrl());
            metaDescriptionStatements.get(index).get().executeUpdate();
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Get the table ids for the row of the given encoded url.
     *
     * @param url to use as the row key.
     * @return table ids.
     */
    public UrlKeyPair findKeys(String url) {
        // The EMPTY pair is returned when no row matches the url, and also after a SQLException if
        // handleSQLException returns instead of throwing.
        UrlKeyPair idPair = UrlKeyPair.EMPTY;
        try {
            selectKeysStatement.get().setString(1, url);
            try (ResultSet results = selectKeysStatement.get().executeQuery()) {
                if (results.next()) {
                    // The two key strings are read from the content columns themselves. A null
                    // column becomes "" inside UrlKeyPair.
                    String urlTextId = results.getString(originalContentField.getFieldName());
                    String imageTextId = results.getString(renderedContentField.getFieldName());
                    idPair = new UrlKeyPair(urlTextId, imageTextId);
                }
            }
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
        return idPair;
    }

    /**
     * Get the forms blob for the row for the given encoded url.
     *
     * @param url to use as row key.
     * @return blob in binary form.
     */
    public byte[] getFormsBlob(String url) {
        // Each blob getter shares getBlob, pairing its own single-column statement with the field
        // whose column it reads.
        return getBlob(formsStatement, htmlFormCollectionField, url);
    }

    /**
     * Get the request headers blob for the row for the given encoded url.
     *
     * @param url to use as row key.
     * @return blob in binary form.
     */
    public byte[] getRequestHeadersBlob(String url) {
        // Reads the compressed request header bytes that bindRequestHeadersParam stored.
        return getBlob(requestHeadersStatement, httpRequestHeaderCollectionField, url);
    }

    /**
     * Get the response headers blob for the row for the given encoded url.
     *
     * @param url to use as row key.
     * @return blob in binary form.
     */
    public byte[] getResponseHeadersBlob(String url) {
        // Reads the compressed response header bytes that bindResponseHeadersParam stored.
        return getBlob(responseHeadersStatement, httpResponseHeaderCollectionField, url);
    }

    /**
     * Get the cookies blob for the row for the given encoded url.
     *
     * @param url to use as row key.
     * @return blob in binary form.
     */
    public byte[] getCookiesBlob(String url) {
        // Reads the compressed cookie bytes that bindCookiesParam stored.
        return getBlob(cookiesStatement, cookieCollectionField, url);
    }

    /**
     * Runs the given one-column query for the url and reads its first row only. The caller must
     * pass the field that matches the statement's selected column.
     */
    private static byte[] getBlob(LazyStatement statement, TableField blobField, String url) {
        byte[] result = null;
        try {
            statement.get().setString(1, url);
            try (ResultSet reader = statement.get().executeQuery()) {
                if (reader.next()) {
                    result = readColumn(reader, ResultSetGetters.BLOB_GETTER, blobField);
                }
            }
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
        // A missing row, a null blob or a handled SQL error all give an empty array, so callers
        // never receive null.
        return result == null ? new byte[0] : result;
    }

    /**
     * Return the MemorySpiderUrl found for the url given.
     *
     * @param url to use as row key.
     * @param resultsContext of this crawl.
     * @return MemorySpiderUrl, null if not found.
     */
    public MemorySpiderUrl loadUrl(String url, ResultsContext resultsContext) {
        // Returns null when no row matches, so callers must check before use.
        MemorySpiderUrl spiderUrl = null;
        try {
            loadUrlStatement.get().setString(1, url);
            // Auto-commit is turned off only for the query and the reading of its row, and is
            // turned back on once the result set is closed.
            connection.setAutoCommit(false);
            try (ResultSet results = loadUrlStatement.get().executeQuery()) {
                // Only the first matching row is used. The values are read by column name, so
                // their order here does not have to match the SELECT list.
                if (results.next()) {
                    String responseMsg = readColumn(results, ResultSetGetters.STRING_GETTER, responseMsgField);
                    int responseCode = readColumn(results, ResultSetGetters.INT_GETTER, responseCodeField);
                    long responseTime = readColumn(results, ResultSetGetters.LONG_GETTER, responseTimeMsField);
                    String md5Sum = readColumn(results, ResultSetGetters.STRING_GETTER, md5SumField);
                    int pageSize = readColumn(results, ResultSetGetters.INT_GETTER, pageSizeField);
                    String lastModDate = readColumn(results, ResultSetGetters.STRING_GETTER, lastModifiedDateField);
                    int crawlDepth = readColumn(results, ResultSetGetters.INT_GETTER, crawlDepthField);
                    boolean internal = readColumn(results, ResultSetGetters.BOOL_GETTER, isInternalField);
                    String contentType = readColumn(results, ResultSetGetters.STRING_GETTER, contentTypeField);
                    String canonicalLink = readColumn(results, ResultSetGetters.STRING_GETTER, httpHeaderCanonicalField);
                    int canonicalType = readColumn(results, ResultSetGetters.INT_GETTER, httpHeaderCanonicalPathTypeField);
                    int wordCount = readColumn(results, ResultSetGetters.INT_GETTER, wordCountField);
                    int crawlCount = readColumn(results, ResultSetGetters.INT_GETTER, crawlCountField);
                    int redirectCount = readColumn(results, ResultSetGetters.INT_GETTER, redirectCountField);
                    boolean crawlInEscapedFragment = readColumn(results, ResultSetGetters.BOOL_GETTER, crawlInEscapedFragmentFormField);
                    boolean blockedByRobots = readColumn(results, ResultSetGetters.BOOL_GETTER, blockedByRobotsTxtField);
                    String robotLine = readColumn(results, ResultSetGetters.STRING_GETTER, matchedRobotsTxtLineField);
                    String rootUrl = readColumn(results, ResultSetGetters.STRING_GETTER, rootUrlField);
                    double textRatio = readColumn(results, ResultSetGetters.DOUBLE_GETTER, textToHtmlRatioField);
                    int internalOutlinks = readColumn(results, ResultSetGetters.INT_GETTER, numInternalOutlinksField);
                    int externalOutlinks = readColumn(results, ResultSetGetters.INT_GETTER, numExternalOutlinksField);
                    int uniqueInternalOutlinks = readColumn(results, ResultSetGetters.INT_GETTER, numUniqueInternalOutlinksField);
                    int uniqueExternalOutlinks = readColumn(results, ResultSetGetters.INT_GETTER, numUniqueExternalOutlinksField);
                    int numTitles = readColumn(results, ResultSetGetters.INT_GETTER, numTitlesField);
                    boolean loadedAsAResource = readColumn(results, ResultSetGetters.BOOL_GETTER, loadedAsAResourceField);
                    int numH1 = readColumn(results, ResultSetGetters.INT_GETTER, numH1Field);
                    int numH2 = readColumn(results, ResultSetGetters.INT_GETTER, numH2Field);
                    int numXrobots = readColumn(results, ResultSetGetters.INT_GETTER, numXrobotsField);
                    int numCanonicals = readColumn(results, ResultSetGetters.INT_GETTER, numCanonicalsField);
                    boolean isAmp = readColumn(results, ResultSetGetters.BOOL_GETTER, isAmpHtmlField);
                    boolean hasHstsHeader = readColumn(results, ResultSetGetters.BOOL_GETTER, hasHstsHeaderField);
                    boolean hasCspHeader = readColumn(results, ResultSetGetters.BOOL_GETTER, hasCspHeaderField);
                    boolean hasNosniffHeader = readColumn(results, ResultSetGetters.BOOL_GETTER, hasNosniffHeaderField);
                    boolean hasFrameOptionsHeader = readColumn(results, ResultSetGetters.BOOL_GETTER, hasFrameOptionsHeaderField);
                    boolean hasReferrerPolicyHeader = readColumn(results, ResultSetGetters.BOOL_GETTER, hasStrictReferrerPolicyField);
                    // Stored as an enum ordinal. Reordering or removing HttpVersion constants
                    // changes what older rows decode to, and an out-of-range value throws
                    // ArrayIndexOutOfBoundsException.
                    int httpVersionOrdinal = readColumn(results, ResultSetGetters.INT_GETTER, httpVersionField);
                    boolean validBookmark = readColumn(results, ResultSetGetters.BOOL_GETTER, bookmarkValidField);
                    boolean isRedirect = readColumn(results, ResultSetGetters.BOOL_GETTER, isRedirectField);
                    boolean isSelfRefMetaRefresh = readColumn(results, ResultSetGetters.BOOL_GETTER, isSelfRefMetaRefreshField);
                    boolean isCanonicalised = readColumn(results, ResultSetGetters.BOOL_GETTER, isCanonicalisedField);
                    // The url passed in becomes the object's url. The address column itself is not
                    // read back.
                    spiderUrl = new MemorySpiderUrl(url, resultsContext);
                    spiderUrl.setRootUrl(rootUrl);
                    spiderUrl.setResponseMessage(responseMsg);
                    spiderUrl.setResponseCode(responseCode);
                    spiderUrl.setResponseTimeMs(responseTime);
                    spiderUrl.setMd5sum(md5Sum);
                    spiderUrl.setPageSize(pageSize);
                    spiderUrl.setLastModifiedDate(lastModDate);
                    spiderUrl.setStatusCode(crawlDepth);
                    spiderUrl.setInternal(internal);
                    spiderUrl.setContentType(contentType);
                    // The HTTP header canonical is only restored when its column holds text. An
                    // empty string leaves the page without one, whatever ordinal is stored beside
                    // it.
                    if (isNotEmpty(canonicalLink)) {
                        spiderUrl.addCanonicalHttpLink(new EncodedUrl(canonicalLink, LinkPathType.values()[canonicalType]));
                    }
                    spiderUrl.setWordCount(wordCount);
                    spiderUrl.setCrawlCount(crawlCount);
                    spiderUrl.setRedirectCount(redirectCount);
                    spiderUrl.setCrawlInEscapedFragmentForm(crawlInEscapedFragment);
                    spiderUrl.setBlockedByRobotsTxt(blockedByRobots);
                    spiderUrl.setMatchedRobotsTxtLine(robotLine);
                    // The ratio is stored as a double but narrowed to float here.
                    spiderUrl.setTextToHtmlRatio((float) textRatio);
                    spiderUrl.setLoadedAsAResource(loadedAsAResource);
                    spiderUrl.setOutboundLinkCounts(new OutboundLinkCounts(internalOutlinks, externalOutlinks, uniqueInternalOutlinks, uniqueExternalOutlinks));
                    spiderUrl.setAmpHtml(isAmp);
                    spiderUrl.setHasHstsHeader(hasHstsHeader);
                    spiderUrl.setHasCspHeader(hasCspHeader);
                    spiderUrl.setHasNosniffHeader(hasNosniffHeader);
                    spiderUrl.setHasFrameOptionsHeader(hasFrameOptionsHeader);
                    spiderUrl.setHasReferrerPolicyHeader(hasReferrerPolicyHeader);
                    spiderUrl.setHttpVersion(HttpVersion.values()[httpVersionOrdinal]);
                    spiderUrl.setValidBookmark(validBookmark);
                    spiderUrl.setRedirect(isRedirect);
                    spiderUrl.setSelfRefMetaRefresh(isSelfRefMetaRefresh);
                    spiderUrl.setCanonicalised(isCanonicalised);
                    // The stored count decides how many title columns are read. For example, a
                    // count of 1 reads only titleFields.get(0), even though a second title column
                    // exists in the row.
                    for (int i = 0; i < numTitles; ++i) {
                        TableField titleField = titleFields.get(i);
                        spiderUrl.addTitle(readColumn(results, ResultSetGetters.STRING_GETTER, titleField));
                    }
                    for (int i = 0; i < numH1; ++i) {
                        TableField h1Field = h1Fields.get(i);
                        spiderUrl.addH1(readColumn(results, ResultSetGetters.STRING_GETTER, h1Field));
                    }
                    for (int i = 0; i < numH2; ++i) {
                        TableField h2Field = h2Fields.get(i);
                        spiderUrl.addH2(readColumn(results, ResultSetGetters.STRING_GETTER, h2Field));
                    }
                    // X-Robots-Tag values are read the same way, up to the stored count, from the
                    // twenty slots bindXRobotsTagParams fills.
                    for (int i = 0; i < numXrobots; ++i) {
                        TableField xrobotField = xRobotTagFields.get(i);
                        spiderUrl.addXRobotsTag(readColumn(results, ResultSetGetters.STRING_GETTER, xrobotField));
                    }
                    // Canonical link columns are read in four passes of numCanonicals each; see
                    // readLinks.
                    readLinks(spiderUrl, results, numCanonicals);
                    // This must come after setAmpHtml above, because readStructuredData passes
                    // spiderUrl.isAmp() to the codec.
                    readStructuredData(spiderUrl, results, resultsContext.getConfig());
                    spiderUrl.setStructuredDataParseErrorMessage(readColumn(results, ResultSetGetters.STRING_GETTER, parseErrorMsgField));
                    // The meta tag and meta refresh helpers read their own columns from the same
                    // current row, so they must run before the result set is closed.
                    MetaTagTable.read(results).forEach(spiderUrl::addMeta);
                    MetaRefreshTable.read(results).forEach(spiderUrl::addMetaRefresh);
                }
            }
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        } catch (ClassNotFoundException | IOException e) {
            LOG.fatal(() -> "Failed to MemorySpiderUrl from database " + e, e);
            throw new AssertionError(e);
        }
        return spiderUrl;
    }

    /**
     * Read the column given.
     *
     * @param results we are reading from.
     * @param getter to use.
     * @param columnToRead to read.
     * @param <T> of value.
     * @return value read.
     */
    public static <T> T readColumn(ResultSet results, ResultSetGetter getter, TableField columnToRead) {
        // Reads one column by its field name through the given getter, with the return type chosen
        // by the caller's assignment.
        Object result = null;
        try {
            result = getter.get(results, columnToRead.getFieldName());
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
        // The cast is unchecked. A getter whose value does not match the target type fails with
        // ClassCastException at the caller, and a handled SQL error yields null.
        return (T) result;
    }

    /**
     * Return a list of the urls crawled.
     *
     * @return urls crawled.
     */
    public List<String> listUrls() {
        List<String> urls = new ArrayList<>();
        // A plain statement is created per call and closed by try-with-resources, together with
        // its result set.
        String listSql = "SELECT " + addressField.getFieldName() + " FROM urls";
        try (Statement statement = connection.createStatement();
             ResultSet results = statement.executeQuery(listSql)) {
            // Every row is listed in the order the database returns it, and no duplicates are
            // removed.
            while (results.next()) {
                String url = results.getString(addressField.getFieldName());
                urls.add(url);
            }
        } catch (SQLException e) {
            handleSQLException(Level.FATAL, e);
        }
        return urls;
    }

    /**
     * Canonical data lives in four column groups (url, path type ordinal, element path, element
     * position), each read up to numCanonicals. Entry i of each group forms one link. For example,
     * numCanonicals 1 reads only slot 0 of each group and adds one canonical link.
     */
    private static void readLinks(MemorySpiderUrl spiderUrl, ResultSet results, int numCanonicals) {
        List<String> canonicalUrls = new ArrayList<>();
        for (int i = 0; i < numCanonicals; ++i) {
            TableField path = canonicalFields.get(i);
            canonicalUrls.add(readColumn(results, ResultSetGetters.STRING_GETTER, path));
        }
        List<LinkPathType> canonicalPathTypes = new ArrayList<>();
        for (int i = 0; i < numCanonicals; ++i) {
            TableField type = canonicalPathTypeFields.get(i);
            // Path types are stored as ordinals. UNDEF's ordinal fills unused slots on insert, and
            // a value out of range throws ArrayIndexOutOfBoundsException.
            int ordinal = readColumn(results, ResultSetGetters.INT_GETTER, type);
            canonicalPathTypes.add(LinkPathType.values()[ordinal]);
        }
        List<String> elementPaths = new ArrayList<>();
        for (int i = 0; i < numCanonicals; ++i) {
            TableField path = canonicalElementPathFields.get(i);
            // Null element paths and positions become "" so the link is always added with non-null
            // strings.
            elementPaths.add(requireNonNullElse(readColumn(results, ResultSetGetters.STRING_GETTER, path), ""));
        }
        for (int i = 0; i < numCanonicals; ++i) {
            TableField position = canonicalElementPositionFields.get(i);
            String elementPosition = requireNonNullElse(readColumn(results, ResultSetGetters.STRING_GETTER, position), "");
            spiderUrl.addCanonicalLink(new EncodedUrl(canonicalUrls.get(i), canonicalPathTypes.get(i)), elementPaths.get(i), elementPosition);
        }
    }

    /**
     * Reads the serialised structured data blob and decodes it with the crawl's structured data
     * config.
     */
    private void readStructuredData(MemorySpiderUrl spiderUrl, ResultSet results, SpiderConfigPersistableState config)
            throws IOException, ClassNotFoundException {
        byte[] bytes = readColumn(results, ResultSetGetters.BLOB_GETTER, serialisedStructuredDataField);
        // The raw structured data is only set when the codec returns a value. An empty Optional
        // leaves the page without structured data.
        RawStructuredDataCodec.deserialise(bytes, spiderUrl.isAmp(), config.getStructuredDataConfig()).ifPresent(spiderUrl::setRawStructuredData);
    }

    /**
     * Binds the insert parameters in the positional order of insertSql's column list, starting at
     * 1 as JDBC requires. Each bind helper takes the next free index and returns the one after its
     * last parameter, so adding or moving a column means changing this order to match.
     */
    private void bindInsertParams(MemorySpiderUrl page) throws SQLException, IOException {
        int index = 1;
        insertStatement.get().setString(index++, page.getEncodedUrl());
        insertStatement.get().setString(index++, page.getReasonPhrase());
        insertStatement.get().setInt(index++, page.getStatusCode());
        insertStatement.get().setLong(index++, page.getDownloadTimeMs());
        insertStatement.get().setString(index++, page.getMd5sum());
        insertStatement.get().setInt(index++, page.getBodySize());
        insertStatement.get().setString(index++, page.getContentType());
        insertStatement.get().setInt(index++, page.getDepth());
        insertStatement.get().setBoolean(index++, page.isInternal());
        insertStatement.get().setString(index++, page.getSeoPath());
        // The two content columns are bound through their fields' own statement setters rather
        // than a typed JDBC setter.
        originalContentField.getStatementSetter().set(insertStatement.get(), index++, page.getContent());
        renderedContentField.getStatementSetter().set(insertStatement.get(), index++, page.getRenderedContent());
        // getCanonicalHttpLink() must return a link object here; its url and path type ordinal
        // fill two consecutive parameters.
        insertStatement.get().setString(index++, page.getCanonicalHttpLink().getUrl());
        insertStatement.get().setInt(index++, page.getCanonicalHttpLink().getPathType().ordinal());
        insertStatement.get().setInt(index++, page.getWordCount());
        insertStatement.get().setInt(index++, page.getCrawlCount());
        insertStatement.get().setInt(index++, page.getRedirectCount());
        insertStatement.get().setBoolean(index++, page.isCrawlInEscapedFragmentForm());
        insertStatement.get().setBoolean(index++, page.isExternal());
        insertStatement.get().setString(index++, page.getMatchedRobotsTxtLine());
        insertStatement.get().setString(index++, page.getDisplayUrl());
        insertStatement.get().setDouble(index++, page.getTextRatio());
        insertStatement.get().setInt(index++, page.getOutboundLinkCounts().getInternalOutlinks());
        insertStatement.get().setInt(index++, page.getOutboundLinkCounts().getExternalOutlinks());
        insertStatement.get().setInt(index++, page.getOutboundLinkCounts().getUniqueInternalOutlinks());
        insertStatement.get().setInt(index++, page.getOutboundLinkCounts().getUniqueExternalOutlinks());
        insertStatement.get().setBoolean(index++, page.isLoadedAsAResource());
        insertStatement.get().setBoolean(index++, page.isAmp());
        insertStatement.get().setBoolean(index++, page.hasHstsHeader());
        insertStatement.get().setBoolean(index++, page.hasCspHeader());
        insertStatement.get().setBoolean(index++, page.hasNosniffHeader());
        insertStatement.get().setBoolean(index++, page.hasFrameOptionsHeader());
        insertStatement.get().setBoolean(index++, page.hasReferrerPolicyHeader());
        // Enum values are stored by ordinal; loadUrl decodes them with values()[ordinal].
        insertStatement.get().setInt(index++, page.getHttpVersion().ordinal());
        insertStatement.get().setBoolean(index++, page.isValidBookmark());
        // The four blob helpers each bind one parameter, so they advance the index by 1 each.
        index = bindFormsParam(page, index, insertStatement.get());
        index = bindRequestHeadersParam(page, index, insertStatement.get());
        index = bindResponseHeadersParam(page, index, insertStatement.get());
        index = bindCookiesParam(page, index, insertStatement.get());
        // The repeated-value groups follow. Titles, H1 and H2 each take 3 parameters, X-Robots-Tag
        // takes 21 and canonicals take 9.
        index = bindTitleParams(page, index, insertStatement.get());
        index = bindH1Params(page, index, insertStatement.get());
        index = bindH2Params(page, index, insertStatement.get());
        index = bindXRobotsTagParams(page, index, insertStatement.get());
        index = bindCanonicalParams(page, index, insertStatement.get());
        // A page without structured data passes null to the codec, and the result is bound through
        // the field's setter like the other blobs.
        byte[] bytes = RawStructuredDataCodec.serialise(page.getStructuredData().orElse(null));
        serialisedStructuredDataField.getStatementSetter().set(insertStatement.get(), index++, bytes);
        insertStatement.get().setString(index++, page.getStructuredDataParseErrorMessage());
        // The meta tag and meta refresh tables bind their own parameter runs and return the next
        // index, like the local helpers.
        index = MetaTagTable.bind(index, insertStatement.get(), page);
        index = MetaRefreshTable.bind(index, insertStatement.get(), page);
        insertStatement.get().setBoolean(index++, page.isRedirect());
        insertStatement.get().setBoolean(index++, page.isSelfRefMetaRefresh());
        insertStatement.get().setBoolean(index++, page.isCanonicalised());
    }

    /**
     * Builds twenty UPDATE statements, one per meta name/content column pair. Statement i sets
     * name i, content i and the shared count column for one address.
     */
    private void prepareMetaStatements() {
        for (int i = 0; i < 20; ++i) {
            // Parameter order is name, content, count, address, which is the order
            // updateMetaDescriptions binds them in.
            String statementSql = "UPDATE urls SET " + nameFields.get(i).getFieldName() + " = ?,"
                                  + contentFields.get(i).getFieldName() + " = ?,"
                                  + countField.getFieldName() + " = ? WHERE " + addressField.getFieldName() + " = ?";
            metaDescriptionStatements.add(LazyStatement.create(connection, statementSql));
        }
    }

    /**
     * Binds the canonical count then four groups of two slots (urls, path type ordinals, element
     * paths, element positions): nine parameters in all. For example, with one canonical link the
     * urls are [link, ""], the types are [its type, UNDEF] and it returns startIndex + 9.
     */
    private static int bindCanonicalParams(MemorySpiderUrl page, int startIndex, PreparedStatement statement) throws SQLException {
        int index = startIndex;
        // The count is the full list size, while at most two links are written; readLinks uses
        // this count to decide how many slots to read back.
        statement.setInt(index++, page.getCanonicalHtmlLinks().size());
        for (int i = 0; i < 2; ++i) {
            String canonicalLink = "";
            if (i < page.getCanonicalHtmlLinks().size()) {
                canonicalLink = page.getCanonicalHtmlLinks().get(i).getUrl();
            }
            statement.setString(index++, canonicalLink);
        }
        for (int i = 0; i < 2; ++i) {
            // Empty slots store UNDEF's ordinal, so a valid ordinal is still written.
            LinkPathType linkPathType = LinkPathType.UNDEF;
            if (i < page.getCanonicalHtmlLinks().size()) {
                linkPathType = page.getCanonicalHtmlLinks().get(i).getPathType();
            }
            statement.setInt(index++, linkPathType.ordinal());
        }
        for (int i = 0; i < 2; ++i) {
            String elementPath = "";
            if (i < page.getCanonicalHtmlLinks().size()) {
                elementPath = page.getCanonicalHtmlLinks().get(i).getElementPath();
            }
            statement.setString(index++, elementPath);
        }
        for (int i = 0; i < 2; ++i) {
            String elementPosition = "";
            if (i < page.getCanonicalHtmlLinks().size()) {
                elementPosition = page.getCanonicalHtmlLinks().get(i).getElementPosition();
            }
            statement.setString(index++, elementPosition);
        }
        return index;
    }

    /**
     * Binds the tag count then twenty value slots, 21 parameters. Slots past the list size get "".
     */
    private static int bindXRobotsTagParams(MemorySpiderUrl page, int startIndex, PreparedStatement statement) throws SQLException {
        int index = startIndex;
        statement.setInt(index++, page.getXRobotsTagValues().size());
        for (int i = 0; i < 20; ++i) {
            String xRobotsTag = "";
            if (i < page.getXRobotsTagValues().size()) {
                xRobotsTag = page.getXRobotsTagValues().get(i);
            }
            statement.setString(index++, xRobotsTag);
        }
        return index;
    }

    /**
     * Binds the H2 count then two text slots, padding with "" when fewer than two exist. For
     * example, one H2 gives [count 1, text, ""] and returns startIndex + 3.
     */
    private static int bindH2Params(MemorySpiderUrl page, int startIndex, PreparedStatement statement) throws SQLException {
        int index = startIndex;
        statement.setInt(index++, page.getH2Texts().size());
        for (int i = 0; i < 2; ++i) {
            String h2 = "";
            if (i < page.getH2Texts().size()) {
                h2 = page.getH2Texts().get(i);
            }
            statement.setString(index++, h2);
        }
        return index;
    }

    /**
     * Binds the H1 count then two text slots, with the same padding and index step of 3 as the H2
     * helper.
     */
    private static int bindH1Params(MemorySpiderUrl page, int startIndex, PreparedStatement statement) throws SQLException {
        int index = startIndex;
        statement.setInt(index++, page.getH1Texts().size());
        for (int i = 0; i < 2; ++i) {
            String h1 = "";
            if (i < page.getH1Texts().size()) {
                h1 = page.getH1Texts().get(i);
            }
            statement.setString(index++, h1);
        }
        return index;
    }

    /**
     * Binds the title count then two title slots. With no titles it writes 0, "", "".
     */
    private static int bindTitleParams(MemorySpiderUrl page, int startIndex, PreparedStatement statement) throws SQLException {
        int index = startIndex;
        statement.setInt(index++, page.getTitles().size());
        for (int i = 0; i < 2; ++i) {
            String title = "";
            if (i < page.getTitles().size()) {
                title = page.getTitles().get(i);
            }
            statement.setString(index++, title);
        }
        return index;
    }

    /**
     * Compresses the page's forms and binds them as one blob through the forms field's setter,
     * returning startIndex + 1.
     */
    private static int bindFormsParam(MemorySpiderUrl page, int startIndex, PreparedStatement statement) {
        int index = startIndex;
        byte[] formsArray = HtmlFormCollection.toCompressedByteArray(page.getFormCollection());
        htmlFormCollectionField.getStatementSetter().set(statement, index++, formsArray);
        return index;
    }

    /**
     * Compresses the request headers into one blob parameter. getRequestHeadersBlob returns these
     * bytes unchanged.
     */
    private static int bindRequestHeadersParam(MemorySpiderUrl page, int startIndex, PreparedStatement statement) {
        int index = startIndex;
        byte[] headersArray = HttpHeaderCollection.toCompressedByteArray(page.getRequestHeaders());
        httpRequestHeaderCollectionField.getStatementSetter().set(statement, index++, headersArray);
        return index;
    }

    /**
     * Compresses the response headers into one blob parameter. getResponseHeadersBlob returns
     * these bytes unchanged.
     */
    private static int bindResponseHeadersParam(MemorySpiderUrl page, int startIndex, PreparedStatement statement) {
        int index = startIndex;
        byte[] headersArray = HttpHeaderCollection.toCompressedByteArray(page.getResponseHeaders());
        httpResponseHeaderCollectionField.getStatementSetter().set(statement, index++, headersArray);
        return index;
    }

    /**
     * Compresses the page's cookies into one blob parameter. getCookiesBlob returns these bytes
     * unchanged.
     */
    private static int bindCookiesParam(MemorySpiderUrl page, int startIndex, PreparedStatement statement) {
        int index = startIndex;
        byte[] cookiesArray = CookieCollection.toCompressedByteArray(page.getCookies());
        cookieCollectionField.getStatementSetter().set(statement, index++, cookiesArray);
        return index;
    }

    static {
        // The static block runs before any constructor, so all SQL strings exist when the
        // statements are created.
        LOG = LogManager.getLogger(UrlTableStore.class);
        // MessageFormat replaces {0} with a column list. The address column is fixed as the only
        // filter.
        selectByUrlTemplate = "SELECT {0} FROM urls WHERE " + addressField.getFieldName() + " = ?";
        // The full select leaves out the content columns, so loadUrl never reads page content.
        // findKeys fetches those two columns separately.
        selectAllSql = format(selectByUrlTemplate, join(fieldsNames(PageTableFields.getFieldsWithoutContent()), ", "));
        selectKeyFieldsSql = format(selectByUrlTemplate, join(List.of(originalContentField.getFieldName(), renderedContentField.getFieldName()), ", "));
        // The insert covers all fields, content included, and bindInsertParams must supply one
        // parameter per column in this order.
        insertSql = buildInsertSQL("urls", PageTableFields.getAllFields());
        deleteSql = "DELETE FROM urls WHERE " + addressField.getFieldName() + " = ?";
        // Single-column updates use this template: parameter 1 is the new value and parameter 2 is
        // the address.
        updateColumnTemplate = "UPDATE urls SET {0} = ? WHERE " + addressField.getFieldName() + " = ?";
        updateStatusSql = format(updateColumnTemplate, crawlDepthField.getFieldName());
        // Only the first title column is named, so updateTitle changes that slot alone.
        updateTitleSql = format(updateColumnTemplate, titleFields.get(0).getFieldName());
        // Each blob query selects one column for one address. getBlob reads that same column by
        // field name.
        selectFormsSql = SqlStatementFactory.create()
                .select(htmlFormCollectionField.getFieldName())
                .from("urls")
                .where(addressField.getFieldName() + " = ?")
                .build();
        selectRequestHeadersSql = SqlStatementFactory.create()
                .select(httpRequestHeaderCollectionField.getFieldName())
                .from("urls")
                .where(addressField.getFieldName() + " = ?")
                .build();
        selectResponseHeadersSql = SqlStatementFactory.create()
                .select(httpResponseHeaderCollectionField.getFieldName())
                .from("urls")
                .where(addressField.getFieldName() + " = ?")
                .build();
        selectCookiesSql = SqlStatementFactory.create()
                .select(cookieCollectionField.getFieldName())
                .from("urls")
                .where(addressField.getFieldName() + " = ?")
                .build();
    }
}
