/*
 * A second TypeToken subclass capturing List<String> at runtime, also tied to a ProjectPathStore
 * instance.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.common.reflect.TypeToken;

import java.util.List;

class ProjectPathsReadType extends TypeToken<List<String>> {
    final ProjectPathStore owner;

    ProjectPathsReadType(ProjectPathStore projectpathstore) {
        super();
        owner = projectpathstore;
    }
}
