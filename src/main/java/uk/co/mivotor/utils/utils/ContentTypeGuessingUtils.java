package uk.co.mivotor.utils.utils;

import java.net.URLConnection;

import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Guesses of a URL's content type from its file extension.
 */
public final class ContentTypeGuessingUtils {

    private ContentTypeGuessingUtils() {
    }

    /** False only when the extension of the URL's path names another content type. */
    public static boolean contentTypeSeemsToMatch(String url, String contentType) {
        String path = URLUtil.getPath(url);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.contains(".")) {
            return true;
        }
        String guessed = URLConnection.guessContentTypeFromName(name);
        return guessed == null || ContentTypeUtils.mediaType(guessed).equals(ContentTypeUtils.mediaType(contentType));
    }
}
