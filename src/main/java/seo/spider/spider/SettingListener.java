/*
 * Receives changes to an unnamed and to a named boolean flag.
 */
package seo.spider.spider;

public interface SettingListener {
    void onFlag(boolean b);

    void onNamedFlag(String key, boolean b);
}
