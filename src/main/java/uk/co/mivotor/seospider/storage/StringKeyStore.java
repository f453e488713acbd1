/*
 * Minimal set-of-strings contract: add, remove and test membership by key.
 */
package uk.co.mivotor.seospider.storage;

public interface StringKeyStore {

    void add(String key);

    void remove(String key);

    boolean contains(String key);

}
