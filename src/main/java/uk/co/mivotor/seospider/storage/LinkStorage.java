package uk.co.mivotor.seospider.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The inlinks of every address of a crawl: the links the crawled pages hold, filed under the
 * address they point at. A page's links are filed when the page is added (crawled or imported)
 * and taken out again when it is removed. A link hands out the page it sits on through
 * getSourceUrl and the address it points at through getDestinationUrl; a page hands out all its links
 * through getRedirects.
 */
public class LinkStorage {

    private final Map<String, List<Link>> inlinksByAddress = new HashMap<>();

    public synchronized void add(UrlRecord page) {
        for (Link link : page.getRedirects()) {
            inlinksByAddress.computeIfAbsent(link.getDestinationUrl(), address -> new ArrayList<>()).add(link);
        }
    }

    /**
     * Files the links of a page read from a saved crawl, the same way as a crawled one.
     */
    public void importUrl(UrlRecord page) {
        add(page);
    }

    public synchronized void remove(UrlRecord page) {
        for (Link link : page.getRedirects()) {
            List<Link> inlinks = inlinksByAddress.get(link.getDestinationUrl());
            if (inlinks != null) {
                inlinks.remove(link);
                if (inlinks.isEmpty()) {
                    inlinksByAddress.remove(link.getDestinationUrl());
                }
            }
        }
    }

    public synchronized void clear() {
        inlinksByAddress.clear();
    }

    /**
     * @return every link pointing at the address, empty when there is none
     */
    public synchronized List<Link> getInlinks(String encodedUrl) {
        List<Link> inlinks = inlinksByAddress.get(encodedUrl);
        return inlinks == null ? Collections.emptyList() : new ArrayList<>(inlinks);
    }

    public synchronized LinkSummary getLinkSummary(String encodedUrl) {
        int hyperlinks = 0;
        int images = 0;
        Set<String> linkingPages = new HashSet<>();
        for (Link link : inlinksByAddress.getOrDefault(encodedUrl, Collections.emptyList())) {
            if (link.getType() == LinkType.AHREF) {
                hyperlinks++;
                linkingPages.add(link.getSourceUrl());
            } else if (link.getType() == LinkType.IMAGE) {
                images++;
            }
        }
        return new LinkSummary(hyperlinks, linkingPages.size(), images);
    }

    /**
     * How an address is linked to: hyperlinks, the pages they sit on, and image links (an img src).
     */
    public static final class LinkSummary {

        private final int inlinkCount;
        private final int uniqueInlinkCount;
        private final int imageInlinkCount;

        LinkSummary(int inlinkCount, int uniqueInlinkCount, int imageInlinkCount) {
            this.inlinkCount = inlinkCount;
            this.uniqueInlinkCount = uniqueInlinkCount;
            this.imageInlinkCount = imageInlinkCount;
        }

        /** @return the hyperlinks pointing at the address */
        public int getInlinkCount() {
            return inlinkCount;
        }

        /** @return the pages holding at least one hyperlink to the address */
        public int getUniqueInlinkCount() {
            return uniqueInlinkCount;
        }

        /** @return the image links pointing at the address */
        public int getImageInlinkCount() {
            return imageInlinkCount;
        }
    }
}
