/*
 * Orders account summaries by name with String.compareTo, which is case-sensitive, so "Z" sorts
 * before "a".
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.AccountSummary;

import java.util.Comparator;

class AccountComparator implements Comparator<AccountSummary> {

    @Override
    public int compare(AccountSummary o1, AccountSummary o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
