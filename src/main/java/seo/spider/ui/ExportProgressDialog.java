/*
 * Shows export progress in JavaFX dialogs, driven by the report writer's callbacks. Each callback
 * that touches a dialog posts its work to the FX thread with Platform.runLater. Progress updates
 * go through a rate-limited forwarder that calls updateProgress. Pressing cancel shows a second
 * "Cancelling..." dialog and cancels the task. The cancel-reason callback later closes that dialog
 * and shows a warning when the reason is not cancellable. A success file name or an error message
 * closes both dialogs, after pending progress is flushed.
 */
package seo.spider.ui;

import javafx.application.Platform;
import javafx.stage.Window;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import seo.spider.reports.ReportListener;
import seo.spider.reports.SafeText;
import seo.spider.spider.SpiderTaskUpdate;

public class ExportProgressDialog implements ReportListener
{
	private final ProgressDialog progressDialog;
	private final Window owner;
	private final ProgressDialog cancellingDialog;
	private final RateLimitedMessageForwarder<SpiderTaskUpdate> messageForwarder;

	public ExportProgressDialog(Window owner)
	{
		this.progressDialog = new ProgressDialog(
				owner,
				UiStrings.getDialogWritingReportTitle(),
				ProgressDialog.DialogBehaviour.DETERMINATE,
				ProgressDialog.DialogBehaviour.CANCELLABLE);
		this.cancellingDialog = new ProgressDialog(owner, "Cancelling...");
		this.owner = owner;
		// Progress updates go through this forwarder instead of straight to updateProgress; 500 is
		// its rate setting.
		messageForwarder = new RateLimitedMessageForwarder<>(this::updateProgress, 500);
	}

	@Override
	public void onCancel(Cancellable c)
	{
		// This callback opens the determinate progress dialog, after wiring its cancel button to
		// the given task.
		Platform.runLater(() ->
		{
			progressDialog.setCancellable(cancelAction(c));
			progressDialog.show(new Progress(""));
		});
	}

	@Override
	public void onCancel(CancelReason reason)
	{
		Platform.runLater(() ->
		{
			cancellingDialog.close();
			// Only a reason that is not cancellable counts as a failure; otherwise the cancelling
			// dialog just closes.
			if (!reason.isCancellable())
			{
				WarningDialog.showAndWait(owner, "Export Failed", reason.getMessage());
			}
		});
	}

	@Override
	public void onMessage(String fileName)
	{
		Platform.runLater(() ->
		{
			closeDialogs();
			// An empty file name closes the dialogs without showing a success notice.
			if (!fileName.isEmpty())
			{
				InfoDialog.showAndWait(owner, "Export Success", fileName);
			}
		});
	}

	@Override
	public void onDone()
	{
	}

	@Override
	public void onMessage(SafeText message)
	{
		Platform.runLater(() ->
		{
			closeDialogs();
			WarningDialog.showAndWait(owner, "Export Failed", message.getText());
		});
	}

	@Override
	public void onProgress(SpiderTaskUpdate message)
	{
		// The forwarder decides when updateProgress actually runs for this update.
		messageForwarder.forward(() -> message);
	}

	private Cancellable cancelAction(Cancellable c)
	{
		return () ->
		{
			// The cancelling dialog is shown before cancel() is called, so feedback appears first;
			// onCancel(CancelReason) closes it.
			cancellingDialog.show(new Progress("Cancelling..."));
			c.cancel();
		};
	}

	private void updateProgress(SpiderTaskUpdate stu)
	{
		Platform.runLater(() -> progressDialog.updateProgress(new Progress(stu.getProgress(), stu.getText())));
	}

	private void closeDialogs()
	{
		// Any held-back progress update is flushed before the dialogs close.
		messageForwarder.flush();
		progressDialog.close();
		cancellingDialog.close();
	}
}
