/*
 * Holds a parsed AnchorText response; the getters reach through DataTables to its AnchorText table
 * and return that table's header value and row list.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.List;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * <p>A class for a Majestic API AnchorText command response.</p>
 * <p>Example:
 * <pre>
 * {"Code":"OK","ErrorMessage":null,"FullError":null,"DataTables":
 *  {"AnchorText":{"Headers":{"OrigItem":""},"Data":[{"AnchorText":"{alternatetext}","RefDomains":349193},
 *  {"AnchorText":"{caption}","RefDomains":333252},
 *  {"AnchorText":"{image}","RefDomains":96942},
 *  {"AnchorText":"url","RefDomains":146501},
 *  {"AnchorText":"website","RefDomains":125224},
 *  {"AnchorText":"here","RefDomains":104533},
 *  {"AnchorText":"home","RefDomains":87177},
 *  {"AnchorText":"site","RefDomains":75220},
 *  {"AnchorText":"click here","RefDomains":67179},
 *  {"AnchorText":"this","RefDomains":58836}]}}}
 * </pre>
 *
 */
@DontObfuscate
public class MajesticAnchorText extends AbstractMajesticApiResponse {

    public static final int NUM_ITEMS = 10;

    /**
     * Named after the DataTables key of the JSON; for this response only its AnchorTextTable is
     * filled.
     */
    private MajesticDataTable DataTables;

    public MajesticAnchorText() {
    }

    public String getOrigItem() {
        // Dereferences DataTables, AnchorTextTable and Headers in turn, so a response lacking any
        // of them throws NullPointerException.
        return DataTables.AnchorTextTable.Headers.OrigItem;
    }

    public List<MajesticAnchorTextMetrics> getData() {
        // With the example response this returns ten rows, the first being anchor text
        // {alternatetext} with 349193 referring domains.
        return DataTables.AnchorTextTable.Data;
    }

    @Override
    public String toString() {
        return "MajesticAnchorText [" + super.toString() + ", "
                + "DataTables="
                + DataTables
                + "]";
    }
}
