/*
 * Wraps a SettingListener so each flag change reaches it as a task on the given executor, not
 * within the caller's own call.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

public class ExecutingSettingListener implements SettingListener {

    private final SettingListener listener;
    private final Executor executor;

    public ExecutingSettingListener(SettingListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void onFlag(boolean b) {
        executor.execute(() -> listener.onFlag(b));
    }

    @Override
    public void onNamedFlag(String key, boolean b) {
        executor.execute(() -> listener.onNamedFlag(key, b));
    }
}
