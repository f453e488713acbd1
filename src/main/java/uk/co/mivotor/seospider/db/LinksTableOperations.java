/*
 * Stores the links between crawled URLs in a "links" table and rebuilds typed Link objects from
 * its rows. URLs are not stored as text: each source and destination is an integer id from the
 * shared UniqueUrlsTable, and reads join back to unique_urls to recover the other end's encoded
 * URL. Inserts run as one transaction of batched rows. Deletes remove either every link leaving a
 * page or one matching source/destination/type row. Link type, scope and path type are stored by
 * enum ordinal, so rows read back correctly only while those enum orders stay unchanged.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.data.AnchorLink;
import uk.co.mivotor.seospider.data.BaseHrefLink;
import uk.co.mivotor.seospider.data.CanonicalHtmlLink;
import uk.co.mivotor.seospider.data.CanonicalHttpLink;
import uk.co.mivotor.seospider.data.CssLink;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.FormLink;
import uk.co.mivotor.seospider.data.HreflangHtmlLink;
import uk.co.mivotor.seospider.data.HreflangHttpLink;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.IframeLink;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.JsLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.MetaRefreshLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.RedirectHstsLink;
import uk.co.mivotor.seospider.data.RedirectHttpLink;
import uk.co.mivotor.seospider.data.RelNextLink;
import uk.co.mivotor.seospider.data.RelPrevLink;
import uk.co.mivotor.seospider.data.SitemapXmlLink;
import uk.co.mivotor.seospider.data.SwfLink;

public class LinksTableOperations implements CrawlDbTable {

    private static final Logger logger = LogManager.getLogger(LinksTableOperations.class);

    /**
     * Joins on the destination id, so each row carries the destination's encoded URL, and filters
     * on the source id: all links leaving one URL.
     */
    private static final String outboundSql = "SELECT * FROM links INNER JOIN unique_urls ON " + LinkColumns.dstIdColumn.getFieldName() + "=" + UniqueUrlsFields.idField.getFieldName() + " WHERE " + LinkColumns.srcIdColumn.getFieldName() + " = ?";
    /**
     * Mirror of the outbound query: joins on the source id and filters on the destination id, so
     * each row carries the linking page's URL.
     */
    private static final String inboundSql = "SELECT * FROM links INNER JOIN unique_urls ON " + LinkColumns.srcIdColumn.getFieldName() + "=" + UniqueUrlsFields.idField.getFieldName() + " WHERE " + LinkColumns.dstIdColumn.getFieldName() + " = ?";
    /**
     * The placeholder order follows LinkColumns.columns(), and fillInsertStatement binds
     * parameters 1 to 16 by position in that same order.
     */
    private static final String insertSql = DBHelpers.buildInsertSQL("links", LinkColumns.columns());
    /**
     * Removes every row whose source is the given id; rows pointing at that id are left alone.
     */
    private static final String deleteSql = "DELETE FROM links WHERE " + LinkColumns.srcIdColumn.getFieldName() + " = ?";
    /**
     * Matches on source id, destination id and type ordinal, and FETCH FIRST 1 ROW ONLY means
     * deleteLink removes at most one of several identical rows per call.
     */
    private static final String existsSql = "SELECT " + LinkColumns.srcIdColumn.getFieldName() + " FROM " + "links WHERE " + LinkColumns.srcIdColumn.getFieldName() + " = ? AND " + LinkColumns.dstIdColumn.getFieldName() + " = ? AND " + LinkColumns.linkTypeColumn.getFieldName() + " = ? FETCH FIRST 1 ROW ONLY";

    private final Connection connection;
    /**
     * Turns encoded URLs into the integer ids stored in the src and dst columns; every read,
     * insert and delete goes through it.
     */
    private final UniqueUrlsTable idLookup;

    /**
     * Each statement wrapper is created once per instance and reused by every call, so parameters
     * set in one call stay bound until the next call overwrites them.
     */
    private LazyStatement insertStatement;
    private LazyStatement deleteStatement;
    private LazyStatement existsStatement;
    private LazyStatement outboundStatement;
    private LazyStatement inboundStatement;

    static {
        // Ties the 16 positional setters in fillInsertStatement to the column count; the check
        // runs only when assertions are enabled.
        assert LinkColumns.columns().size() == 16: "Need to update this class";
    }

    public LinksTableOperations(Connection connection, UniqueUrlsTable idLookup) {
        this.idLookup = idLookup;
        this.connection = connection;

        insertStatement = LazyStatement.create(this.connection, insertSql);
        deleteStatement = LazyStatement.create(this.connection, deleteSql);
        // updatable result set so a matching row can be deleted in place
        existsStatement = LazyStatement.createWithType(this.connection, existsSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        outboundStatement = LazyStatement.create(this.connection, outboundSql);
        inboundStatement = LazyStatement.create(this.connection, inboundSql);
    }

    @Override
    public void createTables() {
        // Returns before creating anything if the table exists, so the indexes are only built
        // alongside a new table.
        if (DBHelpers.tableExists(connection, "links")) return;
        try {
            DBHelpers.createTable(connection, "links", LinkColumns.columns());
            // The source index serves the outbound and delete queries, the destination index the
            // inbound query.
            DBHelpers.createIndex(connection, "links_src_index", "links", Arrays.asList(LinkColumns.srcIdColumn));
            DBHelpers.createIndex(connection, "links_dst_index", "links", Arrays.asList(LinkColumns.dstIdColumn));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    public void reset() {}

    /**
     * Writes every link in the list for one crawled page in a single transaction. An empty list
     * returns before any ids are assigned or a transaction is opened.
     */
    public void insertLinks(String encodedUrl, List<Link> links) {
        if (links.isEmpty()) return;
        // Ids are assigned for every source and destination URL before any row is filled, so
        // fillInsertStatement can read both ids from this map.
        Map<String, Integer> idMap = this.idLookup.assignIds(links);
        Link current = null;
        try {
            // Autocommit is switched off so the intermediate batch flushes and the final one
            // commit together or not at all.
            connection.setAutoCommit(false);
            int count=0;
            for (Link link : links) {
                // Remembered so that the failure log names the link being filled when the
                // exception happened.
                current = link;
                fillInsertStatement(link, idMap);
                insertStatement.get().addBatch();
                // Flushes the batch every 200 rows to bound its size; with 450 links batches run
                // at 200 and 400, and the last 50 go out at the executeBatch after the loop.
                if (++count % 200 == 0) {
                    insertStatement.get().executeBatch();
                }
            }
            insertStatement.get().executeBatch();
            connection.commit();
            // Restored only after a successful commit, so later statements on this connection
            // commit on their own again.
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            logger.fatal("Links table operations failed to insert " + current + " for encodedUrl:" + encodedUrl + ", " + e, e);
            // Undoes any batches already flushed inside this transaction, so none of this page's
            // links are left half written.
            DBHelpers.rollback(connection);
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    public LinkEntries getOutboundLinks(String encodedUrl) {
        // An unknown URL gets a null id, which readLinks turns into an empty list rather than a
        // query.
        return new LinkEntries(readLinks(outboundStatement.get(), this.idLookup.getId(encodedUrl), encodedUrl, Direction.OUTBOUND));
    }

    public LinkEntries getInboundLinks(String encodedUrl) {
        return new LinkEntries(readLinks(inboundStatement.get(), this.idLookup.getId(encodedUrl), encodedUrl, Direction.INBOUND));
    }

    /**
     * Removes all links leaving this page, for example before its links are written again; inbound
     * links from other pages stay.
     */
    public void deleteLinksFrom(PageData page) {
        try {
            Integer id = this.idLookup.getId(page.getEncodedUrl());
            // A page whose URL never got an id can have no stored links, so nothing is run.
            if (id != null) {
                deleteStatement.get().setInt(1, id);
                deleteStatement.get().executeUpdate();
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Removes one stored link matching this link's source, destination and type. Element path,
     * position and the other columns are not compared, so any one of several same-typed links
     * between the same two URLs may be the one removed.
     */
    public void deleteLink(Link link) {
        try {
            Integer sourceId = this.idLookup.getId(link.getSourceUrl());
            Integer destinationId = this.idLookup.getId(link.getDestinationUrl());
            // Either end without an id means no such row can exist.
            if (sourceId == null || destinationId == null) return;

            existsStatement.get().setInt(1, sourceId);
            existsStatement.get().setInt(2, destinationId);
            existsStatement.get().setInt(3, link.getType().ordinal());

            // The statement was prepared as scrollable and updatable, which is what lets deleteRow
            // remove the matched row through the result set.
            try (ResultSet set = existsStatement.get().executeQuery()) {
                if (set.next()) {
                    set.deleteRow();
                }
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Binds one link into the insert statement by column position; the positions must stay in step
     * with LinkColumns.columns() and with the 16-column assert. FatLink.fromLink flattens every
     * link subtype into one set of getters, so fields a subtype lacks are still bound.
     */
    private void fillInsertStatement(Link link, Map<String, Integer> ids) {
        // Both ids must come from the map built by assignIds for this same list; the asserts catch
        // a URL that was missed.
        Integer sourceId      = ids.get(link.getSourceUrl());
        Integer destinationId = ids.get(link.getDestinationUrl());
        assert sourceId      != null: "srcId cannot be null for " + link;
        assert destinationId != null: "destId cannot be null for " + link;
        FatLink fatLink = FatLink.fromLink(link);
        try {
            // Ordinals are stored, and readLinks maps them back with values()[n], so reordering
            // LinkType, LinkScope or LinkPathType changes the meaning of rows already stored.
            insertStatement.get().setInt(1, fatLink.getType().ordinal());
            insertStatement.get().setInt(2, fatLink.getScope().ordinal());
            insertStatement.get().setInt(3, fatLink.getPathType().ordinal());

            insertStatement.get().setString(4, fatLink.getElementPath());

            insertStatement.get().setInt(5, sourceId);
            insertStatement.get().setInt(6, destinationId);

            insertStatement.get().setString(7, fatLink.getElementPosition());
            // Alt text is optional, and an absent value is written as SQL NULL.
            insertStatement.get().setString(8, fatLink.getAltText().orElse(null));
            insertStatement.get().setString(9, fatLink.getAnchorText());
            insertStatement.get().setString(10, fatLink.getHreflangLanguage());

            // Each rel attribute gets its own boolean column, filled by checking whether that
            // attribute applies to this link.
            insertStatement.get().setBoolean(11, FatLink.RelAttribute.NOFOLLOW.appliesTo(fatLink));
            insertStatement.get().setBoolean(12, FatLink.RelAttribute.UGC.appliesTo(fatLink));
            insertStatement.get().setBoolean(13, FatLink.RelAttribute.SPONSORED.appliesTo(fatLink));
            insertStatement.get().setString(14, fatLink.getTarget());
            insertStatement.get().setBoolean(15, FatLink.RelAttribute.NOOPENER.appliesTo(fatLink));
            insertStatement.get().setBoolean(16, FatLink.RelAttribute.NOREFERRER.appliesTo(fatLink));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    /**
     * Runs the inbound or outbound query for one URL id and builds a Link per row. A null id
     * returns an empty list without querying. The direction picks which end is the queried URL and
     * which is the joined URL from unique_urls.
     */
    private List<Link> readLinks(PreparedStatement statement, Integer id, String encodedUrl, Direction direction) {
        List<Link> out = new ArrayList<>();
        if (id != null) {
            try {
                statement.setInt(1, id);
                try (ResultSet set = statement.executeQuery()) {
                    while (set.next()) {
                        // The joined URL is the far end of the link: the destination when reading
                        // outbound, the source when reading inbound.
                        String otherUrl = set.getString(UniqueUrlsFields.encodedUrlField.getFieldName());

                        // Stored ordinals are turned back into enum constants by array index, so
                        // an ordinal outside the current enum range throws.
                        LinkRowBuilder builder = (new LinkRowBuilder())
                                .setType(    LinkType.values()[set.getInt(LinkColumns.linkTypeColumn   .getFieldName())])
                                .setScope(   LinkScope.values()[set.getInt(LinkColumns.scopeColumn      .getFieldName())])
                                .setPathType(LinkPathType.values()[set.getInt(LinkColumns.pathTypeColumn   .getFieldName())])
                                .setElementPath(set.getString(LinkColumns.elementPathColumn  .getFieldName()))
                                .setSrc(      direction == Direction.OUTBOUND?encodedUrl:otherUrl)
                                .setDst( direction == Direction.INBOUND?encodedUrl:otherUrl)
                                .setElementPosition( set.getString(LinkColumns.elementPositionColumn .getFieldName()))
                                .setAltText(         set.getString(LinkColumns.altTextColumn         .getFieldName()))
                                .setLinkText(        set.getString(LinkColumns.linkTextColumn        .getFieldName()))
                                .setHrefLang(        set.getString(LinkColumns.hrefLangColumn        .getFieldName()))
                                .setNofollow(        set.getBoolean(LinkColumns.nofollowColumn       .getFieldName()))
                                .setUgc(             set.getBoolean(LinkColumns.ugcColumn            .getFieldName()))
                                .setSponsored(       set.getBoolean(LinkColumns.sponsoredColumn      .getFieldName()))
                                .setTarget(          set.getString(LinkColumns.targetColumn          .getFieldName()))
                                .setNoopener(        set.getBoolean(LinkColumns.noopenerColumn       .getFieldName()))
                                .setNoreferrer(      set.getBoolean(LinkColumns.noreferrerColumn     .getFieldName()));
                        // Every row is turned into its typed Link subclass through toLink, so the
                        // rows come back as typed links rather than raw builder data.
                        out.add(toLink(builder));
                    }
                }
            } catch (SQLException e) {
                DBHelpers.handleSQLException(Level.FATAL, e);
            }
        }
        return out;
    }

    /**
     * Picks the Link subclass for the stored type and passes only the fields that subclass takes;
     * the others read from the row are dropped. The destination is wrapped with its path type, and
     * scope is set afterwards on every result.
     */
    private Link toLink(LinkRowBuilder builder) {
        EncodedUrl destination = new EncodedUrl(builder.getDst(), builder.getPathType());
        String source = builder.getSrc();
        String elementPath = builder.getElementPath();
        String elementPosition = builder.getElementPosition();
        Link output;
        switch (builder.getType()) {
            // UNDEF is never expected in stored rows; the assert only fires when assertions are
            // enabled.
            case UNDEF:          assert false: "Should never get an UNDEF linkType from the links table";
                                 output = null;
                                 break;
            // Only AHREF links get the rel flags, anchor text, target and alt text back; ImageLink
            // below takes just alt text and the hreflang types just the language.
            case AHREF:          output = new AhrefLink         (source, destination, elementPath, elementPosition)
                                         .withRel(builder.isNofollow(), builder.isUgc(), builder.isSponsored(), builder.isNoopener(), builder.isNoreferrer())
                                         .withAnnText(builder.getLinkText())
                                         .withTarget(builder.getTarget())
                                         .setAltText(builder.getAltText())
                                         .setLocation(elementPosition);
                                 break;
            case IMAGE:          output = new ImageLink        (source, destination, elementPath, elementPosition, builder.getAltText());
                                 break;
            case JS:             output = new JsLink           (source, destination, elementPath, elementPosition);
                                 break;
            case CSS:            output = new CssLink          (source, destination, elementPath, elementPosition);
                                 break;
            case SWF:            output = new SwfLink          (source, destination, elementPath, elementPosition);
                                 break;
            case CANONICAL_HTML: output = new CanonicalHtmlLink(source, destination, elementPath, elementPosition);
                                 break;
            // Takes only source and destination, so the stored element path and position are not
            // used for this type.
            case CANONICAL_HTTP: output = new CanonicalHttpLink(source, destination);
                                 break;
            case REL_PREV:       output = new RelPrevLink      (source, destination, elementPath, elementPosition);
                                 break;
            case REL_NEXT:       output = new RelNextLink      (source, destination, elementPath, elementPosition);
                                 break;
            case REL_PREV_HTTP:  output = new BaseHrefLink     (source, destination);
                                 break;
            case REL_NEXT_HTTP:  output = new AnchorLink       (source, destination);
                                 break;
            case HREFLANG_HTTP:  output = new HreflangHttpLink   (builder.getHrefLang(), source, destination);
                                 break;
            case HREFLANG_HTML:  output = new HreflangHtmlLink   (builder.getHrefLang(), source, destination, elementPath, elementPosition);
                                 break;
            case HREFLANG_SITEMAP:  output = new HreflangSitemapLink (builder.getHrefLang(), source, destination, elementPath, elementPosition);
                                 break;
            case REDIRECT_HTTP:  output = new RedirectHttpLink ( source, destination);
                                 break;
            case REDIRECT_HSTS:  output = new RedirectHstsLink ( source, destination);
                                 break;
            case REDIRECT_JAVASCRIPT: output = new IframeLink(source, destination);
                                 break;
            case REDIRECT_META_REFRESH: output = new MetaRefreshLink( source, destination, elementPath, elementPosition);
                                break;
            case SITEMAP_XML: output = new SitemapXmlLink (source, destination);
                                break;
            case AMPHTML: output = new AmpHtmlLink (source, destination, elementPath, elementPosition);
                                break;
            case IFRAME: output = new FormLink (source, destination, elementPath, elementPosition);
                                break;
            default: assert false: "Unhandled linkDbData type " + builder.getType(); output = null;
        }
        // Scope is stored for every type, so it is restored here after the switch rather than in
        // each case.
        output.setScope(builder.getScope());
        return output;
    }
}
