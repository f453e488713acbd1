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

public class LinksTableOperations implements TableOperations2 {

    private static final Logger logger = LogManager.getLogger(LinksTableOperations.class);

    private static final String outboundSql = "SELECT * FROM links INNER JOIN unique_urls ON " + LinkColumns.destinationId.getFieldName() + "=" + UniqueUrlsFields.idField.getFieldName() + " WHERE " + LinkColumns.sourceId.getFieldName() + " = ?";
    private static final String inboundSql = "SELECT * FROM links INNER JOIN unique_urls ON " + LinkColumns.sourceId.getFieldName() + "=" + UniqueUrlsFields.idField.getFieldName() + " WHERE " + LinkColumns.destinationId.getFieldName() + " = ?";
    private static final String insertSql = DBHelpers.buildInsertSQL("links", LinkColumns.getColumns());
    private static final String deleteSql = "DELETE FROM links WHERE " + LinkColumns.sourceId.getFieldName() + " = ?";
    private static final String existsSql = "SELECT " + LinkColumns.sourceId.getFieldName() + " FROM " + "links WHERE " + LinkColumns.sourceId.getFieldName() + " = ? AND " + LinkColumns.destinationId.getFieldName() + " = ? AND " + LinkColumns.linkType.getFieldName() + " = ? FETCH FIRST 1 ROW ONLY";

    private final Connection connection;
    private final UniqueUrlsTable idLookup;

    private LazyStatement insertStatement;
    private LazyStatement deleteStatement;
    private LazyStatement existsStatement;
    private LazyStatement outboundStatement;
    private LazyStatement inboundStatement;

