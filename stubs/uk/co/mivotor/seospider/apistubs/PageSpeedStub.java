/*
 * Stands in for the PageSpeed Insights API (v5 runPagespeed), which cannot be reached from here: a
 * local server for seospider.api.pagespeed.url. It knows one API key (400 with Google's error
 * body otherwise), loads the page asked for itself, following redirects, and builds the
 * lighthouseResult PageSpeedResponse reads from what it measured: server response time, bytes,
 * the DOM (element count, depth, widest parent), render-blocking resources, scripts and unsized
 * images. The timings are modelled from those measures (mobile is four times slower, as
 * Lighthouse's throttling is), scored between the usual good and poor thresholds and weighted
 * into the performance score. Field data (loadingExperience) is left empty, as for a page with
 * too few real visits.
 */
package uk.co.mivotor.seospider.apistubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A local server that fetches only the requested document, without a browser: no scripts run, no
 * stylesheets, images or scripts are fetched, and the body is decoded as UTF-8 whatever charset it
 * declares. Every timing is arithmetic on that one fetch and on element counts, so results follow
 * the stub's own network and the markup rather than a rendered page.
 */
public class PageSpeedStub extends LocalApiServer {

    private static final int MAX_REDIRECTS = 10;

    private final String apiKey;

    public PageSpeedStub(String apiKey) throws IOException {
        super("/pagespeedonline/v5/runPagespeed", "seospider.api.pagespeed.url");
        this.apiKey = apiKey;
    }

    @Override
    protected Reply handle(Map<String, String> query, String body) {
        if (!apiKey.equals(query.get("key"))) {
            return new Reply(400, error(400, "API key not valid. Please pass a valid API key."));
        }
        String requested = query.getOrDefault("url", "");
        boolean mobile = !"desktop".equalsIgnoreCase(query.getOrDefault("strategy", "desktop"));
        Page page;
        try {
            page = load(requested);
        } catch (IOException | IllegalArgumentException e) {
            return new Reply(500, error(500, "Lighthouse returned error: FAILED_DOCUMENT_REQUEST. Lighthouse was unable to reliably load the page you requested. (Details: "
                    + e.getMessage() + ")"));
        }
        if (page.status >= 400) {
            return new Reply(400, error(400, "Lighthouse returned error: ERRORED_DOCUMENT_REQUEST. Lighthouse was unable to reliably load the page you requested. (Status code: "
                    + page.status + ")"));
        }
        return new Reply(200, report(requested, page, mobile).toString());
    }

    /** What was measured while loading a page. */
    private static final class Page {
        String finalUrl;
        int status;
        int redirects;
        long responseMillis;
        long loadMillis;
        long bytes;
        Document dom;
    }

