/*
 * Keeps login cookies grouped by site. UrlOperations.withoutPath reduces each cookie's logged-in site
 * URL to a key, and cookies with the same key share one list. Removal works per key, so it drops
 * every cookie for that site at once.
 */
package seo.spider.config;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlOperations;

import uk.co.mivotor.utils.urlutil.URLFactory;

public class SpiderCookieAuthConfig {
    private static final Logger logger = LogManager.getLogger(SpiderCookieAuthConfig.class);

    
    /**
     * A key can be null for a site URL that could not be parsed; HashMap accepts null as an
     * ordinary key.
     */
    final private Map<String, List<AuthCookie>> keyedAuthConfigs = new HashMap<>();

    public void remove(final String url){
        final String key = createKey(url);
        logger.debug(()-> "Remove key: "+ key);
        this.keyedAuthConfigs.remove(key);
    }


    public void add(final List<AuthCookie> authConfigs) {
        for(final AuthCookie authConfig : authConfigs){
            final String key = createKey(authConfig.getLoggedInSite()); 
            logger.debug(()-> "Set key: "+ key);
            // Appends without checking for duplicates, so adding the same cookie twice stores it
            // twice. Sites that differ only in path land in one list.
            this.keyedAuthConfigs.computeIfAbsent(key, mappedKey->new ArrayList<>()).add(authConfig);
        }
    }


    public List<AuthCookie> getAll() {
        // Builds a new flat list whose order follows HashMap iteration, not insertion order.
        return keyedAuthConfigs.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
    }


    /**
     * Logs and returns null for a malformed URL. All such cookies group under the null key, and a
     * remove call with any malformed URL clears that group.
     */
    private static String createKey(final String url) {
        String key = null;
        try {
            key = UrlOperations.withoutPath(URLFactory.createURL(url)).toString();
        } catch (final MalformedURLException e) {
            logger.warn("Exception making key for AuthConfig " + e, e);
        }
        return key;
    }

    @Override
    public String toString(){
        StringBuilder strBuild = new StringBuilder();
        strBuild.append("SpiderCookieAuthConfig[");
        for(final Map.Entry<String, List<AuthCookie>> entry: keyedAuthConfigs.entrySet()){
            strBuild.append(entry.getKey());
            strBuild.append("[size = ");
            strBuild.append(entry.getValue().size());
            strBuild.append("] ");
        }
        strBuild.append("]");
        return strBuild.toString();
    }
}
