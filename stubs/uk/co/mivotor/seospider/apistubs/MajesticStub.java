/*
 * Stands in for the Majestic API (JSON interface), which cannot be reached from here: a local
 * server for seospider.api.majestic.url. It knows one access token and a budget of units, and
 * answers the three commands MajesticClient sends (GetSubscriptionInfo, GetIndexItemInfo,
 * GetAnchorText) in the shape MajesticClient's response classes read. Link figures are computed
 * from the items asked for (deeper pages get fewer links, trust flow never passes citation flow),
 * and each item or anchor row returned spends a unit.
 */
package uk.co.mivotor.seospider.apistubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A local HTTP server that answers the commands from two in-memory unit counters and arithmetic on
 * the item string, not from a link index, so both counters start at the same budget and reset on
 * each restart. handle is synchronized, so a check against a counter and its decrement happen
 * together, and a refused command spends nothing.
 */
public class MajesticStub extends LocalApiServer {

    private static final String[] TOPICS = {"Computers/Internet/Web Design and Development", "Business/Marketing and Advertising",
            "Arts/Photography", "Science/Technology", "Reference/Education", "Shopping/General", "News/Media",
            "Recreation/Travel", "Society/People", "Health/Fitness"};

    private final String accessToken;
    private int indexItemInfoUnits;
    private int retrievalUnits;

    public MajesticStub(String accessToken, int units) throws IOException {
        super("/api/json", "seospider.api.majestic.url");
        this.accessToken = accessToken;
        this.indexItemInfoUnits = units;
        this.retrievalUnits = units;
    }

    @Override
    protected synchronized Reply handle(Map<String, String> query, String body) {
        if (!accessToken.equals(query.get("accesstoken"))) {
            return new Reply(200, error("InvalidAccessToken", "The access token is not valid"));
        }
        String cmd = query.getOrDefault("cmd", "");
        switch (cmd) {
            case "GetSubscriptionInfo":
                return new Reply(200, subscriptionInfo());
            case "GetIndexItemInfo":
                return new Reply(200, indexItemInfo(query));
            case "GetAnchorText":
                return new Reply(200, anchorText(query));
            default:
                return new Reply(200, error("InvalidCommand", "Unknown command " + cmd));
        }
    }

    private String subscriptionInfo() {
        JsonObject reply = ok();
        // Always 0 here, whatever the budget, where a real subscription reports its own remaining
        // analysis units.
        reply.addProperty("TotalAnalysisResUnits", 0);
        reply.addProperty("TotalIndexItemInfoResUnits", indexItemInfoUnits);
        reply.addProperty("TotalRetrievalResUnits", retrievalUnits);
        return reply.toString();
    }

    private String indexItemInfo(Map<String, String> query) {
        int count = Integer.parseInt(query.getOrDefault("items", "0"));
        if (count > indexItemInfoUnits) {
            return error("InsufficientIndexItemInfoUnits", "Not enough index item info units left");
        }
        int topics = Integer.parseInt(query.getOrDefault("DesiredTopics", "0"));
        // The data source only salts the seed of the figures, so fresh and historic give different
        // but equally made-up numbers; no separate index stands behind either.
        String source = query.getOrDefault("datasource", "fresh");
        JsonArray data = new JsonArray();
        for (int i = 0; i < count; i++) {
            String item = query.getOrDefault("item" + i, "");
            data.add(itemRow(i, item, source, topics));
        }
        indexItemInfoUnits -= count;
        JsonObject results = new JsonObject();
        results.add("Data", data);
        JsonObject tables = new JsonObject();
        tables.add("Results", results);
        JsonObject reply = ok();
        reply.add("DataTables", tables);
        return reply.toString();
    }

