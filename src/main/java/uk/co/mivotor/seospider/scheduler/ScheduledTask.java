/*
 * Holds the fixed settings of one scheduled crawl, copied field by field from a ScheduleBuilder.
 * It turns them back into an argument string that ScheduleUtils.applyArguments can parse.
 * toCommandLine writes an option only when its string is non-empty, its list is non-empty or its
 * flag is set, and writes output options only for headless tasks. equals compares every setting
 * except the writing version, and hashCode is unsupported.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;
import java.util.Objects;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.StringUtils;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class ScheduledTask
{
    /**
     * Shown by toString but neither compared by equals nor written by toCommandLine.
     */
    private final SoftwareVersion mWritingVersion;
    /**
     * toCommandLine calls isEmpty on this, mProjectName, mCrawlSeed and mConfig with no null
     * check, so these must not be null.
     */
    private final String mName;
    private final String mProjectName;
    private final String mDescription;
    private final String mCrawlSeed;
    private final SpiderMode mSpiderMode;
    private final String mConfig;
    private final boolean mUseMajestic;
    private final boolean mUseMozscape;
    private final boolean mUseAhrefs;
    private final boolean mUsePageSpeed;
    private final boolean mUseGoogleAnalytics;
    /**
     * Read by toCommandLine only when mUseGoogleAnalytics is true; equals and toString handle
     * null, so it may be null when analytics is off.
     */
    private final GAAccountConfig mGaAccountConfig;
    private final boolean mUseGoogleSearchConsole;
    /**
     * Read by toCommandLine only when mUseGoogleSearchConsole is true, so it may be null
     * otherwise.
     */
    private final GSCAccountConfig mGscAccountConfig;
    private final Schedule mSchedule;
    private final boolean mHeadless;
    private final String mOutputFolder;
    private final boolean mUseTimestampedOutput;
    private final boolean mOverwriteOutput;
    private final boolean mSaveCrawl;
    private final boolean mCreateSitemap;
    private final boolean mCreateImagesSitemap;
    /**
     * The three lists are assigned by reference from the builder, so later changes to those lists
     * show through the getters, equals and toCommandLine.
     */
    private final List<String> mTabExports;
    private final List<String> mBulkExports;
    private final List<String> mReports;
    private final String mOutputFormat;
    private final String mGoogleDriveAccount;

    /**
     * Copies each builder field once with no validation or defaults, so empty or null values pass
     * through as given.
     */
    protected ScheduledTask(final ScheduleBuilder<?> builder)
    {
        mWritingVersion = builder.version;
        mName = builder.name;
        mProjectName = builder.projectName;
        mDescription = builder.description;
        mCrawlSeed = builder.crawlSeed;
        mSpiderMode = builder.mode;
        mConfig = builder.config;
        mUseMajestic = builder.useMajestic;
        mUseMozscape = builder.useMozscape;
        mUseAhrefs = builder.useAhrefs;
        mUsePageSpeed = builder.usePageSpeed;
        mUseGoogleAnalytics = builder.analyticsEnabled;
        mGaAccountConfig = builder.analyticsConfig;
        mUseGoogleSearchConsole = builder.searchConsoleEnabled;
        mGscAccountConfig = builder.searchConsoleConfig;
        mSchedule = builder.schedule;
        mHeadless = builder.headless;
        mOutputFolder = builder.outputPath;
        mUseTimestampedOutput = builder.useTimestampedOutput;
        mOverwriteOutput = builder.overwriteOutput;
        mSaveCrawl = builder.saveCrawl;
        mCreateSitemap = builder.createSitemap;
        mCreateImagesSitemap = builder.createImagesSitemap;
        mTabExports = builder.tabExports;
        mBulkExports = builder.bulkExports;
        mReports = builder.reports;
        mOutputFormat = builder.outputFormat;
        mGoogleDriveAccount = builder.googleDriveAccount;
    }

    public final SoftwareVersion getWritingVersion()
    {
        return mWritingVersion;
    }

    public final String getName()
    {
        return mName;
    }

    public final String getProjectName()
    {
        return mProjectName;
    }

    public final String getDescription()
    {
        return mDescription;
    }

    public String getCrawlSeed()
    {
        return mCrawlSeed;
    }

    public SpiderMode getSpiderMode()
    {
        return mSpiderMode;
    }

    public String getConfig()
    {
        return mConfig;
    }

    public boolean isUseMajestic()
    {
        return mUseMajestic;
    }

    public boolean isUseMozscape()
    {
        return mUseMozscape;
    }

    public boolean isUseAhrefs()
    {
        return mUseAhrefs;
    }

    public boolean isUsePageSpeed()
    {
        return mUsePageSpeed;
    }

    public boolean isUseGoogleAnalytics()
    {
        return mUseGoogleAnalytics;
    }

    public GAAccountConfig getGaAccountConfig()
    {
        return mGaAccountConfig;
    }

    public boolean isUseGoogleSearchConsole()
    {
        return mUseGoogleSearchConsole;
    }

    public GSCAccountConfig getGscAccountConfig()
    {
        return mGscAccountConfig;
    }

    public final String toCommandLine()
    {
        final StringBuilder cmd = new StringBuilder();

        if (!mName.isEmpty())
        {
            cmd.append(optionFlag(CliOptions.taskName));
            cmd.append(" \"");
            cmd.append(mName);
            cmd.append("\"");
        }

        if (!mProjectName.isEmpty())
        {
            cmd.append(optionFlag(CliOptions.projectName));
            cmd.append(" \"");
            cmd.append(mProjectName);
            cmd.append("\"");
        }

        if (!mCrawlSeed.isEmpty())
        {
            // LIST mode writes the list option, and every other mode writes the URL option. This
            // matches how applyArguments sets the mode from these two options.
            cmd.append(mSpiderMode == SpiderMode.LIST ? optionFlag(CliOptions.crawlList) : optionFlag(CliOptions.crawlUrl));
            cmd.append(" \"");
            cmd.append(mCrawlSeed);
            cmd.append("\"");
        }

        if (!mConfig.isEmpty())
        {
            cmd.append(optionFlag(CliOptions.config));
            cmd.append(" \"");
            cmd.append(mConfig);
            cmd.append("\"");
        }

        if (mUseMajestic)
        {
            cmd.append(optionFlag(CliOptions.useMajestic));
        }

        if (mUseMozscape)
        {
            cmd.append(optionFlag(CliOptions.useMozscape));
        }

        if (mUseAhrefs)
        {
            cmd.append(optionFlag(CliOptions.useAhrefs));
        }

        if (mUsePageSpeed)
        {
            cmd.append(optionFlag(CliOptions.usePagespeed));
        }

        // The five account values follow the flag in the order applyArguments reads them, index 0
        // to 4.
        if (mUseGoogleAnalytics)
        {
            cmd.append(optionFlag(CliOptions.useGoogleAnalytics));
            cmd.append(quote(mGaAccountConfig.getAccountUserName()));
            cmd.append(quote(mGaAccountConfig.getAccount()));
            cmd.append(quote(mGaAccountConfig.getProperty()));
            cmd.append(quote(mGaAccountConfig.getProfile()));
            cmd.append(quote(mGaAccountConfig.getSegment()));
        }

        if (mUseGoogleSearchConsole)
        {
            cmd.append(optionFlag(CliOptions.useGoogleSearchConsole));
            cmd.append(quote(mGscAccountConfig.getAccountUserName()));
            cmd.append(quote(mGscAccountConfig.getSiteUrl()));
        }

        // The output folder, exports, sitemaps and format are nested under the headless flag, so a
        // task that is not headless drops them even when they are set.
        if (mHeadless)
        {
            cmd.append(optionFlag(CliOptions.headless));

            // mOutputFolder, mOutputFormat and the three lists are dereferenced only here, so they
            // must be non-null for headless tasks.
            if (!mOutputFolder.isEmpty())
            {
                cmd.append(optionFlag(CliOptions.outputFolder));
                cmd.append(" \"");
                cmd.append(mOutputFolder);
                cmd.append("\"");
            }

            if (mUseTimestampedOutput)
            {
                cmd.append(optionFlag(CliOptions.timestampedOutput));
            }

            if (mOverwriteOutput)
            {
                cmd.append(optionFlag(CliOptions.overwrite));
            }

            if (mSaveCrawl)
            {
                cmd.append(optionFlag(CliOptions.saveCrawl));
            }

            if (mCreateSitemap)
            {
                cmd.append(optionFlag(CliOptions.createSitemap));
            }

            if (mCreateImagesSitemap)
            {
                cmd.append(optionFlag(CliOptions.createImagesSitemap));
            }

            // Each list is joined with commas into one quoted value, e.g. [a, b] becomes "a,b"; an
            // empty list writes nothing.
            if (!mTabExports.isEmpty())
            {
                cmd.append(optionFlag(CliOptions.exportTabs));
                cmd.append(" \"");
                cmd.append(StringUtils.join(mTabExports, ','));
                cmd.append("\"");
            }

            if (!mBulkExports.isEmpty())
            {
                cmd.append(optionFlag(CliOptions.bulkExport));
                cmd.append(" \"");
                cmd.append(StringUtils.join(mBulkExports, ','));
                cmd.append("\"");
            }

            if (!mReports.isEmpty())
            {
                cmd.append(optionFlag(CliOptions.saveReport));
                cmd.append(" \"");
                cmd.append(StringUtils.join(mReports, ','));
                cmd.append("\"");
            }

            // The format and the Drive account are written without quotes, unlike the other
            // values.
            if (!mOutputFormat.isEmpty())
            {
                cmd.append(optionFlag(CliOptions.exportFormat));
                cmd.append(" ");
                cmd.append(mOutputFormat);

                // The Drive account is written only for the gsheet format, matched ignoring case,
                // and only when it is non-empty; with any other format or an empty format it is
                // dropped.
                if ("gsheet".equalsIgnoreCase(mOutputFormat) && !mGoogleDriveAccount.isEmpty())
                {
                    cmd.append(optionFlag(CliOptions.googleDriveAccount));
                    cmd.append(" ");
                    cmd.append(mGoogleDriveAccount);
                }
            }
        }

        // trim strips the leading space of the first fragment; a task with nothing to write yields
        // an empty string.
        return cmd.toString().trim();
    }

    public Schedule getSchedule()
    {
        return mSchedule;
    }

    public boolean isHeadless()
    {
        return mHeadless;
    }

    public String getOutputFolder()
    {
        return mOutputFolder;
    }

    public boolean isUseTimestampedOutput()
    {
        return mUseTimestampedOutput;
    }

    public boolean isOverwriteOutput()
    {
        return mOverwriteOutput;
    }

    public boolean isSaveCrawl()
    {
        return mSaveCrawl;
    }

    public boolean isCreateSitemap()
    {
        return mCreateSitemap;
    }

    public boolean isCreateImagesSitemap()
    {
        return mCreateImagesSitemap;
    }

    public List<String> getTabExports()
    {
        return mTabExports;
    }

    public List<String> getBulkExports()
    {
        return mBulkExports;
    }

    public List<String> getReports()
    {
        return mReports;
    }

    public String getOutputFormat()
    {
        return mOutputFormat;
    }

    public String getGoogleDriveAccount()
    {
        return mGoogleDriveAccount;
    }

    @Override
    public int hashCode()
    {
        // Always throws, so putting a task in a HashSet or using it as a HashMap key fails; equals
        // still works for list lookups.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equals;
        // Identity short-cut; the instanceof check below also accepts subclasses and returns false
        // for null.
        if (this == obj)
        {
            equals = true;
        }
        else if (obj instanceof ScheduledTask)
        {
            final ScheduledTask other = (ScheduledTask)obj;
            // Objects.equals keeps null fields comparable, and the lists compare element by
            // element in order.
            equals = Objects.equals(mName, other.mName) && Objects.equals(mProjectName, other.mProjectName) && Objects.equals(mDescription, other.mDescription) && Objects.equals(mCrawlSeed, other.mCrawlSeed)
                && mSpiderMode == other.mSpiderMode && Objects.equals(mConfig, other.mConfig) && mUseMajestic == other.mUseMajestic && mUseMozscape == other.mUseMozscape && mUseAhrefs == other.mUseAhrefs && mUsePageSpeed == other.mUsePageSpeed && mUseGoogleAnalytics == other.mUseGoogleAnalytics
                && Objects.equals(mGaAccountConfig, other.mGaAccountConfig) && mUseGoogleSearchConsole == other.mUseGoogleSearchConsole && Objects.equals(mGscAccountConfig, other.mGscAccountConfig) && Objects.equals(mSchedule, other.mSchedule) && mHeadless == other.mHeadless
                && Objects.equals(mOutputFolder, other.mOutputFolder) && mUseTimestampedOutput == other.mUseTimestampedOutput && mOverwriteOutput == other.mOverwriteOutput && mSaveCrawl == other.mSaveCrawl && mCreateSitemap == other.mCreateSitemap && mCreateImagesSitemap == other.mCreateImagesSitemap
                && Objects.equals(mTabExports, other.mTabExports) && Objects.equals(mBulkExports, other.mBulkExports) && Objects.equals(mReports, other.mReports) && Objects.equals(mOutputFormat, other.mOutputFormat)
                && Objects.equals(mGoogleDriveAccount, other.mGoogleDriveAccount);
        }
        else
        {
            equals = false;
        }

        return equals;
    }

    @Override
    public String toString()
    {
        final String nl = System.lineSeparator();
        // Unlike equals, this includes the writing version; one field per line, separated by the
        // platform line separator.
        return "Task [mName=" + mName + nl + "mProjectName=" + mProjectName + nl + "mWritingVersion=" + mWritingVersion + nl + "mDescription=" + mDescription + nl + "mCrawlSeed=" + mCrawlSeed + nl
            + "mSpiderMode=" + mSpiderMode + nl + "mConfig=" + mConfig + nl + "mUseMajestic=" + mUseMajestic + nl + "mUseMozscape=" + mUseMozscape + nl + "mUseAhrefs=" + mUseAhrefs + nl + "mUsePageSpeed="
            + mUsePageSpeed + nl + "mUserGoogleAnalytics=" + mUseGoogleAnalytics + nl + "mGaAccountConfig=" + mGaAccountConfig + nl + "mUseGoogleSearchConsole=" + mUseGoogleSearchConsole + nl + "mGscAccountConfig=" + mGscAccountConfig + nl
            + "mSchedule=" + mSchedule + nl + "mHeadless=" + mHeadless + nl + "mOutputFolder=" + mOutputFolder + nl + "mUseTimestampedOutput=" + mUseTimestampedOutput + nl + "mOverwriteOutput=" + mOverwriteOutput
            + nl + "mSaveCrawl=" + mSaveCrawl + nl + "mCreateSitemap=" + mCreateSitemap + nl + "mCreateImagesSitemap=" + mCreateImagesSitemap + nl + "mTabExports=" + mTabExports + nl + "mBulkExports=" + mBulkExports
            + nl + "mReports=" + mReports + nl + "mOutputFormat=" + mOutputFormat + nl + "mGoogleDriveAccount=" + mGoogleDriveAccount + "]";
    }

    private String optionFlag(Option option)
    {
        // The leading space separates this from the previous fragment; e.g. a long name x gives "
        // --x".
        return " --" + option.getLongOpt();
    }

    private String quote(final String option)
    {
        // A null value becomes null inside the quotes, through string concatenation.
        return " \"" + option + "\"";
    }

}
