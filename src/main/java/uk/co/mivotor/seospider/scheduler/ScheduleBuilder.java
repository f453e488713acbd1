package uk.co.mivotor.seospider.scheduler;

import java.util.Collections;
import java.util.List;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public abstract class ScheduleBuilder<T extends ScheduleBuilder<T>> {
	
	SoftwareVersion version = new SoftwareVersion(BuildInfo.getVersion());
	String name ="";
	String description ="";
	String crawlUrl = "";
	String startUrl = "";
	SpiderMode mode = SpiderMode.SPIDER;
	String filePath="";
	boolean enabled = false;
	boolean runOnStartup = false;
	boolean notifyOnFinish = false;
	boolean silent = false;
	
	boolean analyticsEnabled = false;
	GAAccountConfig analyticsConfig = new GAAccountConfig();
	
	boolean searchConsoleEnabled = false;
	GSCAccountConfig searchConsoleConfig = new GSCAccountConfig();
	
	Schedule schedule = null;
	boolean paused = false;
	String outputPath = "";
	boolean exportEnabled = false;
	boolean verbose = false;
	boolean keepHistory = false;
	boolean retryOnFailure = false;
	boolean sendReport = false;
	List<String> includes = Collections.emptyList();
	List<String> excludes = Collections.emptyList();
	List<String> extraArgs = Collections.emptyList();
	String commandLine = "";
	String logFile = "";
	
	public abstract ScheduledTask build();
	
	public T setVersion(SoftwareVersion version){
		this.version = version;
		return self();
	}
	
	public T setCrawlUrl(String crawlUrl){
		this.crawlUrl = crawlUrl;
		return self();
	}
	
	public T setName(String name){
		this.name = name;
		return self();
	}
	
	public T setDescription(String description){
		this.description = description;
		return self();
	}

    public T setStartUrl(String startUrl) {
        this.startUrl = startUrl;
        return self();
    }
	
	public T setMode(SpiderMode mode){
		this.mode = mode;
		return self();
	}
	
	public T setFilePath(String filePath){
		this.filePath = filePath;
		return self();
	}
	
	public T setEnabled(boolean enabled){
		this.enabled = enabled;
		return self();
	}
	
	public T setRunOnStartup(boolean runOnStartup){
		this.runOnStartup = runOnStartup;
		return self();
	}
	
	public T setNotifyOnFinish(boolean notifyOnFinish){
		this.notifyOnFinish = notifyOnFinish;
		return self();
	}
	
	public T setSilent(boolean silent){
		this.silent = silent;
		return self();
	}
	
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
	
	public T setSchedule(Schedule schedule){
		this.schedule = schedule;
		return self();
	}
	
	public T setPaused(boolean paused){
		this.paused = paused;
		return self();
	}
	
	public T setOutputPath(String outputPath){
		this.outputPath = outputPath;
		return self();
	}
	
	public T setExportEnabled(boolean exportEnabled){
		this.exportEnabled = exportEnabled;
		return self();
	}
	
	public T setVerbose(boolean verbose){
		this.verbose = verbose;
		return self();
	}
	
	public T setKeepHistory(boolean keepHistory){
		this.keepHistory = keepHistory;
		return self();
	}
	
	public T setRetryOnFailure(boolean retryOnFailure){
		this.retryOnFailure = retryOnFailure;
		return self();
	}
	
	public T setSendReport(boolean sendReport){
		this.sendReport = sendReport;
		return self();
	}
	
	public T setIncludes(List<String> includes){
		this.includes = includes;
		return self();
	}
	
	public T setExcludes(List<String> excludes){
		this.excludes = excludes;
		return self();
	}
	
	public T setExtraArgs(List<String> extraArgs){
		this.extraArgs = extraArgs;
		return self();
	}
	
	public T setCommandLine(String commandLine){
		this.commandLine = commandLine;
		return self();
	}
	
	public T setLogFile(String logFile){
		this.logFile = logFile;
		return self();
	}
	
	protected abstract T self();
}
