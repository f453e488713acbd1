/*
 * Collects issues grouped under a resource key and keeps running counts for each severity. Keys
 * are lower-cased both when adding and when looking up, so "Product_1" and "product_1" share one
 * list. The counts are updated on each add and are printed with every group by toString.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Associates issues with key elements.
 */
public class ValidationReport {
  /**
   * The map is package-visible, so writing to it directly bypasses the lower-casing and the
   * counters.
   */
  Map<String, List<ValidationIssue>> issuesByKey = new HashMap<>();

  private int errorCount = 0;

  private int warningCount = 0;

  private int infoCount = 0;

  /**
   * Associates an issue and its resource key.
   */
  public void add(String key, ValidationIssue issue) {
    countIssue(issue);
    key = key.toLowerCase();
    issuesByKey.computeIfAbsent(key, k -> new ArrayList<>()).add(issue);
  }

  /**
   * Returns the list of issues for a resource.
   */
  public List<ValidationIssue> getIssues(String key) {
    // An unknown key gives an empty list. For a known key the read-only view still reflects later
    // adds.
    return Collections.unmodifiableList(issuesByKey.getOrDefault(key.toLowerCase(), new ArrayList<>()));
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(String.format("Errors: %d, Warnings: %d, Infos: %d%n", errorCount,
        warningCount, infoCount));
    // HashMap iteration means the groups print in no fixed order.
    for (Map.Entry<String, List<ValidationIssue>> entry : issuesByKey.entrySet()) {
      String resourceKey = entry.getKey();
      List<ValidationIssue> validationIssues = entry.getValue();
      stringBuilder.append(String.format("%s:%n", resourceKey));
      validationIssues.forEach(
          validationIssue -> stringBuilder.append(String.format("  %s%n", validationIssue))
      );
    }
    return stringBuilder.toString();
  }

  private void countIssue(ValidationIssue issue) {
    // Severity is checked in the order error, warning, info. An issue reporting none of these is
    // stored but not counted.
    if (issue.isError()) {
      errorCount++;
    } else if (issue.isWarning()) {
      warningCount++;
    } else if (issue.isInfo()) {
      infoCount++;
    }
  }
}
