package uk.co.mivotor.seospider.api;

/**
 * An enumerated value of an outside API's response. Such values are stored by their ordinal and
 * shown to the user by their toString.
 */
public interface ApiEnum {

    /** The position of the constant in its enum (given by every enum). */
    int ordinal();

    /** The constant's name as the API writes it (given by every enum). */
    String name();
}
