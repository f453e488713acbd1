package seo.spider.spider;

import java.util.function.Consumer;

final class TagMatcher
{
    private final ElementMatchHandler matcher;

    private TagMatcher(ElementMatchHandler matcher)
    {
        this.matcher = matcher;
    }

    static TagMatcher forAttributeValue(final String attribute2, final Consumer<String> nextProvider)
    {
        return new TagMatcher((elementName2, path2, parentPath2, attributeName2, attributeValue2) ->
        {
            boolean match = attribute2.equalsIgnoreCase(elementName2);
            if (match)
            {
                nextProvider.accept(parentPath2);
            }
            return match;
        });
    }

    static TagMatcher forElement(final String element, final Consumer<MatchedElement> nextProvider)
    {
        return new TagMatcher((elementName, path, parentPath, attributeName1, attributeValue) ->
        {
            boolean match = element.equalsIgnoreCase(path);
            if (match)
            {
                nextProvider.accept(new MatchedElement(parentPath, attributeName1, attributeValue));
            }
            return match;
        });
    }

    public boolean matches(String s, String path, String parentPath, String attributeName, String attributeValue)
    {
        return this.matcher.handle(s, path, parentPath, attributeName, attributeValue);
    }
}
