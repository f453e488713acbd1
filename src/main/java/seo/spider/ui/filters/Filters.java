/*
 * Supplies the JavaFX FileChooser extension filters used for crawl files, imports, exports and
 * config files. The three crawl filters are shared constants built from CrawlFileType extensions
 * at class load, while every other filter comes from a factory method that returns a new
 * ExtensionFilter on each call.
 */
package seo.spider.ui.filters;

import java.util.Arrays;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import seo.spider.ui.CrawlFileType;

public class Filters {

    /**
     * Matches both crawl formats at once, giving each of the NORMAL and DB extensions its own "*."
     * prefix.
     */
    public static final ExtensionFilter ALL_CRAWL_TYPES = new ExtensionFilter("All Example Labs SEO Spider Crawl Types",
        "*." + CrawlFileType.NORMAL.getExtension(),
        "*." + CrawlFileType.DB.getExtension());

    public static final ExtensionFilter DB_CRAWL_TYPES = new ExtensionFilter("Example Labs DB SEO Spider Crawl Data", "*." + CrawlFileType.DB.getExtension());

    public static final ExtensionFilter NORMAL_CRAWL_TYPES = new ExtensionFilter("Example Labs SEO Spider Crawl Data", "*." + CrawlFileType.NORMAL.getExtension());

    /**
     * The union of the text, spreadsheet, sitemap and gzip patterns that allFilters lists
     * alongside it; .gsheet and config files are not included.
     */
    public static ExtensionFilter allFiles() {
        return new ExtensionFilter("All", "*.csv", "*.xls", "*.xlsx", "*.xml", "*.txt", "*.gz");
    }

    public static ExtensionFilter allSpreadsheets() {
        return new ExtensionFilter("All", "*.csv", "*.xls", "*.xlsx");
    }

    public static ExtensionFilter csvFiles() {
        return new ExtensionFilter("Comma Separated Values", "*.csv");
    }

    public static ExtensionFilter excelFiles() {
        return new ExtensionFilter("Excel", "*.xls", "*.xlsx");
    }

    public static ExtensionFilter excelWorkbook() {
        return new ExtensionFilter("Excel Workbook", "*.xlsx");
    }

    public static ExtensionFilter googleSheets() {
        return new ExtensionFilter("Google Sheets", "*.gsheet");
    }

    public static ExtensionFilter excel97Workbook() {
        return new ExtensionFilter("Excel 97-2004 Workbook", "*.xls");
    }

    public static ExtensionFilter sitemapFiles() {
        return new ExtensionFilter("Sitemap/Sitemap Index", "*.xml");
    }

    public static ExtensionFilter gzipFiles() {
        return new ExtensionFilter("Gzipped File", "*.gz");
    }

    public static ExtensionFilter configFiles() {
        return new ExtensionFilter("Example Labs SEO Spider Config", "*.seospiderconfig");
    }

    public static ExtensionFilter textFiles() {
        return new ExtensionFilter("Text", "*.txt");
    }

    /**
     * Puts the combined All filter first, then each single-type filter it covers; Arrays.asList
     * gives a fixed-size list, so callers cannot add or remove entries.
     */
    public static List<ExtensionFilter> allFilters() {
        return Arrays.asList(allFiles(), textFiles(), csvFiles(), excelFiles(), sitemapFiles(), gzipFiles());
    }
}
