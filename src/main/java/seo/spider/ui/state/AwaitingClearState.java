/*
 * Waits for the spider to confirm a clear while still forwarding progress. On confirmation it
 * moves to ClearedState and then runs the stored follow-up action.
 */
package seo.spider.ui.state;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.Progress;

public class AwaitingClearState extends BaseUiState {

	private final Callback onClearComplete;

	public AwaitingClearState(UiStateContext context, Callback onClearComplete) {
		super("UiAwaitingClearComplete", context);
		this.onClearComplete = onClearComplete;
	}

	@Override
	public void updateProgress(Progress progress) {
		getModel().setSaveProgress(progress);
	}

	@Override
	public void updateStatusProgress(String externalApiName, Progress progress) {
		getModel().onNamedProgress(externalApiName, progress);
	}

	@Override
	public void onClearComplete() {
		getModel().onClearComplete();
		// Switching before call() lets the callback's getDelegate() reach ClearedState.
		switchTo(new ClearedState(context));
		onClearComplete.call();
	}

}
