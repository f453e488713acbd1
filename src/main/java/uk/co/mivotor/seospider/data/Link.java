/*
 * Common contract for every link kind: accessors for type, scope, URLs, rel, language, path and
 * follow state, a mutable scope, visitor dispatch through accept, and stream output through
 * writeTo.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectOutputStream;
import uk.co.mivotor.seospider.storage.StorageContext;

public interface Link extends Comparable<Link> {

    LinkType getType();
    LinkScope getScope();
    void setScope(LinkScope scope);
    LinkPathType getPathType();
    String getUrl();
    String getSourceUrl();
    String getDestinationUrl();
    String getRel();
    String getLang();
    EncodedUrl getLocation();
    String getPath();
    boolean isFollow();
    boolean isInternal();
    void reset();

    /**
     * The link classes here implement this by calling the visit overload for their own class,
     * giving visitors type-specific handling without casts.
     */
    void accept(LinkVisitor visitor);

    void writeTo(ObjectOutputStream out);
    void loadFrom(StorageContext context);
}
