/*
 * Collects every option of a scheduled crawl task in mutable fields with defaults, then lets a
 * subclass turn them into a ScheduledTask through build. The self-typed parameter T and the
 * abstract self method let each setter return the concrete subclass, so a chain such as
 * setName(...).setSchedule(...) keeps that type. Setters store exactly what they are given, with
 * no checks, and null is accepted.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.Collections;
import java.util.List;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public abstract class ScheduleBuilder<T extends ScheduleBuilder<T>> {
	
	/**
	 * Fields have package access, so same-package code reads them directly. The version defaults
	 * to the running build's version; CronEntryConverter replaces it with the version recorded in
	 * a crontab entry.
	 */
	SoftwareVersion version = new SoftwareVersion(BuildInfo.getVersion());
	String name ="";
	String projectName ="";
	String description = "";
	String crawlSeed = "";
	SpiderMode mode = SpiderMode.SPIDER;
	String config="";
	boolean useMajestic = false;
	boolean useMozscape = false;
	boolean useAhrefs = false;
	boolean usePageSpeed = false;
	
	boolean analyticsEnabled = false;
	GAAccountConfig analyticsConfig = new GAAccountConfig();
	
	boolean searchConsoleEnabled = false;
	GSCAccountConfig searchConsoleConfig = new GSCAccountConfig();
	
	/**
	 * This is the only field without a non-null default, and it stays null until setSchedule is
	 * called.
	 */
	Schedule schedule = null;
	boolean headless = false;
	String outputPath = "";
	boolean useTimestampedOutput = false;
	boolean overwriteOutput = false;
	boolean saveCrawl = false;
	boolean createSitemap = false;
	boolean createImagesSitemap = false;
	/**
	 * The three list defaults are immutable empty lists, so adding to them before a setter
	 * replaces them throws UnsupportedOperationException; setters keep the caller's list
	 * reference.
	 */
	List<String> tabExports = Collections.emptyList();
	List<String> bulkExports = Collections.emptyList();
	List<String> reports = Collections.emptyList();
	String outputFormat = "";
	String googleDriveAccount = "";
	
	/**
	 * Turns the current field values into a task; each subclass decides how.
	 */
	public abstract ScheduledTask build();
	
	public T setVersion(SoftwareVersion version){
		this.version = version;
		return self();
	}
	
	public T setDescription(String description){
		this.description = description;
		return self();
	}
	
	public T setName(String name){
		this.name = name;
		return self();
	}
	
	public T setProjectName(String projectName){
		this.projectName = projectName;
		return self();
	}

    public T setCrawlSeed(String crawlSeed) {
        this.crawlSeed = crawlSeed;
        return self();
    }
	
	public T setMode(SpiderMode mode){
		this.mode = mode;
		return self();
	}
	
	public T setConfig(String config){
		this.config = config;
		return self();
	}
	
	public T setUseMajestic(boolean useMajestic){
		this.useMajestic = useMajestic;
		return self();
	}
	
	public T setUseMozscape(boolean useMozscape){
		this.useMozscape = useMozscape;
		return self();
	}
	
	public T setUseAhrefs(boolean useAhrefs){
		this.useAhrefs = useAhrefs;
		return self();
	}
	
	public T setUsePageSpeed(boolean usePageSpeed){
		this.usePageSpeed = usePageSpeed;
		return self();
	}
	
	/**
	 * Replaces the enabled flag and the account settings together; passing false still stores the
	 * given config.
	 */
	public T setAnalytics(boolean analyticsEnabled, GAAccountConfig analyticsConfig){
		this.analyticsEnabled = analyticsEnabled;
		this.analyticsConfig = analyticsConfig;
		return self();
	}
	
	public T setSearchConsole(boolean searchConsoleEnabled, GSCAccountConfig searchConsoleConfig){
		this.searchConsoleEnabled = searchConsoleEnabled;
		this.searchConsoleConfig = searchConsoleConfig;
		return self();
	}
	
	/**
	 * Any interval is accepted here; CronEntryConverter later rejects ONCE when the task is
	 * written to a crontab.
	 */
	public T setSchedule(Schedule schedule){
		this.schedule = schedule;
		return self();
	}
	
	public T setHeadless(boolean headless){
		this.headless = headless;
		return self();
	}
	
	public T setOutputPath(String outputPath){
		this.outputPath = outputPath;
		return self();
	}
	
	public T setUseTimestampedOutput(boolean useTimestampedOutput){
		this.useTimestampedOutput = useTimestampedOutput;
		return self();
	}
	
	public T setOverwriteOutput(boolean overwriteOutput){
		this.overwriteOutput = overwriteOutput;
		return self();
	}
	
	public T setSaveCrawl(boolean saveCrawl){
		this.saveCrawl = saveCrawl;
		return self();
	}
	
	public T setCreateSitemap(boolean createSitemap){
		this.createSitemap = createSitemap;
		return self();
	}
	
	public T setCreateImagesSitemap(boolean createImagesSitemap){
		this.createImagesSitemap = createImagesSitemap;
		return self();
	}
	
	public T setTabExports(List<String> tabExports){
		this.tabExports = tabExports;
		return self();
	}
	
	public T setBulkExports(List<String> bulkExports){
		this.bulkExports = bulkExports;
		return self();
	}
	
	public T setReports(List<String> reports){
		this.reports = reports;
		return self();
	}
	
	public T setOutputFormat(String outputFormat){
		this.outputFormat = outputFormat;
		return self();
	}
	
	public T setGoogleDriveAccount(String googleDriveAccount){
		this.googleDriveAccount = googleDriveAccount;
		return self();
	}
	
	/**
	 * Must return this typed as T; returning another instance would make setter chains write to a
	 * different builder.
	 */
	protected abstract T self();
}
