/*
 * Holds the rich results part of an inspection: an overall verdict and a list of detected item
 * groups, each covering one rich result type.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RichResultsInspectionResult {

	private List<RichResultsDetectedItems> detectedItems;

	private RichResultsVerdict verdict;

	/**
	 * An unset list reads as an empty immutable list, so toString and other callers can stream it
	 * safely.
	 */
	public List<RichResultsDetectedItems> getDetectedItems() {
		return detectedItems != null ? detectedItems : Collections.emptyList();
	}

	public RichResultsInspectionResult setDetectedItems(List<RichResultsDetectedItems> detectedItems) {
		this.detectedItems = detectedItems;
		return this;
	}

	public RichResultsVerdict getVerdict() {
		return verdict;
	}

	public RichResultsInspectionResult setVerdict(RichResultsVerdict verdict) {
		this.verdict = verdict;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Prints the verdict constant name, e.g. PARTIAL, rather than "Valid with warnings"; an
		// unset verdict prints as null.
		sb.append("verdict=").append(verdict != null ? verdict.getName() : null);
		// Nests each group's own bracketed text, e.g. detectedItems=[[richResultType=X,
		// items=[...]]], and gives [] when there are none.
		String detectedItemsString = getDetectedItems().stream().map(RichResultsDetectedItems::toString)
				.collect(Collectors.joining(", ", "[", "]"));
		sb.append(", detectedItems=").append(detectedItemsString);
		sb.append("]");

		return sb.toString();
	}

}
