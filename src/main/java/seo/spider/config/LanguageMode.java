/*
 * Two modes stored in LanguageModeData beside a language code; AUTO is the default there.
 */
package seo.spider.config;

public enum LanguageMode {

    AUTO,
    MANUAL

}