    private static Page load(String url) throws IOException {
        Page page = new Page();
        String current = url;
        long start = System.nanoTime();
        for (int hop = 0; ; hop++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            long asked = System.nanoTime();
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null && hop < MAX_REDIRECTS) {
                connection.disconnect();
                current = URI.create(current).resolve(location).toString();
                page.redirects++;
                continue;
            }
            page.responseMillis = (System.nanoTime() - asked) / 1_000_000;
            page.status = status;
            byte[] content;
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                content = in == null ? new byte[0] : in.readAllBytes();
            }
            page.loadMillis = (System.nanoTime() - start) / 1_000_000;
            page.bytes = content.length;
            page.finalUrl = current;
            page.dom = Jsoup.parse(new String(content, StandardCharsets.UTF_8), current);
            return page;
        }
    }

    private static JsonObject report(String requested, Page page, boolean mobile) {
        Document dom = page.dom;
        int elements = dom.getAllElements().size();
        int depth = 0;
        int widest = 0;
        for (Element element : dom.getAllElements()) {
            depth = Math.max(depth, element.parents().size() + 1);
            widest = Math.max(widest, element.childrenSize());
        }
        int blocking = dom.select("head link[rel=stylesheet], head script[src]:not([async]):not([defer])").size();
        int scripts = dom.select("script").size();
        int images = dom.select("img").size();
        int unsized = dom.select("img:not([width]), img:not([height])").size();

        double slowdown = mobile ? 4 : 1;
        // about 1.6 MB/s on desktop for the document itself, each blocking resource a round trip
        double fcp = (page.responseMillis + page.bytes / 1600.0 + 150 * blocking + 200 * page.redirects + 100) * slowdown;
        // LCP here is FCP plus a fixed 50 ms per img element (200 ms on mobile), not a measured
        // paint of the largest element.
        double lcp = fcp + 50 * images * slowdown;
        double speedIndex = fcp + (lcp - fcp) / 2 + elements * 0.5 * slowdown;
        double tbt = Math.max(0, scripts * 40 * slowdown - 50);
        double interactive = lcp + tbt;
        double cls = Math.min(1, unsized * 0.05);

        double fcpScore = score(fcp, mobile ? 1800 : 934, mobile ? 3000 : 1600);
        double lcpScore = score(lcp, mobile ? 2500 : 1200, mobile ? 4000 : 2400);
        double siScore = score(speedIndex, mobile ? 3387 : 1311, mobile ? 5800 : 2300);
        double tbtScore = score(tbt, mobile ? 200 : 150, mobile ? 600 : 350);
        double clsScore = score(cls, 0.1, 0.25);
        double performance = 0.10 * fcpScore + 0.10 * siScore + 0.25 * lcpScore + 0.30 * tbtScore + 0.25 * clsScore;

        JsonObject audits = new JsonObject();
        audits.add("first-contentful-paint", audit(fcp, fcpScore));
        audits.add("first-meaningful-paint", audit(fcp, fcpScore));
        audits.add("speed-index", audit(speedIndex, siScore));
        audits.add("largest-contentful-paint", audit(lcp, lcpScore));
        audits.add("interactive", audit(interactive, score(interactive, mobile ? 3800 : 2468, mobile ? 7300 : 4500)));
        audits.add("total-blocking-time", audit(tbt, tbtScore));
        audits.add("cumulative-layout-shift", audit(cls, clsScore));
        audits.add("server-response-time", audit(page.responseMillis, page.responseMillis <= 600 ? 1 : 0));
        JsonObject domSize = audit(elements, score(elements, 800, 1400));
        JsonObject details = new JsonObject();
        JsonArray items = new JsonArray();
        items.add(statistic("Total DOM Elements", elements));
        items.add(statistic("Maximum DOM Depth", depth));
        items.add(statistic("Maximum Child Elements", widest));
        details.add("items", items);
        domSize.add("details", details);
        audits.add("dom-size", domSize);

        JsonObject performanceCategory = new JsonObject();
        performanceCategory.addProperty("score", Math.round(performance * 100) / 100.0);
        JsonObject categories = new JsonObject();
        categories.add("performance", performanceCategory);

        JsonObject lighthouse = new JsonObject();
        lighthouse.addProperty("requestedUrl", requested);
        lighthouse.addProperty("finalUrl", page.finalUrl);
        lighthouse.add("audits", audits);
        lighthouse.add("categories", categories);

        JsonObject reply = new JsonObject();
        reply.addProperty("id", page.finalUrl);
        reply.add("lighthouseResult", lighthouse);
        JsonObject field = new JsonObject();
        field.addProperty("initial_url", requested);
        reply.add("loadingExperience", field);
        return reply;
    }

    /** 1 at or under good, 0 at or over poor, in a straight line between. */
    private static double score(double value, double good, double poor) {
        // Lighthouse maps a metric to its score on a log-normal curve; this stub uses a linear
        // ramp instead, so mid-range scores differ from the real service's.
        double score = value <= good ? 1 : value >= poor ? 0 : (poor - value) / (poor - good);
        return Math.round(score * 100) / 100.0;
    }

    private static JsonObject audit(double numericValue, double score) {
        JsonObject audit = new JsonObject();
        audit.addProperty("numericValue", numericValue);
        audit.addProperty("score", score);
        return audit;
    }

    private static JsonObject statistic(String name, int value) {
        JsonObject item = new JsonObject();
        item.addProperty("statistic", name);
        item.addProperty("value", String.format("%,d", value));
        return item;
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply.toString();
    }

    /** Runs the server until stopped: java ... PageSpeedStub API_KEY. */
    public static void main(String[] args) throws IOException {
        PageSpeedStub stub = new PageSpeedStub(args.length > 0 ? args[0] : "local");
        System.out.println("-D" + stub.property() + "=" + stub.url());
    }
}
