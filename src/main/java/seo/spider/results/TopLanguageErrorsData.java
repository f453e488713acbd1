/*
 * Summary row for one language error: its rule, the text in error, the language, the error type, a
 * detail string, a sample URL, the total error count and how many URLs are affected. The static
 * serialise and unserialise methods write and read these fields in one fixed order after a version
 * int; the no-argument constructor gives unserialise an empty object to fill. equals and hashCode
 * cover all eight raw fields, while getText returns a whitespace-normalised copy of the text.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.languagetool.LanguageCacheKey;
import uk.co.mivotor.seospider.languagetool.LanguageErrorType;
import uk.co.mivotor.seospider.ui.languagetool.LanguageErrorRowData;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Summary data for one entry of the top language errors.
 *
 */
@DontObfuscate
public class TopLanguageErrorsData implements LanguageErrorRowData
    {
    /**
     * Written first by serialise; unserialise reads it and ignores it.
     */
    private static final int SERIALISED_VERSION = 1;

    private String           mRuleId;
    private String           mText;
    private String           mLanguageCode;
    private LanguageErrorType mErrorType;
    private String           mDetail;
    private String           mSampleEncodedUrl;
    // total number of errors
    private int              mErrorCount;
    private int              mUrlsAffected;

    /**
     * Create a new TopLanguageErrorsData.
     *  
     * @param text The text in error.
     * @param languageCode The language code.
     * @param sampleEncodedUrl The encoded sample URL.
     */
    public TopLanguageErrorsData(String ruleId,
                                 String text,
                                 String languageCode,
                                 LanguageErrorType errorType,
                                 String detail,
                                 String sampleEncodedUrl,
                                 int errorCount,
                                 int urlsAffected)
        {
        mRuleId = ruleId;
        mText = text;
        mLanguageCode = languageCode;
        mErrorType = errorType;
        mDetail = detail;
        mSampleEncodedUrl = sampleEncodedUrl;
        mErrorCount = errorCount;
        mUrlsAffected = urlsAffected;
        }

    // serialising constructor
    public TopLanguageErrorsData()
        {
        }

    @SneakyThrows
    public static void serialise(TopLanguageErrorsData data, ObjectOutputStream outputStream)
        {
        // Fields are written in exactly the order unserialise reads them. writeUTF throws
        // NullPointerException on null, so every string field and mErrorType must be set before
        // calling this.
        outputStream.writeInt(SERIALISED_VERSION);
        outputStream.writeUTF(data.mRuleId);
        outputStream.writeUTF(data.mText);
        outputStream.writeUTF(data.mLanguageCode);
        // Stored by ordinal, so reordering or inserting LanguageErrorType constants changes which
        // type older data loads as.
        outputStream.writeInt(data.mErrorType.ordinal());
        outputStream.writeUTF(data.mDetail);
        outputStream.writeUTF(data.mSampleEncodedUrl);
        outputStream.writeInt(data.mErrorCount);
        outputStream.writeInt(data.mUrlsAffected);
        }

    @SneakyThrows
    public static TopLanguageErrorsData unserialise(ObjectInputStream inputStream)
        {
        TopLanguageErrorsData data = new TopLanguageErrorsData();
        // version - currently unused
        inputStream.readInt();
        data.mRuleId = inputStream.readUTF();
        data.mText = inputStream.readUTF();
        data.mLanguageCode = inputStream.readUTF();
        // An ordinal outside the current enum's range throws ArrayIndexOutOfBoundsException.
        data.mErrorType = LanguageErrorType.values()[inputStream.readInt()];
        data.mDetail = inputStream.readUTF();
        data.mSampleEncodedUrl = inputStream.readUTF();
        data.mErrorCount = inputStream.readInt();
        data.mUrlsAffected = inputStream.readInt();
        return data;
        }

    /**
     * @return The key for this error, built from the text and the rule id.
     */
    public String getKey()
        {
        // The key is built from the raw text, not the normalised text that getText returns, with
        // the text passed first and the rule id second.
        return LanguageCacheKey.hashKey(mText, mRuleId);
        }

	@Override
	public String getRuleId() {
		return mRuleId;
	}


	@Override
	public String getText() {
		// Trims the text and collapses each run of whitespace into one space; for example, " a
		// b\n c " becomes "a b c".
		return StringUtils.normalizeSpace(mText);
	}


	@Override
	public String getLanguageCode() {
		return mLanguageCode;
	}


	@Override
	public LanguageErrorType getErrorType() {
		return mErrorType;
	}
	
	public String getDetail() {
	    return mDetail;
	}

    public String  getSampleEncodedUrl()
        {
        return mSampleEncodedUrl;
        }

	
	public int getErrorCount() {
		return mErrorCount;
	}


	public int getUrlsAffected() {
		return mUrlsAffected;
	}


	/**
	 * @param errorCount The total number of errors to set.
	 */
    public void setErrorCount(int errorCount)
        {
        mErrorCount = errorCount;
        }

    /**
     * @param urlsAffected The number of URLs the error occurs in.
     */
    public void setUrlsAffected(int urlsAffected)
        {
        mUrlsAffected = urlsAffected;
        }

    /**
     * Uses integer division, so the result is truncated; for example, 7 URLs out of 9 gives 700 /
     * 9 = 77. A total of 0 gives 0 instead of dividing by zero.
     */
    public int getPercentUrlsAffected(int totalUrls)
        {
        // get the number of URLs affected as a percentage of the given total
        int percentage = 0;
        if(totalUrls != 0)
            {
            percentage = (mUrlsAffected * 100) / totalUrls;
            }
        return percentage;
        }
    
    @Override
    public String toString()
        {
        return new SfToStringBuilder("TopLanguageErrorsData", this).append("mRuleId", mRuleId)
                                                                   .append("mText", mText)
                                                                   .append("mLanguageCode", mLanguageCode)
                                                                   .append("mErrorType", mErrorType)
                                                                   .append("mDetail", mDetail)
                                                                   .append("mSampleEncodedUrl", mSampleEncodedUrl)
                                                                   .append("mErrorCount", mErrorCount)
                                                                   .append("mUrlsAffected", mUrlsAffected)
                                                                   .toString();
        }

    @Override
    public boolean equals(Object other)
        {
        if(this == other)
            {
            return true;
            }
        if((other == null) || (getClass() != other.getClass()))
            {
            return false;
            }
        TopLanguageErrorsData o = (TopLanguageErrorsData) other;
        // Compares the raw mText, so two entries whose texts differ only in whitespace are not
        // equal, and differing counts make two entries with the same key unequal.
        return new EqualsBuilder().append(mRuleId, o.mRuleId)
                                  .append(mText, o.mText)
                                  .append(mLanguageCode, o.mLanguageCode)
                                  .append(mErrorType, o.mErrorType)
                                  .append(mDetail, o.mDetail)
                                  .append(mSampleEncodedUrl, o.mSampleEncodedUrl)
                                  .append(mErrorCount, o.mErrorCount)
                                  .append(mUrlsAffected, o.mUrlsAffected)
                                  .isEquals();
        }

    @Override
    public int hashCode()
        {
        // Uses the same eight fields as equals, which keeps the two consistent.
        return new HashCodeBuilder(17, 37).append(mRuleId)
                                          .append(mText)
                                          .append(mLanguageCode)
                                          .append(mErrorType)
                                          .append(mDetail)
                                          .append(mSampleEncodedUrl)
                                          .append(mErrorCount)
                                          .append(mUrlsAffected)
                                          .toHashCode();
        }

    }
