package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

/**
 * Accepts a value as a schema.org ItemAvailability when, after SchemaOrgTypes.stripSchemaPrefix,
 * it names one of the nine listed availabilities. The match is exact or ignores case, depending on
 * the flag.
 */
public class ItemAvailabilityRule extends TypeValidator {

  private static final List<String> availabilities = Arrays
      .asList("Discontinued", "InStock", "InStoreOnly", "LimitedAvailability", "OnlineOnly",
          "OutOfStock", "PreOrder", "PreSale", "SoldOut");

  ItemAvailabilityRule() {
    super("ItemAvailability");
  }

  @Override
  public boolean matches(String expected, boolean isCaseSensitive) {
    String value = SchemaOrgTypes.stripSchemaPrefix(expected);
    // Example: "instock" passes only when matching is case-insensitive.
    Predicate<String> predicate =
        isCaseSensitive ? value::equals : value::equalsIgnoreCase;
    return availabilities.stream().anyMatch(predicate);
  }
}
