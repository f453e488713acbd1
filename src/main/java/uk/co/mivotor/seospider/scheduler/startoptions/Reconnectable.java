/*
 * Contract for an object whose connection can be re-established, which may fail with I/O or
 * security errors.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.io.IOException;
import java.security.GeneralSecurityException;

interface Reconnectable {
  void connect() throws IOException, GeneralSecurityException;
}
