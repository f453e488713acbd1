/*
 * Stands in for the Mozscape URL-metrics API, which cannot be reached from here: a local server
 * for seospider.api.moz.url. It checks the request signature as the real service does (an
 * HMAC-SHA1 of the access id and the expiry, signed with the secret key; 401 when wrong or
 * expired), reads the JSON array of URLs from the body and the Cols bit mask from the query, and
 * answers one row per URL holding only the asked columns, under the short keys MozUrlMetrics
 * reads. Each figure is computed from the URL at its level: the exact URL, its subdomain or its
 * root domain. A request carrying a Scope (the connection check) gets the single row as an object.
 */
package uk.co.mivotor.seospider.apistubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MozStub extends LocalApiServer {

    private enum Level { EXACT, SUBDOMAIN, DOMAIN }

    private enum Kind { URL, SCORE, RANK, COUNT, TIME, SPAM }

    /** One column: its bit in Cols, its key in the reply, its level and the kind of figure. */
    private static final Object[][] COLUMNS = {
            {4L, "uu", Level.EXACT, Kind.URL},
            {34359738368L, "upa", Level.EXACT, Kind.SCORE},
            {16384L, "umrp", Level.EXACT, Kind.RANK},
            {1048576L, "uemrp", Level.EXACT, Kind.RANK},
            {131072L, "utrp", Level.EXACT, Kind.RANK},
            {144115188075855872L, "ulc", Level.EXACT, Kind.TIME},
            {2048L, "uid", Level.EXACT, Kind.COUNT},
            {32L, "ueid", Level.EXACT, Kind.COUNT},
            {256L, "ujid", Level.EXACT, Kind.COUNT},
            {512L, "uifq", Level.EXACT, Kind.COUNT},
            {1024L, "uipl", Level.EXACT, Kind.COUNT},
            {549755813888L, "ued", Level.EXACT, Kind.COUNT},
            {64L, "feid", Level.SUBDOMAIN, Kind.COUNT},
            {4096L, "fid", Level.SUBDOMAIN, Kind.COUNT},
            {67108864L, "fspsc", Level.SUBDOMAIN, Kind.SPAM},
            {262144L, "ftrp", Level.SUBDOMAIN, Kind.RANK},
            {32768L, "fmrp", Level.SUBDOMAIN, Kind.RANK},
            {8388608L, "fjp", Level.SUBDOMAIN, Kind.RANK},
            {2097152L, "fejp", Level.SUBDOMAIN, Kind.RANK},
            {4294967296L, "fuid", Level.SUBDOMAIN, Kind.COUNT},
            {17179869184L, "fipl", Level.SUBDOMAIN, Kind.COUNT},
            {140737488355328L, "fed", Level.SUBDOMAIN, Kind.COUNT},
            {68719476736L, "pda", Level.DOMAIN, Kind.SCORE},
            {128L, "peid", Level.DOMAIN, Kind.COUNT},
            {8192L, "pid", Level.DOMAIN, Kind.COUNT},
            {36028797018963968L, "pib", Level.DOMAIN, Kind.COUNT},
            {524288L, "ptrp", Level.DOMAIN, Kind.RANK},
            {65536L, "pmrp", Level.DOMAIN, Kind.RANK},
            {4194304L, "pejp", Level.DOMAIN, Kind.RANK},
            {16777216L, "pjp", Level.DOMAIN, Kind.RANK},
            {8589934592L, "puid", Level.DOMAIN, Kind.COUNT},
            {2251799813685248L, "ped", Level.DOMAIN, Kind.COUNT},
    };

    private final String accessId;
    private final String secretKey;

    public MozStub(String accessId, String secretKey) throws IOException {
        super("/linkscape/url-metrics/", "seospider.api.moz.url");
        this.accessId = accessId;
        this.secretKey = secretKey;
    }

    @Override
    protected Reply handle(Map<String, String> query, String body) {
        if (!signedCorrectly(query)) {
            return new Reply(401, "{\"status\":\"401\",\"error_message\":\"Permission denied\"}");
        }
        long cols = Long.parseLong(query.getOrDefault("Cols", "0"));
        JsonArray urls = JsonParser.parseString(body.isEmpty() ? "[]" : body).getAsJsonArray();
        JsonArray rows = new JsonArray();
        for (JsonElement url : urls) {
            rows.add(row(url.getAsString(), cols));
        }
        JsonElement reply = query.containsKey("Scope") && rows.size() == 1 ? rows.get(0) : rows;
        return new Reply(200, reply.toString());
    }

    private boolean signedCorrectly(Map<String, String> query) {
        String expires = query.getOrDefault("Expires", "0");
        boolean inTime;
        try {
            inTime = Long.parseLong(expires) >= Instant.now().getEpochSecond();
        } catch (NumberFormatException e) {
            inTime = false;
        }
        return inTime && accessId.equals(query.get("AccessID"))
                && sign(accessId + "\n" + expires).equals(query.get("Signature"));
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject row(String url, long cols) {
        String canonical = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        JsonObject row = new JsonObject();
        for (Object[] column : COLUMNS) {
            if ((cols & (Long) column[0]) == 0) {
                continue;
            }
            String key = (String) column[1];
            Level level = (Level) column[2];
            String target = level == Level.EXACT ? canonical : level == Level.SUBDOMAIN ? host(url) : rootDomain(url);
            // a page deep in a site has fewer links than its home page; a domain has the most
            long reach = level == Level.EXACT ? 1 + depth(url) * 4L : 1;
            switch ((Kind) column[3]) {
                case URL:
                    row.addProperty(key, canonical);
                    break;
                case SCORE:
                    row.addProperty(key, 1 + figure(target, key, 9_900) / reach / 100.0f);
                    break;
                case RANK:
                    row.addProperty(key, figure(target, key, 1_000) / reach / 100.0f);
                    break;
                case COUNT:
                    row.addProperty(key, figure(target, key, 1_000_000) / reach);
                    break;
                case SPAM:
                    row.addProperty(key, figure(target, key, 18));
                    break;
                case TIME:
                    row.addProperty(key, Instant.now().getEpochSecond() - figure(target, key, 90L * 24 * 3600));
                    break;
            }
        }
        return row;
    }

    /** Runs the server until stopped: java ... MozStub ACCESS_ID SECRET_KEY. */
    public static void main(String[] args) throws IOException {
        MozStub stub = new MozStub(args.length > 0 ? args[0] : "local", args.length > 1 ? args[1] : "secret");
        System.out.println("-D" + stub.property() + "=" + stub.url());
    }
}
