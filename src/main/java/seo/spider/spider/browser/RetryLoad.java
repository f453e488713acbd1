/*
 * A render state that holds page HTML and finishes the page when either the main frame loads or
 * the back-stop timer fires. Both paths copy the HTML into the owner's page data, optionally store
 * its MD5 hash and length, parse it with HTMLReader, and then call completeLoad. The timer path
 * first re-reads the HTML from the engine and also tries a full-page screenshot. For the
 * screenshot, the engine is resized to the page height, capped at 8192 pixels, and then set back
 * to the configured size. Redirects and frame failures go to inherited handlers.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.view.javafx.graphics.BitmapImage;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.CharacterCodingException;
import java.util.Optional;
import java.util.OptionalInt;

import javafx.embed.swing.SwingFXUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ScreenshotStore;
import seo.spider.spider.HTMLReader;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.javafx.ZoomScaler;
import uk.co.mivotor.utils.ui.Dimension;
import uk.co.mivotor.utils.urlutil.HttpMethod;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.HashWrapper;
import uk.co.mivotor.utils.utils.NumberFormat;

public final class RetryLoad extends NetEventHandler {
    private static final Logger logger = LogManager.getLogger(RetryLoad.class);
    /**
     * Starts as the payload given at construction. The back-stop timeout replaces it with the
     * engine's current HTML before it is stored.
     */
    private String content;

    RetryLoad(RenderContext owner, final String payload) {
        super("PageRendererASyncAwaitAjaxTimerState", owner);
        content = payload;
        logger.debug(() -> prefix("PageRendererASyncAwaitAjaxTimerState") + "mContent=" + content);
    }

    /**
     * Order matters here. The HTML is re-read before processContent so the stored body reflects
     * the page after the wait, and the screenshot is taken before completeLoad.
     */
    @Override
    public void onBackStopTimeout() {
        owner.getBrowserHandler().onSpiderInactive();
        logger.debug(() -> prefix("ajaxWaitTimerFired") + "sent inactive");
        // take the html as rendered after the wait
        content = owner.getEngine().getHtml();
        processContent();
        takeScreenshot();
        completeLoad();
    }

    @Override
    public void onRedirectResponseCodeReceived(final RedirectResponseCodeReceived event) {
        handleRedirect(event);
    }

    @Override
    public void onFrameLoadFinished(FrameLoadFinishedInfo info) {
        handleLoad(info.isMainFrame(), info.getUrl());
    }

    @Override
    public void onFrameLoadFailed(FrameLoadFailedInfo info) {
        owner.resolveUrl(info.getUrl(), HttpMethod.GET.toString(), "frameLoadFailed")
                .ifPresent(u -> handleFrameError(info, u));
    }

    private void handleLoad(boolean mainFrame, String url) {
        // Sub-frame loads are ignored, and so are URLs the owner reports as already handled.
        if (mainFrame && !owner.isHandled(url)) {
            processContent();
            handleNonHttpRedirect(url);
            completeLoad();
        }
    }

    private void processContent() {
        owner.getPageData().setBody(content);
        if (owner.getSpiderConfig().getRenderSettings().shouldStoreHash()) {
            owner.getPageData().setContentHash(new HashWrapper().getMD5Hash(content));
        }

        // Size is the String length in chars, not bytes. For example, a 1,200-character body
        // records 1200 whatever its encoding.
        if (owner.getSpiderConfig().getRenderSettings().shouldStoreBodySize()) {
            owner.getPageData().setBodySize(content.length());
        }
        readHtml();
    }

    private void readHtml() {
        try {
            // If building or encoding the URL fails, the error is logged and swallowed. Body, hash
            // and size are then stored but not parsed.
            URL url = URLCodec.encodeUrl(URLFactory.createURL(owner.getPageData().getEncodedUrl()));
            new HTMLReader(owner.getPageData(), url, owner.getErrorSink(), owner.getSpiderConfig(), owner.getMetaHandlers())
                    .parse();
        } catch (MalformedURLException | UnsupportedEncodingException | URISyntaxException | CharacterCodingException e) {
            logger.error(() -> prefix("readHtml") + "failed to readHtml", e);
        }

    }

    private void takeScreenshot() {
        // A screenshot is taken only when the store allows one for this page and full-page capture
        // is enabled in the render settings.
        if (ScreenshotStore.canTakeScreenshot((PageData) owner.getPageData()) &&
                owner.getSpiderConfig().getRenderSettings().shouldCaptureFullPage()) {
            final Dimension defaultDimension =
                    toDimension(owner.getSpiderConfig().getRenderSettings().getScreenshotSize());
            // If the engine reports no height, the configured screenshot height is used instead.
            int height = getPageHeight().orElse(defaultDimension.getHeight());
            logger.debug(() -> prefix("screenShotUrl") + "adjusted height: " + height);
            // Height is capped at 8192. For example, a 12,000-pixel page logs a truncation notice
            // and is captured 8192 pixels high at the configured width.
            if (height > 8192) {
                logger.info(() -> String.format("Screenshot will be truncated from %s to %s for url: %s",
                                NumberFormat.DEV.format(height), NumberFormat.DEV.format(8192L),
                                owner.getPageData().getEncodedUrl()));
            }
            final Dimension dimension = new Dimension(defaultDimension.getWidth(), Math.min(height, 8192));
            // The supplier yields null when no scaled image could be made. A null encoded result
            // means nothing is saved.
            byte[] image = ScreenshotStore.encodeScreenshot(dimension, owner.getPageData().getEncodedUrl(),
                    () -> getScaledScreenshotImage(dimension, defaultDimension).orElse(null)
            );
            if (image != null) {
                owner.saveScreenshot(image);
            }
        }
    }

    private Optional<Image> getScaledScreenshotImage(Dimension proposedDimension, Dimension defaultDimension) {
        logger.debug(() -> prefix("getScaledScreenShotImage") + "proposedDimension: " +
                proposedDimension + "defaultDimension: " + defaultDimension);
        //Screenshot size is consequence of browser rendering size
        owner.getEngine().setSize(proposedDimension);
        logger.debug(() -> prefix("getScaledScreenShotImage") + "size set");
        // The bitmap is captured while the engine has the proposed size, and each image is scaled
        // to dimensions chosen by ZoomScaler.
        Optional<Image> image = getScreenShotImage()
                .map(awtImage -> {
                    ZoomScaler.Scale scale = ZoomScaler.scaleImage(awtImage.getWidth(null), awtImage.getHeight(null));
                    logger.debug(() -> prefix("getScaledScreenShotImage") + "Scaling image");
                    // The scale values are truncated to int to become the target width and height.
                    java.awt.Image scaledImage = awtImage.getScaledInstance((int) scale.getScaleX(), (int) scale.getScaleY(), java.awt.Image.SCALE_FAST);
                    scaledImage.flush();
                    return scaledImage;
                });
        // The configured size is restored whether or not a bitmap was obtained.
        owner.getEngine().setSize(defaultDimension);
        return image;
    }

    private Optional<Image> getScreenShotImage() {
        logger.debug(() -> prefix("getScreenShotImage") + "taking screenshot");
        Optional<Bitmap> imageOpt = owner.getEngine().getBitmap();
        logger.debug(() -> prefix("getScreenShotImage") + "got screenshot");
        return imageOpt.map(bitmap -> {
            // An empty bitmap maps to null, which Optional.map turns into an empty Optional.
            if (!bitmap.size().isEmpty()) {
                return SwingFXUtils.fromFXImage(BitmapImage.toToolkit(bitmap), null);
            }
            return null;
        });
    }

    private OptionalInt getPageHeight() {
        return owner.getEngine().getHeight();
    }

    private Dimension toDimension(java.awt.Dimension size) {
        return new Dimension(size.width, size.height);
    }
}
