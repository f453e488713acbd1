/*
 * Fetches site favicons and turns them into 16x16 PNG data URIs, memoising the result per URL.
 * getFavicon is the entry point. On a cache miss it downloads through openFaviconStream and
 * converts the image in downloadFavicon. clearCache empties the shared map so that later calls
 * fetch again.
 */
package seo.spider.ui.serp;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.input.NullInputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsHandlerFactory;
import uk.co.mivotor.seospider.network.FileFetcher;

public class SerpController {
    private static final Logger logger = LogManager.getLogger(SerpController.class);

    private final Map<String, String> cache = new HashMap<>();
    private final SpiderConfig config;

    public SerpController(final SpiderConfig config) {
        this.config = config;
    }

    String getFavicon(final String url) {
        logger.debug(() -> "Getting favicon for" + url);

        synchronized (cache) {
            // The download runs while the lock is held, so concurrent callers wait for it. A
            // failed download caches an empty string, which is not retried until clearCache.
            return cache.computeIfAbsent(url, key -> downloadFavicon(url));
        }
    }

    void clearCache() {
        synchronized (cache) {
            cache.clear();
        }

        logger.debug(() -> "Favicon cache cleared");
    }

    private String downloadFavicon(final String url) {
        logger.debug(() -> "Downloading " + url);
        var favicon = "";

        try (InputStream in = openFaviconStream(url)) {
            final var img = ImageIO.read(in);
            if (img != null) {
                final var smallLogo = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                // getScaledInstance returns a plain Image, so it is drawn into an ARGB
                // BufferedImage that ImageIO can encode as PNG, keeping transparency.
                final var dimg = new BufferedImage(smallLogo.getWidth(null), smallLogo.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                dimg.getGraphics().drawImage(smallLogo, 0, 0, null);

                final var imgbuffer = new ByteArrayOutputStream();
                ImageIO.write(dimg, "png", imgbuffer);
                favicon = "data:image/png;base64," + Base64.encodeBase64String(imgbuffer.toByteArray());
            }
        } catch (final Exception ex) {
            logger.warn(() -> "Exception downloading favicon: " + url, ex);
        }

        return favicon;
    }

    private InputStream openFaviconStream(final String url) {
        InputStream in = null;

        try {
            final var downloader = new FileFetcher(new URL(url), "favicon.ico", config, HstsHandlerFactory.create(config));

            if (downloader.isSuccessful()) {
                in = downloader.getConnection().getInputStream();
            }
        } catch (final IOException ex) {
            logger.warn(ex, ex);
        }

        // Returning an empty stream instead of null lets the caller's try-with-resources close it
        // and lets ImageIO.read find no image, so the favicon stays empty.
        return in != null ? in : new NullInputStream(0L);
    }
}
