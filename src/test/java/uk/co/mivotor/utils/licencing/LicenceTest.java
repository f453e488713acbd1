/*
 * Checks licence checking and the command-line gate built on it. A key the server does not confirm
 * gives INVALID, and empty credentials give MISSING. The validator takes a status through the
 * status's accept method. It refuses to validate unless that status is VALID, and its error names
 * the licence link it was given.
 */
package uk.co.mivotor.utils.licencing;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.utils.app.CliException;

class LicenceTest {

    @Test
    void aKeyTheServerDoesNotConfirmLeavesTheProgramUnlicensed() {
        Licence licence = Licence.check("user", "ABCD-1234");
        assertEquals(LicenceStatus.INVALID, licence.getStatus());
        assertFalse(licence.isValidAndActive());
        assertEquals(LicenceStatus.MISSING, Licence.check("", "").getStatus());
    }

    @Test
    void licensedCommandLineOptionsNeedAValidLicence() {
        for (Licence licence : new Licence[] {Licence.none(), Licence.check("user", "key")}) {
            // The expiry timestamp comes from the licence under test. Both Licence.none() and an
            // unconfirmed key must make validate() throw a CliException whose message contains the
            // link.
            LicenceStatusCliValidator validator = new LicenceStatusCliValidator("20.0", "http://localhost/licence", licence.getExpireTimestamp());
            licence.getStatus().accept(validator);
            CliException e = assertThrows(CliException.class, validator::validate);
            assertTrue(e.getMessage().contains("http://localhost/licence"));
        }
        // With a VALID status, neither the placeholder link nor a zero timestamp stops validate()
        // from passing.
        LicenceStatusCliValidator validator = new LicenceStatusCliValidator("20.0", "link", 0L);
        LicenceStatus.VALID.accept(validator);
        assertDoesNotThrow(validator::validate);
    }
}
