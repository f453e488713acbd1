/*
 * How a link's address was written in the page: absolute, protocol relative (//host/path), root
 * relative (/path) or path relative (path). UNDEF for addresses that did not come from markup.
 * Stored by ordinal.
 */
package uk.co.mivotor.seospider.data;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.messages.UiStrings;

public enum LinkPathType {
    UNDEF(() -> ""),
    ABSOLUTE(UiStrings::getPathTypeAbsolute),
    PROTOCOL_RELATIVE(UiStrings::getPathTypeProtocolRelative),
    ROOT_RELATIVE(UiStrings::getPathTypeRootRelative),
    PATH_RELATIVE(UiStrings::getPathTypePathRelative);

    private final Supplier<String> userFacingName;

    LinkPathType(Supplier<String> userFacingName) {
        this.userFacingName = userFacingName;
    }

    public String getUserFacingString() {
        return userFacingName.get();
    }
}
