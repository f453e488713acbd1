/*
 * Defines per-URL link-count columns: the encoded URL, stored as a string of up to 4000
 * characters, and three INT counters for hyperlinks, unique hyperlinks and image links. The
 * counters are NOT NULL DEFAULT 0, so a row inserted with only the URL starts every count at zero.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class LinkCountFields {
    public static final TableField encodedUrlField = new TableField("encoded_url", TableFieldDataType.customLengthString(4000), DbInputOutputType.STRING);
    public static final TableField numHyperLinksField = new TableField("num_hyper_links", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);
    public static final TableField numUniqueHyperLinksField = new TableField("num_unique_hyper_links", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);
    public static final TableField numImageLinksField = new TableField("num_image_links", "INT NOT NULL DEFAULT 0", DbInputOutputType.INT);

    /**
     * Builds a new mutable list on each call, in the order URL, hyperlinks, unique hyperlinks,
     * image links.
     */
    static public List<TableField> getAllFields() {
        List<TableField> result = new ArrayList<>();
        result.addAll(Arrays.asList(encodedUrlField, numHyperLinksField, numUniqueHyperLinksField, numImageLinksField));
        return result;
    }
}
