/*
 * Fills the tree model from a SpiderURLList in batches of 100 while a progress dialog reports
 * progress, with sorting and add-time expansion switched off for the duration. Each loadBatch call
 * advances a three-state machine and, until it finishes, queues a TreeLoadRunnable for this loader
 * on the Swing event queue. Once every URL is added, one more call expands the tree to five
 * levels, re-enables sorting and expansion, and notifies the completion listener; the call after
 * that closes the dialog.
 */
package seo.spider.ui.tree;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import seo.spider.data.SpiderURL;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.ProgressEvent;
import seo.spider.ui.ProgressDialog;
import seo.spider.ui.TableTypeStrategy;

public class TreeTableLoader {
	private State state = State.LOAD_NODES;
	private final int total;
	private int position;
	private final ProgressDialog progressDialog;
	private final SpiderURLList urlList;
	private SpiderURLTreeTable treeTable;
	private SpiderURLTreeModel treeModel;
	private TableTypeStrategy completionListener;

	TreeTableLoader(SpiderURLList urlList, SpiderURLTreeTable table, SpiderURLTreeModel model,
			TableTypeStrategy completionListener, Frame frame) {
		// Fixed at construction, so URLs added to the list later are not loaded.
		total = urlList.size();
		position = 0;
		progressDialog = new ProgressDialog(frame, "Building Tree View");

		this.urlList = urlList;
		treeTable = table;
		treeModel = model;
		this.completionListener = completionListener;
	}

	void start() {
		treeTable.setEnableSorting(false);
		treeModel.setExpandNodesOnAdd(false);
		loadBatch();
	}

	final void loadBatch() {
		int batchSize = 100;
		int startPos = position;
		int i = position;
		// Example: with 250 URLs, three calls add rows 0 to 99, 100 to 199 and 200 to 249.
		for (i = position; i < position + batchSize && i < total; i++) {
			SpiderURL url = urlList.get(i);
			treeModel.addUrl(url);
		}
		position = Math.min(i, total);
		progressDialog.publish(new ProgressEvent("Adding urls...", position, total));
		if (state != State.FINISHED) {
			if (state == State.LOAD_NODES) {
				// Once position reaches total, the next call adds nothing and runs the expansion
				// step instead.
				if (position == Math.max(0, total)) {
					progressDialog.publish(new ProgressEvent("Expanding directories to level 5..."));
					state = State.EXPAND_NODES;
				}
			} else if (state == State.EXPAND_NODES) {
				// Flags are first set down to depth 5, and then refreshExpansion applies them to
				// the view.
				treeTable.expandToLevel(treeTable.getRootNode(), 5);
				treeTable.refreshExpansion(treeTable.getRootNode());
				treeModel.setExpandNodesOnAdd(true);
				treeTable.setEnableSorting(true);
				completionListener.onComplete();
				state = State.FINISHED;
			}
			SwingUtilities.invokeLater(new TreeLoadRunnable(this));
		} else {
			// Reached only on the call after FINISHED is set, which schedules no further run.
			progressDialog.close();
		}
	}

	private static enum State {
		LOAD_NODES, EXPAND_NODES, FINISHED;

		private State() {
		}

	}
}
