/*
 * Converts between a list of folder names and a '/'-joined path string. A '/' inside a name is
 * escaped as %2f, so names cannot split the path.
 */
package uk.co.mivotor.seospider.dbproject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ProjectPathCodec {
    public static String joinPath(List<String> parentDirs) {
        // Each name is trimmed and then escaped, e.g. ["a/b", " c "] gives "a%2fb/c".
        return parentDirs.stream()
                .map(String::trim)
                .map(ProjectPathCodec::encodeSegment)
                .collect(Collectors.joining("/"));
    }

    /**
     * Empty segments are dropped, e.g. "/x//y" gives [x, y].
     */
    public static List<String> splitPath(String path) {
        return Arrays.stream(path.split("/"))
                .map(ProjectPathCodec::decodeSegment)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    /** The path as it is shown and logged: the same '/'-joined form. */
    public static String join(List<String> parentDirs) {
        return joinPath(parentDirs);
    }

    public static String toPathString(List<String> parentDirs) {
        return joinPath(parentDirs);
    }

    public static String encodeSegment(String segment) {
        return segment.replaceAll("/", "%2f");
    }

    public static String decodeSegment(String segment) {
        return segment.replaceAll("%2f", "/");
    }
}