    private static JsonObject itemRow(int itemNum, String item, String source, int topics) {
        String key = source + "|" + item;
        long reach = 1 + depth(item) * 3L;
        long backLinks = figure(key, "ExtBackLinks", 200_000) / reach;
        long refDomains = backLinks / (2 + figure(key, "spread", 20));
        long refIps = refDomains - refDomains / (3 + figure(key, "ips", 5));
        long refSubNets = refIps - refIps / (2 + figure(key, "subnets", 5));
        long citationFlow = Math.min(100, Math.round(Math.log10(1 + backLinks) * 18));
        long trustFlow = citationFlow * figure(key, "trust", 101) / 100;

        JsonObject row = new JsonObject();
        row.addProperty("ItemNum", itemNum);
        row.addProperty("Item", item);
        row.addProperty("ExtBackLinks", backLinks);
        row.addProperty("RefDomains", refDomains);
        row.addProperty("TrustFlow", trustFlow);
        row.addProperty("CitationFlow", citationFlow);
        row.addProperty("RefIPs", refIps);
        row.addProperty("RefSubNets", refSubNets);
        row.addProperty("ExtBackLinksEDU", backLinks / (50 + figure(key, "edu", 200)));
        row.addProperty("ExtBackLinksGOV", backLinks / (100 + figure(key, "gov", 400)));
        row.addProperty("RefDomainsEDU", refDomains / (50 + figure(key, "edu", 200)));
        row.addProperty("RefDomainsGOV", refDomains / (100 + figure(key, "gov", 400)));
        row.addProperty("IndexedURLs", depth(item) == 0 ? figure(key, "IndexedURLs", 50_000) : 0);
        // Topics go from the strongest down, never above the item's trust flow; empty when
        // there are fewer topics than asked for, as an item with little trust has.
        long value = trustFlow;
        Set<String> used = new LinkedHashSet<>();
        for (int t = 0; t < topics; t++) {
            String topic = TOPICS[(int) figure(key, "topic" + t, TOPICS.length)];
            boolean present = value > 0 && used.add(topic);
            row.addProperty("TopicalTrustFlow_Topic_" + t, present ? topic : "");
            if (present) {
                row.addProperty("TopicalTrustFlow_Value_" + t, value);
            } else {
                row.addProperty("TopicalTrustFlow_Value_" + t, "");
            }
            value = value * (40 + figure(key, "fall" + t, 50)) / 100;
        }
        return row;
    }

    private String anchorText(Map<String, String> query) {
        String item = query.getOrDefault("item", "");
        // No count or other option is read here: up to ten rows come from the URL's own host and
        // path words rather than from links found on the web, and each row's RefDomains is half
        // the one before.
        List<String> anchors = anchorsOf(item);
        if (anchors.size() > retrievalUnits) {
            return error("InsufficientRetrievalUnits", "Not enough retrieval units left");
        }
        retrievalUnits -= anchors.size();
        long total = figure(item, "anchorRefDomains", 5_000) / (1 + depth(item));
        JsonArray data = new JsonArray();
        for (String anchor : anchors) {
            JsonObject row = new JsonObject();
            row.addProperty("AnchorText", anchor);
            row.addProperty("RefDomains", total);
            data.add(row);
            total = total / 2;
        }
        JsonObject headers = new JsonObject();
        headers.addProperty("OrigItem", item);
        JsonObject table = new JsonObject();
        table.add("Headers", headers);
        table.add("Data", data);
        JsonObject tables = new JsonObject();
        tables.add("AnchorText", table);
        JsonObject reply = ok();
        reply.add("DataTables", tables);
        return reply.toString();
    }

    /** The words a page is likely linked with: its host, its path words, then the plain URL. */
    private static List<String> anchorsOf(String item) {
        Set<String> anchors = new LinkedHashSet<>();
        String host = host(item);
        anchors.add(host.replaceFirst("^www\\.", ""));
        String rest = item.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            for (String segment : rest.substring(slash).replaceFirst("[?#].*$", "").split("/")) {
                String words = segment.replaceFirst("\\.[a-z0-9]+$", "").replaceAll("[-_+]", " ").trim();
                if (!words.isEmpty()) {
                    anchors.add(words);
                }
            }
        }
        anchors.add(item);
        return new ArrayList<>(anchors).subList(0, Math.min(anchors.size(), 10));
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", "OK");
        reply.addProperty("ErrorMessage", "");
        reply.addProperty("FullError", "");
        return reply;
    }

    private static String error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("ErrorMessage", message);
        reply.addProperty("FullError", code + ": " + message);
        return reply.toString();
    }

    /** Runs the server until stopped: java ... MajesticStub ACCESS_TOKEN [UNITS]. */
    public static void main(String[] args) throws IOException {
        MajesticStub stub = new MajesticStub(args.length > 0 ? args[0] : "local", args.length > 1 ? Integer.parseInt(args[1]) : 100_000);
        System.out.println("-D" + stub.property() + "=" + stub.url());
    }
}