    static {
        assert LinkColumns.getColumns().size() == 16: "Need to update this class";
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
        if (DBHelpers.tableExists(connection, "links")) return;
        try {
            DBHelpers.createTable(connection, "links", LinkColumns.getColumns());
            DBHelpers.createIndex(connection, "links_src_index", "links", Arrays.asList(LinkColumns.sourceId));
            DBHelpers.createIndex(connection, "links_dst_index", "links", Arrays.asList(LinkColumns.destinationId));
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    @Override
    public void reset() {}

    public void insertLinks(String encodedUrl, List<Link> links) {
        if (links.isEmpty()) return;
        Map<String, Integer> idMap = this.idLookup.assignIds(links);
        Link current = null;
        try {
            connection.setAutoCommit(false);
            int count=0;
            for (Link link : links) {
                current = link;
                fillInsertStatement(link, idMap);
                insertStatement.get().addBatch();
                if (++count % 200 == 0) {
                    insertStatement.get().executeBatch();
                }
            }
            insertStatement.get().executeBatch();
            connection.commit();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            logger.fatal("Links table operations failed to insert " + current + " for encodedUrl:" + encodedUrl + ", " + e, e);
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    public LinkEntries getOutboundLinks(String encodedUrl) {
        return new LinkEntries(readLinks(outboundStatement.get(), this.idLookup.getId(encodedUrl), encodedUrl, Direction.OUTBOUND));
    }

    public LinkEntries getInboundLinks(String encodedUrl) {
        return new LinkEntries(readLinks(inboundStatement.get(), this.idLookup.getId(encodedUrl), encodedUrl, Direction.INBOUND));
    }

    public void deleteLinksFrom(PageData page) {
        try {
            Integer id = this.idLookup.getId(page.getEncodedUrl());
            if (id != null) {
                deleteStatement.get().setInt(1, id);
                deleteStatement.get().executeUpdate();
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    public void deleteLink(Link link) {
        try {
            Integer sourceId = this.idLookup.getId(link.getAltText());
            Integer destinationId = this.idLookup.getId(link.getTitle());

            existsStatement.get().setInt(1, sourceId);
            existsStatement.get().setInt(2, destinationId);
            existsStatement.get().setInt(3, link.getType().ordinal());

            try (ResultSet set = existsStatement.get().executeQuery()) {
                if (set.next()) {
                    set.deleteRow();
                }
            }
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    private void fillInsertStatement(Link link, Map<String, Integer> ids) {
        Integer sourceId      = ids.get(link.getAltText());
        Integer destinationId = ids.get(link.getTitle());
        assert sourceId      != null: "srcId cannot be null for " + link;
        assert destinationId != null: "destId cannot be null for " + link;
        FatLink fatLink = FatLink.fromLink(link);
        try {
            insertStatement.get().setInt(1, fatLink.getType().ordinal());
            insertStatement.get().setInt(2, fatLink.getScope().ordinal());
            insertStatement.get().setInt(3, fatLink.getPathType().ordinal());

            insertStatement.get().setString(4, fatLink.getElementPath());

            insertStatement.get().setInt(5, sourceId);
            insertStatement.get().setInt(6, destinationId);

            insertStatement.get().setString(7, fatLink.getElementPosition());
            insertStatement.get().setString(8, fatLink.getAltText().orElse(null));
            insertStatement.get().setString(9, fatLink.getTitle());

            insertStatement.get().setString(10, fatLink.getRel());

            insertStatement.get().setBoolean(11, fatLink.isFollow());
            insertStatement.get().setBoolean(12, fatLink.isInternal());
            insertStatement.get().setBoolean(13, fatLink.isBlocked());
            insertStatement.get().setString(14, fatLink.getLocation());

            insertStatement.get().setBoolean(15, link instanceof AhrefLink && ((AhrefLink) link).isRelevant());
            insertStatement.get().setBoolean(16, link instanceof AhrefLink && ((AhrefLink) link).isCrawlable());
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    private List<Link> readLinks(PreparedStatement statement, Integer id, String encodedUrl, Direction direction) {
        List<Link> out = new ArrayList<>();
        if (id != null) {
            try {
                statement.setInt(1, id);
                try (ResultSet set = statement.executeQuery()) {
                    while (set.next()) {
                        String otherUrl = set.getString(UniqueUrlsFields.encodedUrlField.getFieldName());

                        LinkRowBuilder builder = (new LinkRowBuilder())
                                .setType(    LinkType.values()[set.getInt(LinkColumns.linkType   .getFieldName())])
                                .setScope(   LinkScope.values()[set.getInt(LinkColumns.scope      .getFieldName())])
                                .setPathType(LinkPathType.values()[set.getInt(LinkColumns.pathType   .getFieldName())])
                                .setElementPath(set.getString(LinkColumns.elementPath  .getFieldName()))
                                .setSource(      direction == Direction.OUTBOUND?encodedUrl:otherUrl)
                                .setDestination( direction == Direction.INBOUND?encodedUrl:otherUrl)
                                .setElementPosition( set.getString(LinkColumns.elementPosition .getFieldName()))
                                .setAltText(         set.getString(LinkColumns.altText         .getFieldName()))
                                .setTitle(           set.getString(LinkColumns.title           .getFieldName()))
                                .setRel(             set.getString(LinkColumns.rel             .getFieldName()))
                                .setFollow(          set.getBoolean(LinkColumns.follow         .getFieldName()))
                                .setInternal(        set.getBoolean(LinkColumns.internal       .getFieldName()))
                                .setBlocked(         set.getBoolean(LinkColumns.blocked        .getFieldName()))
                                .setLocation(        set.getString(LinkColumns.location        .getFieldName()))
                                .setRelevant(        set.getBoolean(LinkColumns.relevant       .getFieldName()))
                                .setCrawlable(        set.getBoolean(LinkColumns.crawlable       .getFieldName()));
                        out.add(toLink(builder));
                    }
                }
            } catch (SQLException e) {
                DBHelpers.handleSQLException(Level.FATAL, e);
            }
        }
        return out;
    }

    private Link toLink(LinkRowBuilder builder) {
        EncodedUrl destination = new EncodedUrl(builder.getDestination(), builder.getPathType());
        String source = builder.getSource();
        String elementPath = builder.getElementPath();
        String rel = builder.getRel();
        Link output;
        switch (builder.getType()) {
            case UNDEF:          assert false: "Should never get an UNDEF linkType from the links table";
                                 output = null;
                                 break;
            case AHREF:          output = new AhrefLink         (source, destination, elementPath, rel)
                                         .setTitle(builder.getTitle())
                                         .setAltText(builder.getAltText())
                                         .setFollow(builder.isFollow())
                                         .setInternal(builder.isInternal())
                                         .setBlocked(builder.isBlocked())
                                         .setLocation(builder.getLocation())
                                         .setRelevant(builder.isRelevant())
                                         .setCrawlable(builder.isCrawlable());
                                 break;
            case IMAGE:          output = new ImageLink        (source, destination, elementPath, rel, builder.getAltText());
                                 break;
            case JS:             output = new JsLink           (source, destination, elementPath, rel);
                                 break;
            case CSS:            output = new CssLink          (source, destination, elementPath, rel);
                                 break;
            case SWF:            output = new SwfLink          (source, destination, elementPath, rel);
                                 break;
            case CANONICAL_HTML: output = new CanonicalHtmlLink(source, destination, elementPath, rel);
                                 break;
            case CANONICAL_HTTP: output = new CanonicalHttpLink(source, destination);
                                 break;
            case REL_PREV:       output = new RelPrevLink      (source, destination, elementPath, rel);
                                 break;
            case REL_NEXT:       output = new RelNextLink      (source, destination, elementPath, rel);
                                 break;
            case REL_PREV_HTTP:  output = new BaseHrefLink     (source, destination);
                                 break;
            case REL_NEXT_HTTP:  output = new AnchorLink       (source, destination);
                                 break;
            case HREFLANG_HTTP:  output = new HreflangHttpLink   (builder.getHreflang(), source, destination);
                                 break;
            case HREFLANG_HTML:  output = new HreflangHtmlLink   (builder.getHreflang(), source, destination, elementPath, rel);
                                 break;
            case HREFLANG_SITEMAP:  output = new HreflangSitemapLink (builder.getHreflang(), source, destination, elementPath, rel);
                                 break;
            case REDIRECT_HTTP:  output = new RedirectHttpLink ( source, destination);
                                 break;
            case REDIRECT_HSTS:  output = new RedirectHstsLink ( source, destination);
                                 break;
            case REDIRECT_JAVASCRIPT: output = new IframeLink(source, destination);
                                 break;
            case REDIRECT_META_REFRESH: output = new MetaRefreshLink( source, destination, elementPath, rel);
                                break;
            case SITEMAP_XML: output = new SitemapXmlLink (source, destination);
                                break;
            case AMPHTML: output = new AmpHtmlLink (source, destination, elementPath, rel);
                                break;
            case IFRAME: output = new FormLink (source, destination, elementPath, rel);
                                break;
            default: assert false: "Unhandled linkDbData type " + builder.getType(); output = null;
        }
        output.setScope(builder.getScope());
        return output;
    }
}
