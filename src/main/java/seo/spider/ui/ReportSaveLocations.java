/*
 * Answers the report exporter's questions without dialogs, using paths and a file type fixed at
 * construction. Reports and sitemaps become files named from the base name, SERP data uses the
 * default filter, and messages go to the log.
 */
package seo.spider.ui;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.SeoElementFilterInfo;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class ReportSaveLocations extends BaseReportExporter {
    private static final Logger logger =
            LogManager.getLogger(ReportSaveLocations.class);
    
    private final ReportListener reportSource;
    private final String outputDirectory;
    private final String fileType;
    private final String sheetName;
    private final String gsheetFolder;
    
    public ReportSaveLocations(ReportListener reportSource,
                               ResultsManager resultsManager,
                               String outputDirectory,
                               String fileType,
                               String sheetName,
                               String gsheetFolder) {
        super(resultsManager);
        this.reportSource = reportSource;
        this.outputDirectory = outputDirectory;
        this.fileType = fileType;
        this.sheetName = sheetName;
        this.gsheetFolder = gsheetFolder;
    }
    
    @Override
    protected SaveLocationData resolveReportLocation(String baseName) {
        // A "gsheet" type in any letter case writes under gsheetFolder; every other type uses
        // outputDirectory.
        String folder = "gsheet".equalsIgnoreCase(fileType)
                ? gsheetFolder
                : outputDirectory;
        
        return new SaveLocationData(buildFile(folder, baseName, fileType), sheetName);
    }
    
    @Override
    protected SaveLocationData resolveSiteMapLocation(String baseName) {
        // Sitemaps always use the xml extension, whatever fileType is.
        return new SaveLocationData(buildFile(outputDirectory, baseName, "xml"));
    }
    
    @Override
    protected SaveLocationData resolveFileLocation(String baseName) {
        String filename = outputDirectory + File.separator + baseName;
        // Calls createDirectoriesQuietly on the full path before returning it as the export
        // folder.
        SFFileUtils.createDirectoriesQuietly(filename);
        return new SaveLocationData(filename);
    }
    
    @Override
    protected SeoElementFilterInfo getSerpData() {
        return SeoElementFilterInfo.DEFAULT;
    }
    
    @Override
    protected void showMessage(String message) {
        logger.info(message);
    }
    
    @Override
    protected ReportListener getReportWriter() {
        // The listener supplied at construction is returned on each call.
        return reportSource;
    }
    
    private File buildFile(String base, String filename, String ext) {
        // For example, base "out", name "crawl" and ext "csv" give out/crawl.csv where the
        // separator is "/".
        return new File(base + File.separator + filename + "." + ext);
    }
}
