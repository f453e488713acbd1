/*
 * Defines the columns of the crawled-page table as TableField descriptors, each pairing a column
 * name, an SQL type string and a DbInputOutputType used when reading or writing the value.
 * getAllFields assembles the full ordered column list from these constants, plus the fields
 * exposed by MetaTagTable and MetaRefreshTable. getFieldsWithoutContent derives a copy of that
 * list without the two large content columns. Repeated page values such as titles, headings,
 * X-Robots tags and canonicals are stored as a fixed number of numbered columns built by
 * numberedFields, each group placed next to a separate count column.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.data.MetaRefreshTable;
import uk.co.mivotor.seospider.data.MetaTagTable;

public class PageTableFields {

    /**
     * The address column is the very same TableField object as the request table's encoded-URL
     * key, so both tables share one column definition. It is also the first entry in getAllFields.
     */
    public static final TableField addressField = RequestTableFields.encodedUrlKeyField;

    static final TableField responseMsgField = new TableField("response_msg", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    static final TableField responseCodeField = new TableField("response_code", "INT", DbInputOutputType.INT);
    static final TableField responseTimeMsField = new TableField("response_time_ms", "BIGINT",DbInputOutputType.LONG);
    static final TableField md5SumField = new TableField("md5sum", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    static final TableField pageSizeField = new TableField("page_size", "INT", DbInputOutputType.INT);
    static final TableField lastModifiedDateField = new TableField("last_modified_date", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    static final TableField crawlDepthField = new TableField("crawl_depth", "INT", DbInputOutputType.INT);
    /**
     * Boolean columns carry DEFAULT FALSE NOT NULL in their type string, so a row inserted without
     * a value stores false rather than null.
     */
    static final TableField isInternalField = new TableField("is_internal", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    static final TableField contentTypeField = new TableField("content_type", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    /**
     * Original and rendered content are CLOB columns of up to 500M. They are the only two columns
     * that getFieldsWithoutContent removes.
     */
    static final TableField originalContentField = new TableField("original_content", "CLOB(500M)", DbInputOutputType.CLOB);
    static final TableField renderedContentField = new TableField("rendered_content", "CLOB(500M)", DbInputOutputType.CLOB);

    public static final TableField httpHeaderCanonicalField = new TableField("http_header_canonical", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    /**
     * Path-type columns are INT NOT NULL DEFAULT 0, so a row always holds an integer code here,
     * with 0 when none is supplied.
     */
    public static final TableField httpHeaderCanonicalPathTypeField = new TableField("http_header_canonical_path_type", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);
    static final TableField wordCountField = new TableField("word_count", "INT", DbInputOutputType.INT);
    static final TableField crawlCountField = new TableField("crawl_count", "INT", DbInputOutputType.INT);
    static final TableField redirectCountField = new TableField("redirect_count", "INT", DbInputOutputType.INT);
    static final TableField crawlInEscapedFragmentFormField = new TableField("crawl_in_escaped_fragment_form", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    static final TableField blockedByRobotsTxtField = new TableField("blocked_by_robots_txt", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    static final TableField matchedRobotsTxtLineField = new TableField("matched_robots_txt_line", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    public static final TableField rootUrlField = new TableField("root_url", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    static final TableField textToHtmlRatioField = new TableField("text_to_html_ratio", "DOUBLE PRECISION DEFAULT 0 NOT NULL", DbInputOutputType.DOUBLE);
    static final TableField numInternalOutlinksField = new TableField("num_internal_outlinks", "INT NOT NULL", DbInputOutputType.INT);
    static final TableField numExternalOutlinksField = new TableField("num_external_outlinks", "INT NOT NULL", DbInputOutputType.INT);
    static final TableField numUniqueInternalOutlinksField = new TableField("num_unique_internal_outlinks", "INT NOT NULL", DbInputOutputType.INT);
    static final TableField numUniqueExternalOutlinksField = new TableField("num_unique_external_outlinks", "INT NOT NULL", DbInputOutputType.INT);
    static final TableField loadedAsAResourceField = new TableField("loaded_as_a_resource", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    static final TableField numTitlesField = new TableField("num_titles", "INT NOT NULL", DbInputOutputType.INT);
    /**
     * Only title_1 and title_2 exist, so a row has room for two title values. num_titles is a
     * separate column that getAllFields places directly before them.
     */
    static final List<TableField> titleFields = numberedFields(2, new TableField("title", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
    static final TableField numH1Field = new TableField("num_h1", "INT NOT NULL", DbInputOutputType.INT);
    static final List<TableField> h1Fields = numberedFields(2, new TableField("h1", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
    static final TableField numH2Field = new TableField("num_h2", "INT NOT NULL", DbInputOutputType.INT);
    static final List<TableField> h2Fields = numberedFields(2, new TableField("h2", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
    static final TableField numXrobotsField = new TableField("num_xrobots", "INT NOT NULL", DbInputOutputType.INT);
    /**
     * X-Robots tags get twenty numbered columns, x_robot_tag_1 through x_robot_tag_20, against two
     * for every other repeated value.
     */
    static final List<TableField> xRobotTagFields = numberedFields(20, new TableField("x_robot_tag", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
    static final TableField numCanonicalsField = new TableField("num_canonicals", "INT NOT NULL", DbInputOutputType.INT);
    static final List<TableField> canonicalFields = numberedFields(2, new TableField("canonical", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING));
    /**
     * These three public lists are wrapped in unmodifiableList, so code outside the class cannot
     * add or remove columns. The package-private numbered lists above stay mutable ArrayLists.
     */
    public static final List<TableField> canonicalPathTypeFields = Collections.unmodifiableList(numberedFields(2, new TableField("canonical_path_type", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT)));
    public static final List<TableField> canonicalElementPathFields = Collections.unmodifiableList(numberedFields(2, new TableField("canonical_element_path", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING)));
    public static final List<TableField> canonicalElementPositionFields = Collections.unmodifiableList(numberedFields(2, new TableField("canonical_element_position", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING)));
    static final TableField isAmpHtmlField = new TableField("is_amp_html", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    static final TableField serialisedStructuredDataField = new TableField("serialised_structured_data", "BLOB(500M)", DbInputOutputType.BLOB);
    static final TableField parseErrorMsgField= new TableField("parse_error_msg", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);

    public static final TableField hasHstsHeaderField = new TableField("has_hsts_header", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField hasCspHeaderField = new TableField("has_csp_header", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField hasNosniffHeaderField = new TableField("has_nosniff_header", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField hasFrameOptionsHeaderField = new TableField("has_frame_options_header", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField hasStrictReferrerPolicyField = new TableField("has_strict_referrer_policy", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField htmlFormCollectionField = new TableField("html_form_collection", "BLOB(500M)", DbInputOutputType.BLOB);
    public static final TableField httpRequestHeaderCollectionField = new TableField("http_request_header_collection", "BLOB(500M)", DbInputOutputType.BLOB);
    public static final TableField httpResponseHeaderCollectionField = new TableField("http_response_header_collection", "BLOB(500M)", DbInputOutputType.BLOB);
    public static final TableField cookieCollectionField = new TableField("cookie_collection", "BLOB(500M)", DbInputOutputType.BLOB);
    public static final TableField httpVersionField = new TableField("http_version", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);
    /**
     * bookmark_valid is the only boolean here that defaults to TRUE; every other boolean column
     * defaults to FALSE.
     */
    public static final TableField bookmarkValidField = new TableField("bookmark_valid", "BOOLEAN DEFAULT TRUE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField isRedirectField = new TableField("is_redirect", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField isSelfRefMetaRefreshField = new TableField("is_self_ref_meta_refresh", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
    public static final TableField isCanonicalisedField = new TableField("is_canonicalised", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);

    public static List<TableField> getFieldsWithoutContent() {
        // getAllFields builds a new list on every call, and it is copied again here, so these
        // removals never affect another caller's list. The list holds these same static instances,
        // so each remove finds its column.
        List<TableField> fields = new ArrayList<>(getAllFields());
        fields.remove(originalContentField);
        fields.remove(renderedContentField);
        return fields;
    }

    public static List<TableField> getAllFields() {
        // Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList to let the add
        // and addAll calls below grow it. The order of this list is the column order callers
        // receive.
        List<TableField> fields = new ArrayList<TableField>(Arrays.asList(addressField, responseMsgField, responseCodeField,
                responseTimeMsField, md5SumField, pageSizeField, lastModifiedDateField,
                crawlDepthField, isInternalField, contentTypeField, originalContentField, renderedContentField,
                httpHeaderCanonicalField, httpHeaderCanonicalPathTypeField, wordCountField, crawlCountField, redirectCountField, crawlInEscapedFragmentFormField, blockedByRobotsTxtField, matchedRobotsTxtLineField, rootUrlField,
                textToHtmlRatioField, numInternalOutlinksField, numExternalOutlinksField, numUniqueInternalOutlinksField, numUniqueExternalOutlinksField, loadedAsAResourceField, isAmpHtmlField,
                hasHstsHeaderField, hasCspHeaderField, hasNosniffHeaderField, hasFrameOptionsHeaderField, hasStrictReferrerPolicyField, httpVersionField, bookmarkValidField,
                htmlFormCollectionField, httpRequestHeaderCollectionField, httpResponseHeaderCollectionField, cookieCollectionField));
        // Each count column is added just before its numbered columns. For example, the sequence
        // is num_h1, then h1_1 and h1_2, then num_h2.
        fields.add(numTitlesField);
        fields.addAll(titleFields);
        fields.add(numH1Field);
        fields.addAll(h1Fields);
        fields.add(numH2Field);
        fields.addAll(h2Fields);
        fields.add(numXrobotsField);
        fields.addAll(xRobotTagFields);
        fields.add(numCanonicalsField);
        fields.addAll(canonicalFields);
        // The canonical groups are appended one whole group at a time, not interleaved per index.
        // The result is canonical_1, canonical_2, canonical_path_type_1, canonical_path_type_2,
        // canonical_element_path_1, and so on.
        fields.addAll(canonicalPathTypeFields);
        fields.addAll(canonicalElementPathFields);
        fields.addAll(canonicalElementPositionFields);
        fields.add(serialisedStructuredDataField);
        fields.add(parseErrorMsgField);
        // Columns owned by MetaTagTable and MetaRefreshTable are appended as given by those
        // classes. Their names and types come from there, not from this class.
        fields.addAll(MetaTagTable.fields);
        fields.addAll(MetaRefreshTable.fields);
        // The redirect, self-referencing meta refresh and canonicalised flags come after the meta
        // columns, at the very end of the list, rather than in the initial block of scalar
        // columns.
        fields.add(isRedirectField);
        fields.add(isSelfRefMetaRefreshField);
        fields.add(isCanonicalisedField);
        return fields;
    }

    // Builds copies of the template named <name>_1 .. <name>_count
    public static List<TableField> numberedFields(int count, TableField template) {
        List<TableField> tableFields = new ArrayList<>();
        // The counter runs from 1 up to count inclusive, so a count of 0 or less returns an empty
        // list. For example, count 2 with template "h1" yields h1_1 and h1_2.
        for (int i = 1; i <= count; i++) {
            // Each copy keeps the template's SQL type and input/output type and changes only the
            // name. The template itself is never added to the result.
            TableField titleTagField = new TableField(template.getFieldName() + "_" + i, template.getFieldType(), template.getDbInputOutputType());
            tableFields.add(titleTagField);
        }
        // Returns a plain mutable ArrayList. The public canonical lists wrap this result in
        // unmodifiableList to keep it from being changed.
        return tableFields;
    }
}
