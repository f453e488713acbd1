/*
 * Decides whether an HTML element should be removed before text is extracted. matchesFilter checks
 * three rules in order and stops at the first match: tags that are always dropped, tags dropped
 * when nested inside a given ancestor tag, and the user's include or exclude lists. Exclude mode
 * removes elements that themselves carry a listed tag, class or id. Include mode removes elements
 * that neither contain nor sit inside a listed tag, class or id. The fixed tag rules are built
 * once into unmodifiable static collections.
 */
package seo.spider.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Element;

import seo.spider.config.HtmlElementListsConfig;
import seo.spider.config.HtmlElementMode;

class ElementFilter {

    /**
     * Maps a child tag to an ancestor tag; the child is removed when any of its ancestors has that
     * name.
     */
    private static final Map<String, String> ELEMENT_MAP_TAG = Collections.unmodifiableMap(createTagMap());
    /**
     * Tag names removed wherever they appear, whatever the configuration.
     */
    private static final Set<String> ALWAYS_IGNORED_TAGS = Collections.unmodifiableSet(createTagSet());

    static boolean matchesFilter(Element element, HtmlElementListsConfig htmlElementsConfig) {
        boolean isExcluded = false;

        // Names are lowercased before the lookup, so the fixed tables must hold lowercase names.
        isExcluded = ALWAYS_IGNORED_TAGS.contains(element.getName().toLowerCase());

        if (!isExcluded) {
            isExcluded = matchesTagMapping(element);
        }

        if (!isExcluded) {
            isExcluded = matchesConfigMode(element, htmlElementsConfig);
        }

        return isExcluded;
    }

    private static boolean matchesTagMapping(Element element) {
        boolean isMapped = false;
        // Example: a title element inside an svg is removed, while the page's own title, having no
        // svg ancestor, is kept.
        final String value = ELEMENT_MAP_TAG.get(element.getName().toLowerCase());
        if (value != null) {

            Element parent = element.getParentElement();
            // Walks up toward the root and stops at the first matching ancestor.
            while (parent != null && !isMapped) {
                isMapped = value.equalsIgnoreCase(parent.getName());
                parent = parent.getParentElement();
            }
        }

        return isMapped;
    }

    private static boolean matchesConfigMode(Element element, HtmlElementListsConfig htmlElementsConfig) {
        boolean isMapped = false;

        // This is an identity check, so only the shared DEFAULT instance skips the configured
        // rules; a separate config with the same contents still goes through them.
        if (!(htmlElementsConfig == HtmlElementListsConfig.DEFAULT)) {
            if (htmlElementsConfig.getMode() == HtmlElementMode.EXCLUDE) {
                isMapped = matchesExcludeMode(element, htmlElementsConfig);
            } else {
                // Include mode: elements that match none of the configured lists are removed
                isMapped = !matchesIncludeMode(element, htmlElementsConfig);
            }
        }

        return isMapped;
    }

    private static boolean hasDescendantTag(String tag, Element element) {
        // Depth-first check of the element and its whole subtree; very deep nesting recurses
        // deeply and can overflow the stack, which cleanHtml catches.
        return element.getName().equalsIgnoreCase(tag) || element.getChildElements().stream().anyMatch(child -> hasDescendantTag(tag, child));
    }

    private static boolean hasAncestorTag(String tag, Element element) {
        boolean hasTag = false;
        Element parent = element.getParentElement();
        while (parent != null && !hasTag) {
            hasTag = tag.equalsIgnoreCase(parent.getName());
            parent = parent.getParentElement();
        }

        return hasTag;
    }

    /** The class attribute lists the element's classes, separated by white space. */
    private static boolean hasClass(String className, Element element) {
        String classes = element.getAttributeValue("class");
        return classes != null && Arrays.asList(classes.trim().split("\\s+")).contains(className);
    }

    private static boolean hasDescendantClass(String className, Element element) {
        return hasClass(className, element) || element.getChildElements().stream().anyMatch(child -> hasDescendantClass(className, child));
    }

