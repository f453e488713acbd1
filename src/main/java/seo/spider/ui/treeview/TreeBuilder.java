/*
 * Fills a UrlTreeModel from the records of a ContentRequest in slices of 100, then gives the
 * model's root to the tree table. build clears the root's children and starts the first slice if
 * the store has any records. Each later slice is scheduled with Platform.runLater after a
 * cancellation check. The callback receives true when the tree is complete or there is nothing to
 * build, and false after a cancel, which clears the model. processed is the cursor into the store
 * carried across slices and set back to 0 at either end.
 */
package seo.spider.ui.treeview;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;
import seo.spider.ui.SiteStructureItem;
import seo.spider.ui.UrlTreeModel;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.AbstractCancellable;
import uk.co.mivotor.utils.utils.Progress;

public class TreeBuilder extends AbstractCancellable {

    private static final Logger logger = LogManager.getLogger(TreeBuilder.class);

    private final Window owner;
    private final TreeTableView<SiteStructureItem> treeTable;
    private final UrlTreeModel treeModel;
    private final ContentRequest dataStore;
    
    /**
     * True from the first slice until the last one has finished.
     */
    private volatile boolean building = false;
    private ProgressDialog progressDialog;
    private int processed = 0;
    private StopWatch stopWatch;

    public TreeBuilder(Window owner, ContentRequest dataStore, TreeTableView<SiteStructureItem> treeTable, UrlTreeModel treeModel) {
        this.owner = owner;
        this.dataStore = dataStore;
        this.treeTable = treeTable;
        this.treeModel = treeModel;
    }

    public void build(Predicate<UrlRecord> filterPredicate, Consumer<Boolean> call) {
        progressDialog = new ProgressDialog(owner, "Building tree...", ProgressDialog.DialogBehaviour.CANCELLABLE);
        // The dialog's cancel action calls cancel(), which continueBuild sees before the next
        // slice runs.
        progressDialog.setCancellable(this::cancel);

        // the data store stays locked while the tree model is reset and the build is started
        synchronized(dataStore) {
            treeModel.getRoot().getChildren().clear();
            // With an empty store the callback gets true at once and no progress dialog is shown.
            if(getTotalCount() > 0) {
                stopWatch = new StopWatch();
                stopWatch.start();
                building = true;
                progressDialog.show(new Progress("Building tree..."));
                // The first slice runs on the calling thread while it still holds the lock on the
                // store.
                continueBuild(filterPredicate, call);
            } else {
                call.accept(true);
            }
        }
    }

    private int getTotalCount() {
        return dataStore.size();
    }

    private void continueBuild(Predicate<UrlRecord> filterPredicate, Consumer<Boolean> call) {
        if (isCancelled()) {
            reset();
            // A cancel discards the partial tree: the cursor goes back to 0 so a later build
            // starts from the first record.
            this.processed = 0;
            treeModel.clear();
            call.accept(false);
        } else {
            processBatch(filterPredicate, call);
        }
    }

    private void processBatch(Predicate<UrlRecord> filterPredicate, Consumer<Boolean> call) {
        // With processed 200 and a total of 250, size is 250, so this slice handles indices 200 to
        // 249.
        int size = Math.min(processed + 100, getTotalCount());

        for (int i = processed; i < size; i++) {
            UrlRecord record = dataStore.getUrl(i);
            // Records rejected by the predicate still advance processed, so progress reaches 1
            // either way.
            if (filterPredicate.test(record)) {
                treeModel.addUrl(record);
            }
            processed++;
        }

        progressDialog.updateProgress(new Progress((float) processed / (float) getTotalCount(), "Building tree..."));
        
        synchronized(dataStore) {
            // The size is read again under the lock, and the build ends only when the cursor
            // equals it; records added during the build cause more slices to run.
            if (processed == getTotalCount()) {
                progressDialog.close();
                building = false;
                // The table gets the root only after every slice is done, so it never displays a
                // partly built tree.
                treeTable.setRoot(treeModel.getRoot());
                processed = 0;
                logger.info("Tree table loaded in " + stopWatch.getResult());
                call.accept(true);
            } else {
                Platform.runLater(() -> continueBuild(filterPredicate, call));
            }
        }       
    }
}
