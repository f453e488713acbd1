/*
 * Maps each advanced search choice to an operator implementation plus a positive or negated flag,
 * which gives paired constants such as CONTAINS and NOT_CONTAINS that share an operator class. The
 * flag drives the display text and also the reverse lookup in findForQuery. That lookup recovers a
 * constant from a built query by matching the operator class and whether the query is a
 * NegatedSearchQuery.
 */
package uk.co.mivotor.seospider.ui.advancedsearch;

import java.util.Arrays;
import java.util.Optional;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.seospider.searchquery.advanced.NegatedSearchQuery;
import uk.co.mivotor.seospider.searchquery.advanced.SearchQuery;
import uk.co.mivotor.seospider.searchquery.advanced.operators.ContainsOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.EndsWithOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.EqualsOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.GreaterThanOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.IsEmptyOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.LessThanOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.Operator;
import uk.co.mivotor.seospider.searchquery.advanced.operators.RegexOperation;
import uk.co.mivotor.seospider.searchquery.advanced.operators.StartsWithOperation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * All possible advanced search operator, contains the link to the class which implements
 * operation logic for search query
 */
public enum ColumnOperator implements Translatable
{
   /**
    * Every constant owns its own operator instance, so any state inside it is shared by every use
    * of that constant, and each pair holds two separate instances of one class.
    */
   CONTAINS("tableview.search.advanced.operator.contains", true, new ContainsOperation()),
   NOT_CONTAINS("tableview.search.advanced.operator.not_contains", false, new ContainsOperation()),
   EQUALS("tableview.search.advanced.operator.equals", true, new EqualsOperation()),
   NOT_EQUALS("tableview.search.advanced.operator.not_equals", false, new EqualsOperation()),
   MATCHES("tableview.search.advanced.operator.matches_regex", true, new RegexOperation()),
   NOT_MATCHES("tableview.search.advanced.operator.not_matches_regex", false, new RegexOperation()),
   STARTS_WITH("tableview.search.advanced.operator.starts_with", true, new StartsWithOperation()),
   NOT_STARTS_WITH("tableview.search.advanced.operator.not_starts_with", false, new StartsWithOperation()),
   ENDS_WITH("tableview.search.advanced.operator.ends_with", true, new EndsWithOperation()),
   NOT_ENDS_WITH("tableview.search.advanced.operator.not_ends_with", false, new EndsWithOperation()),
   /**
    * LESS_THAN and GREATER_THAN have no negated partner, so a negated query with either operator
    * finds no constant.
    */
   LESS_THAN("tableview.search.advanced.operator.less_than", true, new LessThanOperation()),
   GREATER_THAN("tableview.search.advanced.operator.greater_than", true, new GreaterThanOperation()),
   IS_EMPTY("tableview.search.advanced.operator.is_empty", true, new IsEmptyOperation()),
   NOT_IS_EMPTY("tableview.search.advanced.operator.not_is_empty", false, new IsEmptyOperation());

   private final String mLocalisedKey;
   private final boolean mIsPositive;
   private final Operator mOperator;

   ColumnOperator(String localisedKey, boolean isPositive, Operator operator)
   {
      mLocalisedKey = localisedKey;
      mIsPositive = isPositive;
      mOperator = operator;
   }

   @Override
   public String getLocalizedName()
   {
      return Localisation.get(mLocalisedKey);
   }

   @Override
   public String getDevName()
   {
      // Negated constants get "Not " before the operator's toString, e.g. NOT_EQUALS gives "Not "
      // followed by the EqualsOperation text.
      StringBuilder devName = new StringBuilder();
      if(!isPositive())
      {
         devName.append("Not ");
      }
      devName.append(getOperator().toString());
      return devName.toString();
   }

   public String toDisplayString()
   {
      // If the operator has a value, it goes in brackets after the localised name, with "!" before
      // it when negated; with value "x", NOT_CONTAINS renders as its name then " ( !x )".
      StringBuilder stringBuilder = new StringBuilder(getLocalizedName());

      getOperator().getValue().ifPresent(value ->
      {
         stringBuilder.append(" ( ");
         if (!isPositive())
         {
            stringBuilder.append("!");
         }
         stringBuilder.append(value).append(" )");
      });
      return stringBuilder.toString();
   }

   public boolean isPositive()
   {
     return mIsPositive;
   }

   public Operator getOperator()
   {
      return mOperator;
   }

   public static Optional<ColumnOperator> findForQuery(SearchQuery<?,?> query)
   {
      // Scans constants in declaration order and returns the first whose operator has exactly the
      // query's operator class (subclasses do not match) and whose flag is the opposite of the
      // query being a NegatedSearchQuery; e.g. a negated query with a ContainsOperation yields
      // NOT_CONTAINS, and an unmatched combination yields empty.
      return Arrays.stream(ColumnOperator.values())
         .filter(co -> query.getOperator().getClass() == co.mOperator.getClass())
         .filter(co -> co.mIsPositive != query instanceof NegatedSearchQuery)
         .findFirst();
   }
}
