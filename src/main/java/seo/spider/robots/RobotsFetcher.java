/*
 * Downloads and parses a host's robots.txt into per-user-agent rule groups and a list of sitemap
 * URLs. load fetches /robots.txt for the URL's scheme, host and port, turns every failure into an
 * empty response, and then parses whatever content came back; create parses supplied text instead.
 * Parsing splits the text into lines and tokenizes each into a field and a value with parseLine.
 * It feeds Allow and Disallow values into the UserAgentRules groups opened by the preceding
 * User-agent lines, and findGroup then serves lookups by agent name.
 */
package seo.spider.robots;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.net.ResponseDecoder;
import seo.spider.spider.HstsHandler;

import seo.spider.url.UrlHostChecker;

import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;

public final class RobotsFetcher {
    private static final Logger logger = LogManager.getLogger(RobotsFetcher.class.getName());

    /**
     * Root URL of the host, used only in parse log messages.
     */
    private URL robotsUrl;
    /**
     * One entry per distinct user-agent name, compared ignoring case, in the order first seen;
     * getOrCreateGroup prevents duplicates.
     */
    private List<UserAgentRules> robots;
    private final List<String> sitemaps = new ArrayList<>();

    private RobotsFetcher(final String fileContent, final URL pUrl) {
        robots = new LinkedList<>();
        robotsUrl = pUrl;
        parseContent(fileContent);
    }

    public static RobotsFetcher load(URL pUrl, SpiderConfig config, HstsHandler hstsHandler) {
        RobotsResponse response = fetchRobots(pUrl, config, hstsHandler);

        URL resolvedUrl = null;
        try {
            // The stored URL is the host root with an empty path, not the robots.txt location.
            resolvedUrl = URLFactory.createURLSafeFile(pUrl.getProtocol(), pUrl.getHost(), pUrl.getPort(), "");
            UrlHostChecker.checkHasHost(resolvedUrl);
        } catch (MalformedURLException e) {
            logger.warn("Malformed URL " + resolvedUrl);
        }

        return new RobotsFetcher(response.getContent(), resolvedUrl);
    }

    public static RobotsFetcher create(String robotsContent, URL robotsUrl) {
        return new RobotsFetcher(robotsContent, robotsUrl);
    }

    public static RobotsResponse fetchRobots(final URL pUrl, SpiderConfig config, HstsHandler hstsHandler) {
        RobotsResponse answer;
        String loc = "";

        try {
            // root is built only so its host can be checked; the request itself goes to resolved.
            URL root = URLFactory.createURLSafeFile(pUrl.getProtocol(), pUrl.getHost(), pUrl.getPort(), "");
            URL resolved = URLFactory.createURLSafeFile(pUrl.getProtocol(), pUrl.getHost(), pUrl.getPort(), "/robots.txt");

            UrlHostChecker.checkHasHost(pUrl);
            UrlHostChecker.checkHasHost(resolved);
            UrlHostChecker.checkHasHost(root);

            // loc is set before the request so the failure messages below can name the location
            // that was tried.
            loc = resolved.toString();

            RobotsRetryableRequest retryableRequest = new RobotsRetryableRequest(resolved, config, hstsHandler);
            retryableRequest.requestWithRetry(loc);
            answer = retryableRequest.getAnswer();
        } catch (final MalformedURLException e) {
            logger.warn("Malformed URL " + describeFailure(pUrl, loc, e));
            answer = new RobotsResponse(0, "Malformed URL: " + pUrl.toString(), pUrl, "");
        } catch (final ConnectException e) {
            logger.warn("Connection Exception " + describeFailure(pUrl, loc, e));
            answer = new RobotsResponse(0, "Connection Exception getting " + pUrl.toString(), pUrl, "");
        } catch (final UnknownHostException e) {
            logger.warn("DNS resolution failed " + describeFailure(pUrl, loc, e));
            answer = new RobotsResponse(0, "DNS resolution failed", pUrl, "");
        } catch (final IOException e) {
            logger.info("No robots file at '" + loc + "'");
            answer = new RobotsResponse(0, "No robots file at '" + loc + "'", pUrl, "");
        } catch (final Exception e) {
            logger.warn("Exception " + describeFailure(pUrl, loc, e), e);
            answer = new RobotsResponse(0, "Exception " + describeFailure(pUrl, loc, e), pUrl, "");
        }
        return answer;
    }

    public static RobotsResponse fetchResponse(final URL pUrl, SpiderConfig config, HstsHandler context) throws IOException {
        String content = "";
        RobotsConnection connection = new RobotsConnection(pUrl, config, context);
        final HttpURLConnection urlConnection = connection.getConnection();
        // The body is read only on a successful fetch; otherwise the status code and message still
        // come from the connection, with empty content.
        if (connection.isConnected()) {
            content = readBody(urlConnection, config);
        }

        return new RobotsResponse(urlConnection.getResponseCode(), urlConnection.getResponseMessage(), urlConnection.getURL(), content);
    }

