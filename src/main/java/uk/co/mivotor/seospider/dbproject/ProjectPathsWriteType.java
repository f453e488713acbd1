/*
 * Captures the generic type List<String> at runtime through a TypeToken subclass and keeps a
 * reference to its ProjectPathStore.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.common.reflect.TypeToken;

import java.util.List;

class ProjectPathsWriteType extends TypeToken<List<String>> {
    final ProjectPathStore owner;

    ProjectPathsWriteType(ProjectPathStore projectpathstore) {
        super();
        owner = projectpathstore;
    }
}
