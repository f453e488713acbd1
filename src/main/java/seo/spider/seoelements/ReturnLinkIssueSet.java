/*
 * Ordered list of return-link issues that keeps duplicates despite the name. toString prints "OK"
 * when empty, and otherwise the labels joined by commas, such as "Non canonical, noindex".
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReturnLinkIssueSet {

    private final List<HrefLangReturnLinkIssue> issues = new ArrayList<>();

    public void add(HrefLangReturnLinkIssue issue) {
        issues.add(issue);
    }

    public boolean contains(HrefLangReturnLinkIssue returnLinkIssue) {
        return issues.contains(returnLinkIssue);
    }

    @Override
    public String toString() {
        String result = "OK";
        if(!issues.isEmpty()) {
            result = StringUtils.join(issues, ", ");
        }

        return result;
    }
}
