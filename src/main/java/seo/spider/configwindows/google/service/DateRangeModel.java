package seo.spider.configwindows.google.service;

import java.util.Calendar;

/**
 * Model containing start and end date
 */
public interface DateRangeModel {

	Calendar getStartDate();

	void setStartDate(Calendar startDate);

	Calendar getEndDate();

	void setEndDate(Calendar endDate);
}
