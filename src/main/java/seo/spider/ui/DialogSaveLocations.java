/*
 * Answers the report exporter's questions interactively, with JavaFX dialogs owned by the given
 * window: a format-aware save chooser for reports, a file chooser for sitemaps, a directory
 * chooser for file exports, a choice dialog for the SERP filter and an info dialog for messages.
 * Each destination picked can update lastDirectory. getReportWriter pairs a progress dialog with a
 * FileOpenListener built from that directory and the format last preferred in the save chooser.
 */
package seo.spider.ui;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceDialog;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.CompositeReportListener;
import seo.spider.reports.SeoElementFilterInfo;
import seo.spider.reports.SerpSummaryReport;
import seo.spider.reports.ReportListener;
import seo.spider.results.ResultsManager;
import seo.spider.ui.filters.Filters;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedDirectoryChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.SaveLocationChooser;

public class DialogSaveLocations extends BaseReportExporter {
    private static final Logger logger = LogManager.getLogger(DialogSaveLocations.class.getName());
    
    private UiConfig settings;
    private Window owner;
    private CheckedFileChooser fileChooser;
    private SaveLocationChooser saveChooser;
    /**
     * Parent folder of the last file or directory chosen; null until one is picked.
     */
    private String lastDirectory;
    
    public DialogSaveLocations(UiConfig exportSettings, ResultsManager resultsManager, Window owner) {
        super(resultsManager);
        this.settings = exportSettings;
        this.owner = owner;
        this.fileChooser = null;
        this.saveChooser = null;
    }
    
    /**
     * Report locations go through the multi-format save chooser, which also records the preferred
     * format later read for the writer.
     */
    @Override
    protected SaveLocationData resolveReportLocation(String baseName) {
        return chooseSaveLocation(baseName);
    }
    
    @Override
    protected SaveLocationData resolveSiteMapLocation(String baseName) {
        // A cancelled file dialog yields null, which is wrapped as is.
        return new SaveLocationData(showSaveFileDialog(baseName, Filters.sitemapFiles()));
    }
    
    @Override
    protected ReportListener getReportWriter() {
        // The listener takes lastDirectory and the preferred format as they are at this call, so
        // only locations chosen before it count.
        CompositeReportListener l = new CompositeReportListener();
        l.addListener(new ExportProgressDialog(owner));
        l.addListener(createReportOptions());
        return l;
    }
    
    @Override
    protected SaveLocationData resolveFileLocation(String ignored) {
        // The base name is not used; the user picks a directory and exports go into it.
        CheckedDirectoryChooser chooser = new CheckedDirectoryChooser();
        chooser.setTitle("Choose destination directory");
        File destination = chooser.showDialog(owner);
        rememberDirectory(destination);
        return new SaveLocationData(destination);
    }
    
    @Override
    protected void showMessage(String message) {
        InfoDialog.show(owner, "Info", message);
    }
    
    @Override
    protected SeoElementFilterInfo getSerpData() {
        logger.info("Asking user to selected a SERP data filter");
        // Builds the choices from the SERP rows collected from the results; the first filter is
        // preselected.
        List<SeoElementFilterInfo> filters = SerpSummaryReport.collectRows(results);
        ChoiceDialog<String> filterDialog = createFilterDialog(filters);
        filterDialog.initOwner(owner);
        filterDialog.setTitle(BuildInfo.getAppName());
        filterDialog.setHeaderText("Select SERP filter to export:");
        
        SeoElementFilterInfo selected = null;
        
        Optional<String> result = filterDialog.showAndWait();
        if (result.isPresent()) {
            selected = findFilter(result.get(), filters);
        } else {
            logger.info("User cancelled instead of choosing a SERP data filter");
        }
        // Null when the user cancels, or when no filter has the chosen display name.
        return selected;
    }
    
    private ChoiceDialog<String> createFilterDialog(List<SeoElementFilterInfo> filters) {
        List<String> names = filters.stream()
                .map(SeoElementFilterInfo::getFilterDisplayName)
                .collect(Collectors.toList());
        return new ChoiceDialog<>(filters.get(0).getFilterDisplayName(), names);
    }
    
    private SeoElementFilterInfo findFilter(String serchDisplayName, List<SeoElementFilterInfo> filters) {
        SeoElementFilterInfo selected = null;
        // The first filter whose display name equals the choice wins.
        for (SeoElementFilterInfo filter : filters) {
            if (serchDisplayName.equals(filter.getFilterDisplayName())) {
                selected = filter;
                break;
            }
        }
        
        logger.info("Data filter selected {}", selected);
        return selected;
    }
    
    private void setupFileChooser(String fileName, FileChooser.ExtensionFilter extensionFilter) {
        // A fresh chooser each time, limited to the one extension filter, which is also
        // preselected.
        fileChooser = CheckedFileChooserFactory.create();
        fileChooser.setInitialFileName(fileName);
        fileChooser.getExtensionFilters().clear();
        fileChooser.getExtensionFilters().add(extensionFilter);
        fileChooser.setSelectedExtensionFilter(extensionFilter);
        FileChooserUtils.setInitialDirectory(fileChooser, settings.getOpenSaveDir());
    }
    
    private SaveLocationData chooseSaveLocation(String baseName) {
        // Offers CSV, both Excel formats and Google Sheets, with the configured export format as
        // the default.
        ObservableList<FileChooser.ExtensionFilter> filters = FXCollections.observableArrayList(
                Filters.csvFiles(),
                Filters.excel97Workbook(),
                Filters.excelWorkbook(),
                Filters.googleSheets()
        );
        saveChooser = new SaveLocationChooser(
                owner, baseName, filters, settings.getExportFormat(), settings.getOpenSaveDir()
        );
        SaveLocationData saveLocation = saveChooser.show();
        // Only local destinations update the remembered directory.
        if (saveLocation.isLocalLocation()) {
            rememberDirectory(saveLocation.getFile());
        }
        return saveLocation;
    }
    
    private File showSaveFileDialog(String fileName, FileChooser.ExtensionFilter extensionFilter) {
        setupFileChooser(fileName, extensionFilter);
        File destination = fileChooser.showSaveDialog(owner);
        rememberDirectory(destination);
        return destination;
    }
    
    private FileOpenListener createReportOptions() {
        // The directory string is passed by value, so later choices do not change a listener
        // already created.
        return new FileOpenListener(settings, lastDirectory, getPreferredFilterDescription());
    }
    
    private String getPreferredFilterDescription() {
        String desc = "";
        // Empty until a report location dialog has been shown.
        if (saveChooser != null) {
            desc = saveChooser.getPreferredExtensionFilter().getDescription();
        }
        return desc;
    }
    
    private void rememberDirectory(File destination) {
        // A cancelled dialog gives null and a path without a parent gives no folder; both leave
        // the previous directory in place.
        if (destination != null && destination.getParent() != null) {
            lastDirectory = destination.getParent();
        }
    }
}
