/*
 * Holds integer thresholds, in pixels, characters, kilobytes or words, for titles, descriptions,
 * URIs, H1 and H2 headings, image size and alt text, and low word counts. The constructor sets
 * every field to a default. The title and description pixel maxima come from a SERP table
 * renderer, and every other default is a fixed literal. Plain setters overwrite any value. The
 * class is Serializable, so its set of fields is part of any stored form. toString lists every
 * field, one per line.
 */
package seo.spider.config;

import java.io.Serializable;

import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;

public class SpiderFilterWatermarkConfig implements Serializable
{
	/**
	 * The UID stays 1, so a stored instance still loads after fields are added. Deserialization
	 * never runs this class's constructor, so a field missing from the stream comes back as 0
	 * instead of its default below.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Each min and max pair is meant as a range, but the setters store any int as given. Nothing
	 * checks that a minimum stays at or below its maximum, or that a value is non-negative.
	 */
	private int					mTitleMinPixels;
	private int					mTitleMaxPixels;

	private int					mTitleMinCharacters;
	private int					mTitleMaxCharacters;

	private int					mDescriptionMinPixels;
	private int					mDescriptionMaxPixels;

	private int					mDescriptionMinCharacters;
	private int					mDescriptionMaxCharacters;

	private int					mUriMaxCharacters;

	private int					mH1MaxCharacters;

	private int					mH2MaxCharacters;

	private int					mImageMaxSizeKiloBytes;

	private int					mImageAltTextMaxCharacters;

	private int					mLowContentWordCount;

	public SpiderFilterWatermarkConfig()
	{
		// The renderer is built only to read its title and description specs. The two pixel maxima
		// therefore follow whatever those specs report, while the minima stay fixed at 200 and
		// 400.
		SerpTableRenderer serpTable = SerpTableFactory.createMacSerpTable();

		mTitleMinPixels = 200;
		mTitleMaxPixels = serpTable.getTitleSpec().getWidth();

		mTitleMinCharacters = 30;
		mTitleMaxCharacters = 60;

		mDescriptionMinPixels = 400;
		mDescriptionMaxPixels = serpTable.getDescriptionSpec().getWidth();

		mDescriptionMinCharacters = 70;
		mDescriptionMaxCharacters = 155;

		mUriMaxCharacters = 115;

		mH1MaxCharacters = 70;

		mH2MaxCharacters = 70;

		// The unit is kilobytes, with a default of 100, so a size held in bytes must be converted
		// before it is compared with this value.
		mImageMaxSizeKiloBytes = 100;

		mImageAltTextMaxCharacters = 100;

		// The word-count threshold defaults to 200.
		mLowContentWordCount = 200;
	}

	public int getTitleMinPixels()
	{
		return mTitleMinPixels;
	}

	public void setTitleMinPixels(int pTitleMinPixels)
	{
		mTitleMinPixels = pTitleMinPixels;
	}

	public int getTitleMaxPixels()
	{
		return mTitleMaxPixels;
	}

	public void setTitleMaxPixels(int pTitleMaxPixels)
	{
		mTitleMaxPixels = pTitleMaxPixels;
	}

	public int getTitleMinCharacters()
	{
		return mTitleMinCharacters;
	}

	public void setTitleMinCharacters(int pTitleMinCharacters)
	{
		mTitleMinCharacters = pTitleMinCharacters;
	}

	public int getTitleMaxCharacters()
	{
		return mTitleMaxCharacters;
	}

	public void setTitleMaxCharacters(int pTitleMaxCharacters)
	{
		mTitleMaxCharacters = pTitleMaxCharacters;
	}

	public int getDescriptionMinPixels()
	{
		return mDescriptionMinPixels;
	}

	public void setDescriptionMinPixels(int pDescriptionMinPixels)
	{
		mDescriptionMinPixels = pDescriptionMinPixels;
	}

	public int getDescriptionMaxPixels()
	{
		return mDescriptionMaxPixels;
	}

	public void setDescriptionMaxPixels(int pDescriptionMaxPixels)
	{
		mDescriptionMaxPixels = pDescriptionMaxPixels;
	}

