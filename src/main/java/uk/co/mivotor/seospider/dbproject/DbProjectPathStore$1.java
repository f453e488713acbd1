/*
 * Captures the generic type List<String> at runtime through a TypeToken subclass and keeps a
 * reference to its ProjectPathStore.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.common.reflect.TypeToken;

import java.util.List;

class DbProjectPathStore$1 extends TypeToken<List<String>> {
    final ProjectPathStore this$0;

    DbProjectPathStore$1(ProjectPathStore projectpathstore) {
        super();
        this$0 = projectpathstore;
    }
}
