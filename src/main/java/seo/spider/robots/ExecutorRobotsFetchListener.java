package seo.spider.robots;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Re-posts fetch notifications onto an executor instead of running them on the download thread. In
 * RobotsHandlerFactory this executor is the same single thread that handles queries.
 */
public class ExecutorRobotsFetchListener implements RobotsFetchListener {
    private static final Logger logger = LogManager.getLogger(ExecutorRobotsFetchListener.class);

    private final RobotsFetchListener delegate;
    private final ExecutorService executor;

    public ExecutorRobotsFetchListener(RobotsFetchListener delegate, ExecutorService executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onRobotsFetched(RobotsFetchResult result) {
        RobotsFetchNotifyTask notifyTask = new RobotsFetchNotifyTask(delegate, result);

        try {
            executor.execute(notifyTask);
        } catch (RejectedExecutionException e) {
            logger.debug("Executor rejected task " + e, e);
        }
    }
}
