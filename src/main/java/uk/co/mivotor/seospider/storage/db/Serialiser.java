/*
 * Lets each write step be passed as a lambda that may throw IOException.
 */
package uk.co.mivotor.seospider.storage.db;

import java.io.IOException;
import java.io.ObjectOutputStream;

@FunctionalInterface
interface Serialiser {

    void serialise(ObjectOutputStream stream) throws IOException;

}
