/*
 * Downloads one image URL and hands the result to its ImagePreviewPane: on success the decoded
 * Image is set on the pane's viewer, otherwise a placeholder naming the reason replaces the
 * viewer's content. Every viewer change is posted with Platform.runLater so it happens on the
 * JavaFX application thread, and the connection is opened with the pane's SpiderConfig.
 */
package seo.spider.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javafx.application.Platform;
import javafx.scene.image.Image;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.net.HttpConnector;
import seo.spider.net.ResponseDecoder;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class ImageLoadTask extends AbstractCancellableTask {
    private final String url;
    final ImagePreviewPane owner;

    public ImageLoadTask(ImagePreviewPane owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void perform() {
        try {
            // The raw string is parsed to a URL and then encoded before connecting; a string that
            // cannot be parsed raises MalformedURLException, handled below.
            HttpURLConnection connection = HttpConnector.openConnection(URLCodec.encodeUrl(URLFactory.createURL(url)), owner.config);
            int responseCode = connection.getResponseCode();
            // Only codes HttpStatusChecks accepts as success are read; any other, e.g. 404, goes
            // to the else branch and shows "Response code: 404".
            if (HttpStatusChecks.isSuccess(responseCode)) {
                InputStream stream = ResponseDecoder.decodeContentEncoding(
                        url,
                        connection.getInputStream(),
                        connection.getContentEncoding(),
                        connection.getContentType()
                );
                final Image image;
                // The try-with-resources closes the decoded stream once the Image constructor has
                // read it; this Image constructor loads synchronously, so the stream is no longer
                // needed afterwards.
                try (InputStream wrapped = stream) {
                    image = new Image(stream);
                }
                // Image reports decode failures through isError and getException rather than by
                // throwing, so the failure has to be checked here.
                if (!image.isError()) {
                    Platform.runLater(() -> owner.pane.setImage(image));
                } else {
                    Exception e = image.getException();
                    ImagePreviewPane.LOG.warn(() -> "Exception reading image at '" + url + "': " + e, e);
                    showError(e.getMessage());
                }
            } else {
                ImagePreviewPane.LOG.warn(() -> String.format("Not found: %s. Response Code: %d", url, responseCode));
                showError("Response code: " + responseCode);
            }
        } catch (MalformedURLException e) {
            // Malformed URL and I/O failures are logged with their stack traces and shown to the
            // user only as short fixed reasons.
            ImagePreviewPane.LOG.warn(() -> "Malformed URL: " + url + " " + e, e);
            showError("Malformed URL");
        } catch (IOException e) {
            ImagePreviewPane.LOG.warn(() -> "IOException working with http connection: " + e, e);
            showError("IOException");
        }

    }

    /**
     * Builds the placeholder on the calling thread and posts only the swap of the viewer's content
     * to the JavaFX thread.
     */
    private void showError(String reason) {
        PlaceholderUtils.Placeholder placeholder = PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.FILE_IMAGE_ALT,
                "Unable To Display Image\nReason: " + reason
        );
        Platform.runLater(() -> owner.pane.setContent(placeholder.getPane()));
    }
}
