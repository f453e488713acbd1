/*
 * Stands in for the Ahrefs API (v2, JSON output), which cannot be reached from here: a local
 * server for seospider.api.ahrefs.url. It knows one token and a row allowance, and answers the
 * "from" tables AhrefsApi asks for (subscription_info, metrics_extended, ahrefs_rank,
 * domain_rating, positions_metrics) in the shape of the classes in ahrefs.pod. Each data request
 * spends one row; figures are computed from the target and its mode (exact page, domain or domain
 * with its subdomains). A wrong token or a spent allowance is answered with {"error": ...}.
 */
package uk.co.mivotor.seospider.apistubs;

import java.io.IOException;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AhrefsStub extends LocalApiServer {

    private final String token;
    private final int rowsLimit;
    private int rowsLeft;

    public AhrefsStub(String token, int rowsLimit) throws IOException {
        super("/", "seospider.api.ahrefs.url");
        this.token = token;
        this.rowsLimit = rowsLimit;
        this.rowsLeft = rowsLimit;
    }

    @Override
    public String url() {
        // the client adds "?..." straight after the base address
        return super.url().substring(0, super.url().length() - 1);
    }

    @Override
    protected synchronized Reply handle(Map<String, String> query, String body) {
        if (!token.equals(query.get("token"))) {
            return new Reply(200, error("invalid token"));
        }
        String from = query.getOrDefault("from", "");
        if (from.equals("subscription_info")) {
            JsonObject info = new JsonObject();
            info.addProperty("rows_left", rowsLeft);
            info.addProperty("rows_limit", rowsLimit);
            info.addProperty("subscription", "Local");
            JsonObject reply = new JsonObject();
            reply.add("info", info);
            return new Reply(200, reply.toString());
        }
        if (rowsLeft <= 0) {
            return new Reply(200, error("no rows left"));
        }
        String target = query.getOrDefault("target", "");
        String mode = query.getOrDefault("mode", "exact");
        String scope = mode.equals("exact") ? target.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "")
                : mode.equals("domain") ? host(target) : rootDomain(target);
        long reach = mode.equals("exact") ? 1 + depth(target) * 4L : 1;
        JsonObject reply = new JsonObject();
        switch (from) {
            case "metrics_extended":
                reply.add("metrics", metricsExtended(scope, reach));
                break;
            case "ahrefs_rank": {
                JsonObject page = new JsonObject();
                // the page's URL Rating, 0 to 100: the deeper the page, the lower
                page.addProperty("ahrefs_rank", figure(scope, "ahrefs_rank", 101) / reach);
                JsonArray pages = new JsonArray();
                pages.add(page);
                reply.add("pages", pages);
                break;
            }
            case "domain_rating": {
                JsonObject domain = new JsonObject();
                long rating = figure(scope, "domain_rating", 101);
                domain.addProperty("domain_rating", rating);
                // the better the rating, the nearer the top of the ranking
                domain.addProperty("ahrefs_top", (101 - rating) * 100_000 + figure(scope, "ahrefs_top", 100_000));
                reply.add("domain", domain);
                break;
            }
            case "positions_metrics":
                reply.add("metrics", positionsMetrics(scope, reach));
                break;
            default:
                return new Reply(200, error("unknown table " + from));
        }
        rowsLeft--;
        return new Reply(200, reply.toString());
    }

    private static JsonObject metricsExtended(String scope, long reach) {
        long backlinks = figure(scope, "backlinks", 500_000) / reach;
        long dofollow = backlinks * figure(scope, "dofollow", 100) / 100;
        long text = backlinks * figure(scope, "text", 100) / 100;
        long refdomains = backlinks / (2 + figure(scope, "spread", 30));
        long refips = refdomains - refdomains / (3 + figure(scope, "ips", 5));
        JsonObject metrics = new JsonObject();
        metrics.addProperty("backlinks", backlinks);
        metrics.addProperty("refpages", backlinks - backlinks / (2 + figure(scope, "refpages", 5)));
        metrics.addProperty("pages", figure(scope, "pages", 20_000) / reach);
        metrics.addProperty("text", text);
        metrics.addProperty("image", backlinks - text);
        metrics.addProperty("nofollow", backlinks - dofollow);
        metrics.addProperty("dofollow", dofollow);
        metrics.addProperty("redirect", backlinks / (20 + figure(scope, "redirect", 100)));
        metrics.addProperty("canonical", backlinks / (20 + figure(scope, "canonical", 100)));
        metrics.addProperty("gov", backlinks / (200 + figure(scope, "gov", 1000)));
        metrics.addProperty("edu", backlinks / (100 + figure(scope, "edu", 1000)));
        metrics.addProperty("html_pages", figure(scope, "html_pages", 20_000) / reach);
        metrics.addProperty("links_internal", figure(scope, "links_internal", 100_000) / reach);
        metrics.addProperty("links_external", figure(scope, "links_external", 10_000) / reach);
        metrics.addProperty("refdomains", refdomains);
        metrics.addProperty("refclass_c", refips - refips / (2 + figure(scope, "refclass_c", 5)));
        metrics.addProperty("refips", refips);
        metrics.addProperty("linked_root_domains", figure(scope, "linked_root_domains", 5_000) / reach);
        return metrics;
    }

    private static JsonObject positionsMetrics(String scope, long reach) {
        long positions = figure(scope, "positions", 50_000) / reach;
        long top10 = positions * figure(scope, "top10", 60) / 100;
        long top3 = top10 * figure(scope, "top3", 60) / 100;
        JsonObject metrics = new JsonObject();
        metrics.addProperty("positions", positions);
        metrics.addProperty("positions_top3", top3);
        metrics.addProperty("positions_top10", top10);
        // traffic follows the positions held, the top three drawing most of it
        float traffic = top3 * 12.5f + (top10 - top3) * 2.5f + (positions - top10) * 0.1f;
        metrics.addProperty("traffic", traffic);
        metrics.addProperty("traffic_top3", top3 * 12.5f);
        metrics.addProperty("traffic_top10", top3 * 12.5f + (top10 - top3) * 2.5f);
        // cost in cents, as the client divides by 100
        long centsPerVisit = 5 + figure(scope, "cpc", 300);
        metrics.addProperty("cost", traffic * centsPerVisit);
        metrics.addProperty("cost_top3", top3 * 12.5f * centsPerVisit);
        metrics.addProperty("cost_top10", (top3 * 12.5f + (top10 - top3) * 2.5f) * centsPerVisit);
        return metrics;
    }

    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply.toString();
    }

    /** Runs the server until stopped: java ... AhrefsStub TOKEN [ROWS]. */
    public static void main(String[] args) throws IOException {
        AhrefsStub stub = new AhrefsStub(args.length > 0 ? args[0] : "local", args.length > 1 ? Integer.parseInt(args[1]) : 100_000);
        System.out.println("-D" + stub.property() + "=" + stub.url());
    }
}
