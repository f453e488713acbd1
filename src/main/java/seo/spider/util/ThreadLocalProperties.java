/*
 * Properties whose values are split between one table shared by all threads and a per-thread
 * table. Reads check the calling thread's properties first, then fall back to this object's own
 * table and the defaults given to the constructor. Writes go to the shared table only for keys
 * that start with a registered global prefix; every other key is stored for the calling thread
 * alone. Prefixes therefore need to be added before the keys they cover are set.
 */
package seo.spider.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ThreadLocalProperties extends Properties {

    private static final Logger LOG = LogManager.getLogger(ThreadLocalProperties.class);

    private static final long serialVersionUID = 1L;

    private final transient List<String> globalPrefixes = new ArrayList<>();
    /**
     * Static, so one per-thread table is shared by every instance of this class rather than each
     * instance having its own.
     */
    private static final transient ThreadLocal<Properties> localProperties = new PropertiesThreadLocal();

    public ThreadLocalProperties(Properties globalProperties) {
        // The given properties become the defaults, which super.getProperty consults after this
        // object's own table.
        super(globalProperties);
    }

    public void addGlobalPrefix(String keyPrefix) {
        LOG.debug("Adding global property prefix:" + keyPrefix);
        globalPrefixes.add(keyPrefix);
    }

    @Override
    public String getProperty(String key) {
        String value = localProperties.get().getProperty(key);
        if (value == null) {
            // Example: with a thread-local "a"=1 and a shared "a"=2, this thread reads 1, while
            // another thread with no local value reads 2.
            value = super.getProperty(key);
            LOG.debug("Got global property value:" + value + ", for key:" + key);
        } else {
            LOG.debug("Got local property value:" + value + ", for key:" + key);
        }
        return value;
    }

    @Override
    public Object setProperty(String key, String value) {
        Object oldValue = null;
        // Example: with the prefix "ui." added, "ui.theme" is stored in the shared table and
        // "crawl.depth" only for the calling thread.
        if (isGlobalKey(key)) {
            LOG.debug("Set global property value:" + value + " for key:" + key);
            super.setProperty(key, value);
        } else {
            LOG.debug("Set local property value:" + value + " for key:" + key);
            // Only this branch reports a previous value; the global branch always returns null.
            oldValue = localProperties.get().setProperty(key, value);
        }
        return oldValue; // TODO what does oldValue mean for global properties
    }

    private boolean isGlobalKey(String key) {
        // A plain prefix test: a key counts as global if it starts with at least one registered
        // prefix, and with no prefixes every key is local.
        return globalPrefixes.stream().anyMatch(entry -> key.startsWith(entry));
    }

    @Override
    public String toString() {
        String nl = System.getProperty("line.separator");
        // defaults holds only the properties passed to the constructor, and the local part shows
        // just the calling thread's table.
        return "ThreadLocalProperties [mNonLocalPrefixes=" + globalPrefixes + nl + "mGlobalProperties="
                + propertiesToString(defaults) + nl + ", mLocalProperties=" + propertiesToString(localProperties.get())
                + "]";
    }

    private String propertiesToString(Properties props) {
        StringBuilder sb = new StringBuilder();
        String nl = System.getProperty("line.separator");
        props.forEach((k, v) -> sb.append(nl).append(k).append("=").append(v));
        return sb.toString();
    }
}
