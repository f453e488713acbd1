/*
 * Gathers the sections of a URL inspection response (index status, AMP, mobile usability and rich
 * results) with a result link and the raw JSON text, and derives display strings from them.
 * Setters return this so calls can be chained. Verdict getters substitute VERDICT_UNSPECIFIED for
 * an absent section, and the string getters return an empty string, so getSummary is the only
 * method that needs a section, index status, to be present.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class URLInspectionResult
{
	private String inspectionResultLink;
	private IndexStatusInspectionResult indexStatusResult;
	private AmpInspectionResult ampResult;
	private MobileUsabilityResult mobileUsabilityResult;
	private RichResultsInspectionResult richResultsResult;
	/**
	 * Raw JSON text of the response; it starts empty, so getJson returns an empty string rather
	 * than null until setJson is called.
	 */
	private String mJson = "";
	
	public String getJson()
	{
		return this.mJson;
	}
	
	public URLInspectionResult setJson(String inJson)
	{
		this.mJson = inJson;
		
		return this;
	}

	public String getInspectionResultLink()
	{
		return this.inspectionResultLink;
	}

	public URLInspectionResult setInspectionResultLink(String inspectionResultLink)
	{
		this.inspectionResultLink = inspectionResultLink;

		return this;
	}

	public IndexStatusInspectionResult getIndexStatusResult()
	{
		return this.indexStatusResult;
	}

	public URLInspectionResult setIndexStatusResult(IndexStatusInspectionResult indexStatusResult)
	{
		this.indexStatusResult = indexStatusResult;

		return this;
	}

	public AmpInspectionResult getAmpResult()
	{
		return this.ampResult;
	}

	public URLInspectionResult setAmpResult(AmpInspectionResult ampResult)
	{
		this.ampResult = ampResult;

		return this;
	}

	public MobileUsabilityResult getMobileUsabilityResult()
	{
		return this.mobileUsabilityResult;
	}

	public URLInspectionResult setMobileUsabilityResult(MobileUsabilityResult mobileUsabilityResult)
	{
		this.mobileUsabilityResult = mobileUsabilityResult;

		return this;
	}

	public RichResultsInspectionResult getRichResultsResult()
	{
		return this.richResultsResult;
	}

	public URLInspectionResult setRichResultsResult(RichResultsInspectionResult result)
	{
		this.richResultsResult = result;

		return this;
	}
	
	/**
	 * The index status result must be non-null, since its verdict is read directly, while the
	 * other sections go through null-tolerant getters. Only a PASS index verdict counts as
	 * indexed. The other sections count as fine unless their verdict is FAIL, so an absent or
	 * unspecified section never adds issues. Example: index PASS with mobile FAIL gives the "has
	 * issues" message, while any index verdict other than PASS gives "not on Google" whatever the
	 * other sections say.
	 */
	public String getSummary()
	{
		boolean indexed = getIndexStatusResult().getVerdict() == IndexStatusVerdict.PASS;
		boolean mobile = getMobileUsabilityVerdict() != MobileUsabilityVerdict.FAIL;
		boolean amp = getAmpInspectionVerdict() != AmpResultsVerdict.FAIL;
		boolean rich = getRichResultsInspectionVerdict() != RichResultsVerdict.FAIL;

		if (indexed)
		{
			if (mobile && amp && rich)
			{
				return "URL is on Google";
			}
			else
			{
				return "URL is on Google, but has issues";
			}
		}
		else
		{
			return "URL is not on Google";
		}
	}

	/**
	 * Falls back to VERDICT_UNSPECIFIED when the section is absent; the AMP and rich results
	 * verdict getters below follow the same pattern.
	 */
	public MobileUsabilityVerdict getMobileUsabilityVerdict()
	{
		MobileUsabilityVerdict r = MobileUsabilityVerdict.VERDICT_UNSPECIFIED;
		MobileUsabilityResult m = getMobileUsabilityResult();

		if (m != null)
		{
			r = m.getVerdict();
		}

		return r;
	}

	public AmpResultsVerdict getAmpInspectionVerdict()
	{
		AmpResultsVerdict r = AmpResultsVerdict.VERDICT_UNSPECIFIED;
		AmpInspectionResult ampResult = getAmpResult();

		if (ampResult != null)
		{
			r = ampResult.getVerdict();
		}

		return r;
	}

	public RichResultsVerdict getRichResultsInspectionVerdict()
	{
		RichResultsVerdict r = RichResultsVerdict.VERDICT_UNSPECIFIED;
		RichResultsInspectionResult richResult = getRichResultsResult();

		if (richResult != null)
		{
			r = richResult.getVerdict();
		}

		return r;
	}
	
	/**
	 * Joins issue type names with ", " in list order; the result is empty when the section is
	 * absent or lists no issues.
	 */
	public String getMobileUsabilityIssuesAsString()
	{
		String s = "";
		
		MobileUsabilityResult m = getMobileUsabilityResult();
		
		if (m != null)
		{
			s = m.getIssues().stream().map(MobileUsabilityIssue::getIssueType).map(MobileUsabilityIssueType::toString).collect(Collectors.joining(", "));
		}
		
		return s;
	}
	
	public String getAmpIssuesAsString()
	{
		String s = "";
		
		AmpInspectionResult a = getAmpResult();
		
		if (a != null)
		{
			s = a.getIssues().stream().map(AmpIssue::getIssueMessage).collect(Collectors.joining(", "));
		}
		
		return s;
	}
	
	/**
	 * Collects the types into a HashSet, so two items of the same type appear once and the joined
	 * order is not fixed.
	 */
	public String getRichResultsTypes()
	{
		Set<String> s = new HashSet<>();
		
		RichResultsInspectionResult r = getRichResultsResult();
		
		if (r != null)
		{
			s.addAll(r.getDetectedItems().stream().map(RichResultsDetectedItems::getRichResultType).collect(Collectors.toSet()));
		}
		
		return String.join(", ", s);
	}
	
	/**
	 * Keeps only types that have an item with more than zero errors; the warnings method below
	 * does the same with the warning count.
	 */
	public String getRichResultsTypeErrors()
	{
		Set<String> s = new HashSet<>();
		
		RichResultsInspectionResult r = getRichResultsResult();
		
		if (r != null)
		{
			s.addAll(r.getDetectedItems().stream().filter(d -> d.errors() > 0).map(RichResultsDetectedItems::getRichResultType).collect(Collectors.toSet()));
		}
		
		return String.join(", ", s);
	}
	
	public String getRichResultsTypeWarnings()
	{
		Set<String> s = new HashSet<>();
		
		RichResultsInspectionResult r = getRichResultsResult();
		
		if (r != null)
		{
			s.addAll(r.getDetectedItems().stream().filter(d -> d.warnings() > 0).map(RichResultsDetectedItems::getRichResultType).collect(Collectors.toSet()));
		}
		
		return String.join(", ", s);
	}

	/**
	 * The raw JSON text is left out.
	 */
	@Override
	public String toString()
	{
		return "URLInspectionResult ["
				+ "inspectionResultLink=" + this.inspectionResultLink
				+ ", indexStatusResult=" + this.indexStatusResult
				+ ", ampResult=" + this.ampResult
				+ ", mobileUsabilityResult=" + this.mobileUsabilityResult
				+ ", richResultsResult=" + this.richResultsResult
				+ "]";
	}
}