    /**
     * Splits at the first colon into a trimmed field and a value with any '#' comment removed,
     * trimmed and passed through URLCodec.uppercasePercentEncoding. Later colons stay in the
     * value, so a sitemap URL survives whole. Returns null for lines starting with '#' or lacking
     * a colon.
     */
    public static RobotsToken parseLine(String pLine) {
        RobotsToken answer = null;
        int colonPosition = pLine.indexOf(':');

        logger.debug(() -> "Line='" + pLine + "' colonPosition:" + colonPosition + ", length: " + pLine.length());

        if (!isComment(pLine) && colonPosition != -1) {
            String field = pLine.substring(0, colonPosition).trim();

            logger.debug(() -> "field:" + field);

            String value = pLine.substring(colonPosition + 1, pLine.length());
            logger.debug("value with comments:" + value);
            String valueWithoutComments = stripComment(value).trim();
            logger.debug("value minus comments: '" + valueWithoutComments + "'");

            String encodedValue = URLCodec.uppercasePercentEncoding(valueWithoutComments);
            answer = new RobotsToken(field, encodedValue);
        }
        return answer;
    }

    /**
     * Name comparison ignores case, so "googlebot" finds a group declared as "Googlebot"; returns
     * null when no group has that name.
     */
    public UserAgentRules findGroup(final String pUserAgent) {
        UserAgentRules theRobot = null;
        for (final UserAgentRules robot : robots) {
            if (pUserAgent.equalsIgnoreCase(robot.getUserAgent())) {
                theRobot = robot;
                break;
            }
        }
        return theRobot;
    }

    /**
     * Returns the list the parser filled, not a copy.
     */
    public List<String> getSitemaps() {
        return sitemaps;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (UserAgentRules robot : robots) {
            result.append(robot.toString());
        }
        return result.toString();
    }

    /**
     * SneakyThrows lets the IOException from getInputStream escape undeclared, so it leaves
     * fetchResponse like its declared IOException.
     */
    @SneakyThrows
    private static String readBody(HttpURLConnection pUrlConnection, SpiderConfig config) {
        // getContentLength returns -1 when the length is unknown, so it is clamped to 0; a missing
        // content type is passed as an empty string.
        String answer = ResponseDecoder.readPage(pUrlConnection.getInputStream(),
                Math.max(0, pUrlConnection.getContentLength()),
                config.getCrawlConfig().getMaxPageSizeBytes(),
                pUrlConnection.getContentType() != null ? pUrlConnection.getContentType() : "",
                pUrlConnection.getContentEncoding(),
                pUrlConnection.getURL().toString()).getContent();

        logger.info("Downloaded robots file '" + pUrlConnection.getURL().toString() + "'");
        return answer;
    }

    private static String describeFailure(URL url, String loc, Exception e) {
        String msg = "when trying to get robots file for " + url.toString();
        // The location is omitted when the failure came before loc was assigned.
        if (!loc.isEmpty()) {
            msg = msg + " location " + loc;
        }
        msg = msg + " " + e.toString();
        return msg;
    }

    private void parseContent(final String pContent) {
        // \R matches any line-break sequence, so files with CRLF, LF or CR endings split alike.
        final String[] lines = pContent.split("\\R");
        // Numbering counts every line from 1, ignored ones included, so stored line numbers match
        // the file as written.
        int lineNumber = 1;

        // Groups that the following Allow and Disallow lines apply to, so several consecutive
        // User-agent lines share the same rules. Rules that come before any User-agent line go
        // nowhere, because this list starts empty.
        final List<UserAgentRules> currentGroups = new ArrayList<>();
        boolean rulesSinceAgent = false;

        for (final String fullLine : lines) {
            final String line = fullLine.replaceAll("\\R", "");
            final RobotsToken token = parseLine(line);
            final int finalLineNumber = lineNumber;
            if (token == null) {
                logger.debug("Parsing robots file for '" + robotsUrl.toString() + "', ignoring line no='" + finalLineNumber + "' contents='" + line + "'");
            } else {
                logger.debug(() -> "token:" + token);

                if (token.getField().equalsIgnoreCase("User-Agent")) {
                    // A User-Agent line after rules starts a new group
                    if (rulesSinceAgent) {
                        currentGroups.clear();
                        rulesSinceAgent = false;
                    }

                    // A name seen before reuses its existing group, so a repeated section for the
                    // same agent adds to the earlier rules.
                    UserAgentRules rules = getOrCreateGroup(token.getValue());
                    currentGroups.add(rules);
                } else if (token.getField().equalsIgnoreCase("Disallow")) {
                    currentGroups.forEach(userAgentRules -> userAgentRules.addDisallow(token.getValue(), finalLineNumber));
                    rulesSinceAgent = true;
                } else if (token.getField().equalsIgnoreCase("Allow")) {
                    currentGroups.forEach(userAgentRules -> userAgentRules.addAllow(token.getValue(), finalLineNumber));
                    rulesSinceAgent = true;
                } else if (token.getField().equalsIgnoreCase("Sitemap")) {
                    // Sitemap lines are collected whatever the current group; fields other than
                    // these four are ignored.
                    if (!token.getValue().isEmpty()) {
                        sitemaps.add(token.getValue());
                    }
                }
            }
            ++lineNumber;
        }
        logger.debug(() -> "Completed parsing robots file");
    }

    private UserAgentRules getOrCreateGroup(final String userAgent) {
        UserAgentRules theRobot = findGroup(userAgent);
        if (theRobot == null) {
            theRobot = new UserAgentRules(userAgent);
            robots.add(theRobot);
        }
        return theRobot;
    }

    private static boolean isComment(String pLine) {
        return pLine.startsWith("#");
    }

    private static String stripComment(final String pLine) {
        // Removes everything from the first '#' to the end of the value.
        return pLine.replaceFirst("#.*", "");
    }
}
