/*
 * A second TypeToken subclass capturing List<String> at runtime, also tied to a ProjectPathStore
 * instance.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.common.reflect.TypeToken;

import java.util.List;

class DbProjectPathStore$2 extends TypeToken<List<String>> {
    final ProjectPathStore this$0;

    DbProjectPathStore$2(ProjectPathStore projectpathstore) {
        super();
        this$0 = projectpathstore;
    }
}
