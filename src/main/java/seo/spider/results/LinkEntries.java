/*
 * Keeps a list of links shared between threads and hands out filtered copies of it by link type,
 * type group or scope. Every query goes through getLinksMatching or getLinksOfTypes, which stream
 * the list while holding its lock and cast each match to the element type the caller asks for.
 * Removals edit the list in place by predicate. write and read store a version number followed by
 * the links.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.data.AnchorLink;
import uk.co.mivotor.seospider.data.BaseHrefLink;
import uk.co.mivotor.seospider.data.CanonicalHtmlLink;
import uk.co.mivotor.seospider.data.CanonicalHttpLink;
import uk.co.mivotor.seospider.data.CssLink;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.FormLink;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.JsLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.LinkTypeGroups;
import uk.co.mivotor.seospider.data.RelNextLink;
import uk.co.mivotor.seospider.data.RelPrevLink;
import uk.co.mivotor.seospider.data.SitemapXmlLink;
import uk.co.mivotor.seospider.data.SwfLink;
import uk.co.mivotor.utils.serialisation.ListSerialiser;

public class LinkEntries {
	/**
	 * Wrapped as a synchronized list; bulk operations such as removeIf and forEach lock on it, but
	 * streams do not, which is why the private queries lock it explicitly.
	 */
	private List<Link> links = Collections.synchronizedList(new ArrayList<>());

	public LinkEntries() {
	}

	/**
	 * Copies the given links; later changes to the argument collection do not reach this list.
	 */
	public LinkEntries(Collection<Link> links2) {
		this.links.addAll(links2);
	}

	public LinkEntries(LinkEntries entries) {
		this.links.addAll(entries.links);
	}

	public int size() {
		return this.links.size();
	}

	public void addLink(Link link) {
		this.links.add(link);
	}

	public void removeLink(Link link) {
		this.links.remove(link);
	}

	public List<Link> getLinks() {
		// Returns a read-only snapshot; links added or removed afterwards are not reflected, and
		// the caller cannot modify the store through it.
		return Collections.unmodifiableList(new ArrayList<>(this.links));
	}

	public void removeExcluded() {
		// Drops every link whose type is in the EXCLUDED group; getExcluded returns that same set
		// before this runs.
		this.links.removeIf(l -> LinkTypeGroups.EXCLUDED.contains(l.getType()));
	}

	public void removeByType(LinkType type) {
		this.links.removeIf(l -> type == l.getType());
	}

	public void removeByTypeAndScope(LinkType type, LinkScope linkScope) {
		this.links.removeIf(l -> type == l.getType() && linkScope == l.getScope());
	}

	public <T> List<T> getLinksByScope(LinkType type, LinkScope linkScope) {
		// Matches type and scope by identity; the element type T is unchecked, so asking for the
		// wrong subclass fails only when an element is used.
		return getLinksMatching(type, p -> p.getScope() == linkScope);
	}

	public <T> List<T> getLinksByType(LinkType type) {
		return getLinksMatching(type, l -> true);
	}

	public final List<ImageLink> getImages() {
		return getLinksMatching(LinkType.IMAGE, c -> true);
	}

	public final List<JsLink> getScripts() {
		return getLinksMatching(LinkType.JS, c -> true);
	}

	public final List<CssLink> getStylesheets() {
		return getLinksMatching(LinkType.CSS, c -> true);
	}

	public List<SwfLink> getFlash() {
		return getLinksMatching(LinkType.SWF, c -> true);
	}

	public List<AhrefLink> getAnchors() {
		return getLinksMatching(LinkType.AHREF, c -> true);
	}

	public List<Link> getCanonicals() {
		return getLinksOfTypes(LinkTypeGroups.CANONICAL);
	}

	public List<CanonicalHtmlLink> getCanonicalHtml() {
		return getLinksMatching(LinkType.CANONICAL_HTML, c -> true);
	}

	public List<CanonicalHttpLink> getCanonicalHttp() {
		return getLinksMatching(LinkType.CANONICAL_HTTP, c -> true);
	}

	public List<Link> getRelNextLinks() {
		return getLinksOfTypes(LinkTypeGroups.REL_NEXT);
	}

	public List<RelNextLink> getRelNext() {
		return getLinksMatching(LinkType.REL_NEXT, c -> true);
	}

	public List<AnchorLink> getRelNextHttp() {
		return getLinksMatching(LinkType.REL_NEXT_HTTP, c -> true);
	}

	public List<Link> getRelPrevLinks() {
		return getLinksOfTypes(LinkTypeGroups.REL_PREV);
	}

	public List<RelPrevLink> getRelPrev() {
		return getLinksMatching(LinkType.REL_PREV, c -> true);
	}

	public List<BaseHrefLink> getRelPrevHttp() {
		return getLinksMatching(LinkType.REL_PREV_HTTP, c -> true);
	}

	public final List<ExtendedLink> getHreflangHttp() {
		return getLinksMatching(LinkType.HREFLANG_HTTP, c -> true);
	}

	public final List<ExtendedLink> getHreflangHtml() {
		return getLinksMatching(LinkType.HREFLANG_HTML, c -> true);
	}

	public final List<ExtendedLink> getHreflangSitemap() {
		return getLinksMatching(LinkType.HREFLANG_SITEMAP, c -> true);
	}

	public List<ExtendedLink> getHreflangs() {
		return getLinksOfTypes(LinkTypeGroups.HREFLANG);
	}

	public List<Link> getExcluded() {
		return getLinksOfTypes(LinkTypeGroups.EXCLUDED);
	}

	public List<SitemapXmlLink> getSitemapXml() {
		return getLinksByType(LinkType.SITEMAP_XML);
	}

	public List<AmpHtmlLink> getAmpHtml() {
		return getLinksByType(LinkType.AMPHTML);
	}

	public List<FormLink> getIframes() {
		return getLinksByType(LinkType.IFRAME);
	}

	// ---------------------------------------------------------------------
	/**
	 * Write LinkEntries to the passed stream.
	 *
	 * Format: version (long), then the list of links.
	 */
	@SneakyThrows
	public void write(ObjectOutputStream oos) {
		// Version written first; read consumes it without checking its value.
		oos.writeLong(1L);// Version
		// Copies the list under its lock before serialising, so writers on other threads do not
		// interleave with the iteration.
		ListSerialiser.serialise(Collections.unmodifiableList(new ArrayList<>(links)), oos, Link::writeTo);
	}

	@SneakyThrows
	public static LinkEntries read(ObjectInputStream ois) {
		ois.readLong();// Version
		LinkEntries entries = new LinkEntries();
		// Replaces the empty list made by the constructor and re-wraps the result so later access
		// is locked as in a new instance.
		entries.links = Collections.synchronizedList(ListSerialiser.unserialise(ois, AbstractLink::readLink));
		return entries;
	}

	@Override
	public int hashCode() {
		// Always throws UnsupportedOperationException, so instances must not be hashed.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof LinkEntries) {
			LinkEntries rhs = (LinkEntries) obj;
			// Order-sensitive: two entries holding the same links in a different order are
			// unequal.
			return Objects.equals(this.links, rhs.links);
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LinkEntries [").append(System.lineSeparator());
		links.forEach(l -> sb.append(l).append(System.lineSeparator()));
		sb.append("]");
		return sb.toString();
	}

	private <T> List<T> getLinksOfTypes(List<LinkType> linkTypes) {
		synchronized (links) {
			// Holds the list's lock for the whole stream, since streaming a synchronized list is
			// not locked by itself; a concurrent add would otherwise risk
			// ConcurrentModificationException.
			return links.stream().filter(l -> linkTypes.contains(l.getType())).<T>map(this::castLink)
					.collect(Collectors.toList());
		}
	}

	private <T> List<T> getLinksMatching(LinkType linkType, Function<Link, Boolean> linkScopePredicate) {
		synchronized (links) {
			return links.stream()
					.filter(l -> l.getType() == linkType && linkScopePredicate.apply(l))
					.<T>map(this::castLink)
					.collect(Collectors.toList());
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T castLink(Link link) {
		// Unchecked cast erased at runtime; no check happens here, only where the caller reads the
		// element as T.
		return (T) link;
	}
}
