/*
 * Wraps one element test built by a factory. forMetaName matches the name attribute and passes the
 * content to a consumer. forHttpEquiv matches the http-equiv value and passes content, path and
 * position together as a MatchedElement. Both compare case-insensitively, and matches returns the
 * test's result.
 */
package seo.spider.spider;

import java.util.function.Consumer;

final class TagMatcher
{
    private final ElementMatchHandler matcher;

    private TagMatcher(ElementMatchHandler matcher)
    {
        this.matcher = matcher;
    }

    static TagMatcher forMetaName(final String metaName, final Consumer<String> contentConsumer)
    {
        return new TagMatcher((name, httpEquiv, content, elementPath, customLinkPosition) ->
        {
            // The configured value is the receiver here, so a null attribute from the element is
            // simply a non-match rather than an error.
            boolean match = metaName.equalsIgnoreCase(name);
            if (match)
            {
                contentConsumer.accept(content);
            }
            return match;
        });
    }

    static TagMatcher forHttpEquiv(final String httpEquivValue, final Consumer<MatchedElement> matchConsumer)
    {
        return new TagMatcher((name, httpEquiv, content, elementPath, customLinkPosition) ->
        {
            boolean match = httpEquivValue.equalsIgnoreCase(httpEquiv);
            if (match)
            {
                matchConsumer.accept(new MatchedElement(content, elementPath, customLinkPosition));
            }
            return match;
        });
    }

    public boolean matches(String name, String httpEquiv, String content, String elementPath, String customLinkPosition)
    {
        return this.matcher.handle(name, httpEquiv, content, elementPath, customLinkPosition);
    }
}
