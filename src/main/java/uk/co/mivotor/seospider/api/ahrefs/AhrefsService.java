package uk.co.mivotor.seospider.api.ahrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPositionsMetrics;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Ahrefs service API to perform requests to Ahrefs.
 */
public class AhrefsService
{
	private final ExecutorService executor;
	private final AhrefsApi api;

	public AhrefsService()
	{
		executor = Executors.newCachedThreadPool(new NamedThreadFactory("AhrefsServiceRequestThread"));
		api = new AhrefsApi();
	}

	public void setToken(final String pToken)
	{
		api.setToken(pToken);
	}

	/**
	 * Return ahrefs subscription info
	 *
	 * @param pConsumer the consumer of the response
	 */
	public void requestSubscriptionInfo(Consumer<AhrefsSubscriptionInfo> pConsumer)
	{
		executor.execute(() -> pConsumer.accept(api.getSubscriptionInfo()));
	}

	/**
	 * Return ahrefs metrics extended
	 *
	 * @param pTarget the target URL
	 * @param pConsumer the consumer of the response
	 */
	public void requestMetricsExtended(String pTarget, AhrefsRequestLevel pRequestLevel, Consumer<AhrefsMetricsExtended> pConsumer)
	{
		executor.execute(() -> pConsumer.accept(api.getMetricsExtended(pTarget, pRequestLevel)));
	}

	/**
	 * Return ahrefs rank
	 *
	 * @param pTarget the target URL
	 * @param pConsumer the consumer of the response
	 */
	public void requestAhrefsRank(String pTarget, Consumer<AhrefsRank> pConsumer)
	{
		executor.execute(() -> pConsumer.accept(api.getAhrefsRank(pTarget)));
	}

	/**
	 * Return domain rating
	 *
	 * @param pTarget the target URL
	 * @param pConsumer the consumer of the response
	 */
	public void requestDomainRating(String pTarget, Consumer<AhrefsDomainRating> pConsumer)
	{
		executor.execute(() -> pConsumer.accept(api.getDomainRating(pTarget)));
	}

	/**
	 * Return positions metrics
	 *
	 * @param pTarget the target URL
	 * @param pConsumer the consumer of the response
	 */
	public void requestPositionsMetrics(String pTarget, AhrefsRequestLevel pRequestLevel, Consumer<AhrefsPositionsMetrics> pConsumer)
	{
		executor.execute(() -> pConsumer.accept(api.getPositionsMetrics(pTarget, pRequestLevel)));
	}


}
