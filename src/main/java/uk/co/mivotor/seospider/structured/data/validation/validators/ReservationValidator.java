/*
 * Accepts a value equal to one of the reservation type names from SchemaOrgTypes, read once into a
 * static list; caseSensitive picks exact or case-ignoring comparison, and no prefix is stripped.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class ReservationValidator extends TypeValidator {
	private static List<String> reservationTypes = SchemaOrgTypes.getReservationTypes();

	ReservationValidator() {
		super("Reservation");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
		return reservationTypes.stream().anyMatch(predicate);
	}
}
