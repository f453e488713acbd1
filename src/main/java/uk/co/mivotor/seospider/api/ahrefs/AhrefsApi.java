package uk.co.mivotor.seospider.api.ahrefs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;

import uk.co.mivotor.seospider.api.APIHTTPConnectionBuilder;
import uk.co.mivotor.seospider.api.MaskingLogger;
import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.ApiHttpUtils;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPositionsMetrics;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;

/**
 * Low level ahrefs API.
 *
 * It is responsible for executing HTTP requests and assuring response
 *  is parsed correctly.
 */
public class AhrefsApi
{
	private static Supplier<String> baseUrl = () -> System.getProperty("seospider.api.ahrefs.url", "https://apiv2.ahrefs.com");

	private final Gson gson;
	private String token;
	private final MaskingLogger logger;

	public AhrefsApi()
	{
		gson = new Gson();
		logger = new MaskingLogger(LogManager.getLogger(AhrefsApi.class), Collections.singletonList((Supplier<String>) () -> token));
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public static void setBaseUrl(String url)
	{
		AhrefsApi.baseUrl = () -> url;
	}

	/**
	 * Return ahrefs subscription info
	 *
	 * @return ahrefs subscription information
	 */
	public AhrefsSubscriptionInfo getSubscriptionInfo()
	{
		final Map<String, String> params = buildBaseParams();
		params.put("from", "subscription_info");

		return executeRequest(params, AhrefsSubscriptionInfo.class);
	}

	/**
	 * Return ahrefs metrics extended
	 *
	 * @param pTarget the target URL
	 * @return ahrefs metrics extended
	 */
	public AhrefsMetricsExtended getMetricsExtended(String pTarget, AhrefsRequestLevel pRequestLevel)
	{
		final Map<String, String> params = buildBaseParams();
		params.put("from", "metrics_extended");
		params.put("target", pTarget);
		params.put("mode", pRequestLevel.getApiName());

		return executeRequest(params, AhrefsMetricsExtended.class);
	}

	/**
	 * Return ahrefs rank
	 *
	 * @param pTarget the target URL
	 * @return ahrefs rank
	 */
	public AhrefsRank getAhrefsRank(String pTarget)
	{
		final Map<String, String> params = buildBaseParams();
		params.put("from", "ahrefs_rank");
		params.put("target", pTarget);
		params.put("mode", "exact");

		return executeRequest(params, AhrefsRank.class);
	}

	/**
	 * Return domain rating
	 *
	 * @param pTarget the target URL
	 * @return domain rating
	 */
	public AhrefsDomainRating getDomainRating(String pTarget)
	{
		final Map<String, String> params = buildBaseParams();
		params.put("from", "domain_rating");
		params.put("target", pTarget);
		params.put("mode", "domain");

		return executeRequest(params, AhrefsDomainRating.class);
	}

	/**
	 * Return positions metrics
	 *
	 * @param pTarget the target URL
	 * @return positions metrics
	 */
	public AhrefsPositionsMetrics getPositionsMetrics(String pTarget, AhrefsRequestLevel pRequestLevel)
	{
		final Map<String, String> params = buildBaseParams();
		params.put("from", "positions_metrics");
		params.put("target", pTarget);
		params.put("mode", pRequestLevel.getApiName());

		return executeRequest(params, AhrefsPositionsMetrics.class);
	}

	/**
	 * Builds request url and parses the response into the provided class. Catches all exceptions to avoid propagation
	 * to the caller.
	 *
	 * @param pParams Query parameters
	 * @param pResponseClass Type of the response
	 * @return parsed response with either success or error
	 */
	private <T extends ApiErrorHolder> T executeRequest(final Map<String, String> pParams, final Class<T> pResponseClass)
	{
		T result = null;
		try
		{
			final String url = baseUrl.get() + "?" + ApiHttpUtils.toQueryString(pParams);
			logger.logDebug(() -> "Ahrefs url " + url);

			final JsonElement data = ApiHttpUtils.parseResponse(new APIHTTPConnectionBuilder(url)
														   .connectTimeout(20000)
														   .readTimeout(20000)
														   .openConnection(), logger, "Ahrefs API");

			if (data == null)
			{
				result = errorResult(pResponseClass, "No data found in response");
			}
			else
			{
				result = gson.fromJson(data, pResponseClass);
				if (result == null)
				{
					result = errorResult(pResponseClass, data.toString());
				}
			}
		}
		catch (final Exception e)
		{
			logger.logErrorWithCause(() -> "AhrefsApi.executeRequest error " + e, e);
			result = errorResult(pResponseClass, e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		return result;
	}

	private <T extends ApiErrorHolder> T errorResult(final Class<T> pResponseClass, final String pMessage)
	{
		logger.logError(() -> "Error in Ahrefs API: " + pMessage);
		T result = newInstance(pResponseClass);
		result.setErrorMessage(pMessage);
		return result;
	}

	private <T> T newInstance(final Class<T> pResponseClass)
	{
		T result = null;
		try
		{
			result = pResponseClass.getDeclaredConstructor().newInstance();
		}
		catch (final ReflectiveOperationException e)
		{
			logger.logFatalWithCause(() -> "Failed to create new instance, " + e, e);
			throw new AssertionError(e);
		}
		return result;
	}

	// Common params for Ahrefs API
	private Map<String, String> buildBaseParams()
	{
		final Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("limit", "1");
		params.put("output", "json");
		return params;
	}
}
