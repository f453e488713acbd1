/*
 * A second TypeToken subclass capturing List<String> at runtime, also tied to a DbProjectPathStore
 * instance.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.common.reflect.TypeToken;

import java.util.List;

class DbProjectPathStore$2 extends TypeToken<List<String>> {
    final DbProjectPathStore this$0;

    DbProjectPathStore$2(DbProjectPathStore projectpathstore) {
        super();
        this$0 = projectpathstore;
    }
}
