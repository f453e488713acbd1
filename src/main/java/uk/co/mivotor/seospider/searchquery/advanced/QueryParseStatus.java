/*
 * Lists the outcomes of parsing an advanced search query, each with a user-facing message; VALID
 * and PARSE_ERROR carry an empty one.
 */
package uk.co.mivotor.seospider.searchquery.advanced;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 *
 * Status that can be associated with attempt to parse query string
 */
public enum QueryParseStatus implements Translatable
{
   VALID(""),
   PARSE_ERROR(""),
   /**
    * Messages are looked up once, when the enum is first loaded, so later locale changes do not
    * alter them.
    */
   BAD_STRUCTURE(Localisation.get("tableview.search.advanced.status.search_error.bad_structure")),
   MISSING_COLUMN(Localisation.get("tableview.search.advanced.status.search_error.missing_column")),
   UNESCAPED_BRACKETS(Localisation.get("tableview.search.advanced.status.search_error.unescaped_square_brackets"));

   private final String mErrorMessage;

   QueryParseStatus(String errorMessage)
   {
      mErrorMessage = errorMessage;
   }


   @Override
   public String getLocalizedName()
   {
      return mErrorMessage;
   }

   @Override
   public String getDevName()
   {
      return this.toString();
   }
}