	public int getDescriptionMinCharacters()
	{
		return mDescriptionMinCharacters;
	}

	public void setDescriptionMinCharacters(int pDescriptionMinCharacters)
	{
		mDescriptionMinCharacters = pDescriptionMinCharacters;
	}

	public int getDescriptionMaxCharacters()
	{
		return mDescriptionMaxCharacters;
	}

	public void setDescriptionMaxCharacters(int pDescriptionMaxCharacters)
	{
		mDescriptionMaxCharacters = pDescriptionMaxCharacters;
	}

	public int getUriMaxCharacters()
	{
		return mUriMaxCharacters;
	}

	public void setUriMaxCharacters(int pUriMaxCharacters)
	{
		mUriMaxCharacters = pUriMaxCharacters;
	}

	public int getH1MaxCharacters()
	{
		return mH1MaxCharacters;
	}

	public void setH1MaxCharacters(int pH1MaxCharacters)
	{
		mH1MaxCharacters = pH1MaxCharacters;
	}

	public int getH2MaxCharacters()
	{
		return mH2MaxCharacters;
	}

	public void setH2MaxCharacters(int pH2MaxCharacters)
	{
		mH2MaxCharacters = pH2MaxCharacters;
	}

	public int getImageMaxSizeKiloBytes()
	{
		return mImageMaxSizeKiloBytes;
	}

	public void setImageMaxSizeKiloBytes(int pImageMaxSizeKiloBytes)
	{
		mImageMaxSizeKiloBytes = pImageMaxSizeKiloBytes;
	}

	public int getImageAltTextMaxCharacters()
	{
		return mImageAltTextMaxCharacters;
	}

	public void setImageAltTextMaxCharacters(int pImageAltTextMaxCharacters)
	{
		mImageAltTextMaxCharacters = pImageAltTextMaxCharacters;
	}

	public int getLowContentWordCount()
	{
		return mLowContentWordCount;
	}

	public void setLowContentWordCount(int pLowContentWordCount)
	{
		mLowContentWordCount = pLowContentWordCount;
	}

	@Override
	public String toString()
	{
		// The platform line separator puts each field on its own line. The closing bracket follows
		// the last value directly, so the output ends with "mLowContentWordCount=200]" under the
		// defaults.
		String tNewLine = System.getProperty("line.separator");
		StringBuilder tStringBuilder = new StringBuilder();

		tStringBuilder.append("SpiderFilterWatermarkConfig [");
		tStringBuilder.append(tNewLine).append("mTitleMinPixels=").append(mTitleMinPixels);
		tStringBuilder.append(tNewLine).append("mTitleMaxPixels=").append(mTitleMaxPixels);

		tStringBuilder.append(tNewLine).append("mTitleMinCharacters=").append(mTitleMinCharacters);
		tStringBuilder.append(tNewLine).append("mTitleMaxCharacters=").append(mTitleMaxCharacters);

		tStringBuilder.append(tNewLine).append("mDescriptionMinPixels=").append(mDescriptionMinPixels);
		tStringBuilder.append(tNewLine).append("mDescriptionMaxPixels=").append(mDescriptionMaxPixels);

		tStringBuilder.append(tNewLine).append("mDescriptionMinCharacters=").append(mDescriptionMinCharacters);
		tStringBuilder.append(tNewLine).append("mDescriptionMaxCharacters=").append(mDescriptionMaxCharacters);

		tStringBuilder.append(tNewLine).append("mUriMaxCharacters=").append(mUriMaxCharacters);

		tStringBuilder.append(tNewLine).append("mH1MaxCharacters=").append(mH1MaxCharacters);

		tStringBuilder.append(tNewLine).append("mH2MaxCharacters=").append(mH2MaxCharacters);

		tStringBuilder.append(tNewLine).append("mImageMaxSizeKiloBytes=").append(mImageMaxSizeKiloBytes);

		tStringBuilder.append(tNewLine).append("mImageAltTextMaxCharacters=").append(mImageAltTextMaxCharacters);

		tStringBuilder.append(tNewLine).append("mLowContentWordCount=").append(mLowContentWordCount);

		tStringBuilder.append("]");

		return tStringBuilder.toString();
	}

}