    private static boolean hasAncestorClass(String className, Element element) {
        boolean hasClass = false;
        Element parent = element.getParentElement();
        while (parent != null && !hasClass) {
            hasClass =  hasClass(className, parent);
            parent = parent.getParentElement();
        }

        return hasClass;
    }

    /**
     * Case-insensitive match on the id attribute; an element with no attributes, or with an id
     * that has no value, never matches.
     */
    private static boolean hasId(String id, Element element) {
        boolean hasId = false;
        Attributes attributes =  element.getAttributes();
        if (attributes != null) {
            final Attribute idAttribute = attributes.get("id");
            if (idAttribute != null && idAttribute.hasValue()) {
                hasId = idAttribute.getValue().equalsIgnoreCase(id);
            }
        }

        return hasId;
    }

    private static boolean hasDescendantId(String id, Element element) {
        return hasId(id, element) || element.getChildElements().stream().anyMatch(child -> hasDescendantId(id, child));
    }

    private static boolean hasAncestorId(String id, Element element) {
        boolean hasId = false;
        Element parent = element.getParentElement();
        while (parent != null && !hasId) {
            hasId = hasId(id, parent);
            parent = parent.getParentElement();
        }

        return hasId;
    }

    private static boolean matchesExcludeMode(Element element, HtmlElementListsConfig htmlElementsConfig) {
        Set<String> tags = htmlElementsConfig.getHtmlTags().getWords();
        Set<String> classes = htmlElementsConfig.getHtmlClasses().getWords();
        Set<String> ids = htmlElementsConfig.getHtmlIds().getWords();

        // Config tags are compared with the lowercased element name, so entries with upper-case
        // letters never match.
        boolean isMapped = tags.contains(element.getName().toLowerCase());

        if (!isMapped && !classes.isEmpty()) {
            // Classes and ids are checked on this element only; removing it also removes its
            // content, so descendants need no match of their own.
            isMapped = classes.stream().anyMatch(className -> hasClass(className, element));
        }

        if (!isMapped && !ids.isEmpty()) {
            isMapped = ids.stream().anyMatch(id -> hasId(id, element));
        }

        return isMapped;
    }

    private static boolean matchesIncludeMode(Element element, HtmlElementListsConfig htmlElementsConfig) {
        Set<String> tags = htmlElementsConfig.getHtmlTags().getWords();
        Set<String> classes = htmlElementsConfig.getHtmlClasses().getWords();
        Set<String> ids = htmlElementsConfig.getHtmlIds().getWords();

        // With all three lists empty, every element counts as included, so this rule removes
        // nothing.
        boolean isMapped = (tags.isEmpty() && classes.isEmpty() && ids.isEmpty());

        if (!isMapped && !tags.isEmpty()) {
            // Example: including the tag "article" keeps body, because a descendant is an article,
            // and keeps a p inside the article, because an ancestor is one, while a sibling nav is
            // removed; without the descendant test, removing body would take the included content
            // with it.
            isMapped = tags.stream().anyMatch(tag -> hasDescendantTag(tag, element)) || tags.stream().anyMatch(tag -> hasAncestorTag(tag, element));
        }

        if (!isMapped && !classes.isEmpty()) {
            isMapped = classes.stream().anyMatch(clazz -> hasDescendantClass(clazz, element)) || classes.stream().anyMatch(clazz -> hasAncestorClass(clazz, element));
        }

        if (!isMapped && !ids.isEmpty()) {
            isMapped = ids.stream().anyMatch(id -> hasDescendantId(id, element)) || ids.stream().anyMatch(id -> hasAncestorId(id, element));
        }

        return isMapped;
    }

    /**
     * Each key is a child tag and its value is the single ancestor tag that triggers its removal.
     */
    private static Map<String, String> createTagMap() {
        Map<String,String> map = new HashMap<>();

        map.put("title", "svg");
        for (String type : Arrays.asList("a", "img", "amp-img")) {
            map.put(type, "script");
        }

        return map;
    }

    private static Set<String> createTagSet() {
        Set<String> tags = new HashSet<>();

        tags.add("amp-list");

        return tags;
    }
}
