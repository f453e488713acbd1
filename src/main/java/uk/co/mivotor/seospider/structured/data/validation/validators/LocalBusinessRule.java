package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

/**
 * Accepts a value that equals one of the LocalBusiness type names from SchemaOrgTypes, exactly or
 * ignoring case. Unlike ItemAvailabilityRule, no schema prefix is stripped first.
 */
public class LocalBusinessRule extends TypeValidator {
  /**
   * The list is loaded once, at class initialisation.
   */
  private static List<String> businessTypes = SchemaOrgTypes.getLocalBusinessTypes();

  LocalBusinessRule() {
    super("LocalBusiness");
  }

  @Override
  public boolean matches(String expected, boolean isCaseSensitive) {
    Predicate<String> predicate = isCaseSensitive ? expected::equals : expected::equalsIgnoreCase;
    return businessTypes.stream().anyMatch(predicate);
  }

}
