/*
 * Runnable that passes one fetch result to a listener, so the notification can run on another
 * thread.
 */
package seo.spider.robots;

public class RobotsFetchNotifyTask implements Runnable {
    private RobotsFetchListener listener;
    private RobotsFetchResult result;

    public RobotsFetchNotifyTask(RobotsFetchListener listener, RobotsFetchResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onRobotsFetched(result);
    }
}
