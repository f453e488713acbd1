/*
 * Keeps one JPEG per crawled URL in a "screenshots" subfolder, with each file named from a
 * filesystem-safe form of the URL's encoded URL. It moves that folder's contents into and out of
 * an object stream as an int count followed by one serialised entry per file. writeScreenshots and
 * readScreenshotEntries share that layout, so the reader needs exactly what the writer produced.
 * The static helpers turn an AWT image into JPEG bytes at quality 0.7. Before that, they compare
 * an estimate of the memory needed against free heap and, when it would not fit, encode a green
 * placeholder carrying a message instead. Only internal, successful HTML pages have a screenshot
 * loaded.
 */
package seo.spider.results;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.image.Image;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.javafx.ZoomScaler;
import uk.co.mivotor.utils.ui.Dimension;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.MemUsage;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Persists screenshots to a folder alongside the crawl data and reads them back.
 * <p>
 * Also creates the JPEG byte array for a screenshot.
 */
public class ScreenshotStore {

    private static final Logger logger = LogManager.getLogger(ScreenshotStore.class);
    /**
     * Used only for the per-file progress lines in reportProgress.
     */
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);

    /**
     * Size of the placeholder drawn when memory is short; both message lines are centred within
     * it.
     */
    private static final Dimension defaultDimension = new Dimension(1024, 768);

    private final File screenshotDirectory;

    public ScreenshotStore(String screenshotPath) {
        // The store always works in a "screenshots" subfolder of the given path, created up front
        // so later writes can assume it exists.
        String screenshotsPath = screenshotPath + File.separator + "screenshots";
        SFFileUtils.createDirectoriesQuietly(screenshotsPath);
        this.screenshotDirectory = new File(screenshotsPath);
    }

    public File getScreenshotFile(UrlRecord urlRecord) {
        // Uses the same naming as saveScreenshot and loadScreenshot, so all three agree on the
        // file for a given URL.
        return getFileByName(SFFileUtils.getFilesystemSafeName(urlRecord.getEncodedUrl(), ".jpg"));
    }

    public void saveScreenshot(byte[] data, UrlRecord urlRecord) {
        File screenshot = getFileByName(SFFileUtils.getFilesystemSafeName(urlRecord.getEncodedUrl(), ".jpg"));
        // Overwrites any earlier screenshot for the same URL; an IOException is logged and the
        // method returns normally, so callers get no signal that the write failed.
        try (FileOutputStream stream = new FileOutputStream(screenshot)) {
            stream.write(data);
        } catch (IOException e) {
            logger.error("failed to write screenshot " + e, e);
        }
    }

    public Image loadScreenshot(UrlRecord urlRecord) {
        Image image = null;
        // The cast assumes the record is a PageData. An ineligible page returns null without
        // touching the disk, and so does an eligible page whose file is missing.
        if (canTakeScreenshot((PageData) urlRecord)) {
            File file = getFileByName(SFFileUtils.getFilesystemSafeName(urlRecord.getEncodedUrl(), ".jpg"));
            logger.debug(() -> "Loading image file: " + file + ", exists? " + file.exists());
            if (file.exists()) {
                // The JavaFX Image is given the file's URI string, the form its constructor takes
                // for a local file.
                image = new Image(file.toURI().toString());
            }
        }
        return image;
    }

    public void writeScreenshots(RateLimitedMessageForwarder<Progress> progressForwarder,
            ObjectOutputStream outputStream,
            WasCancelledChecker cancelledChecker) {
        // The count is written before any entry, and readScreenshotEntries reads it first to know
        // how many follow; e.g. three files give the int 3 and then three entries.
        List<File> screenshotFiles = SFFileUtils.listFiles(screenshotDirectory);
        Integer fileCount = screenshotFiles.size();
        try {
            outputStream.writeInt(fileCount);
            int fileIndex = 0;
            for (File screenshot : screenshotFiles) {
                ScreenshotSerialiser.writeScreenshot(screenshot, outputStream);
                fileIndex++;
                reportSavingProgress(progressForwarder, fileIndex, fileCount);
                // Checked after each entry is fully written, so cancellation is looked for between
                // files, not mid-entry.
                cancelledChecker.check();
            }
        } catch (IOException e) {
            logger.error("Error writing screenshots " + e, e);
        }
        // Runs after both a normal finish and a logged error.
        progressForwarder.flush();
    }

    public void readScreenshots(RateLimitedMessageForwarder<Progress> progressForwarder,
            ObjectInputStream inputStream,
            WasCancelledChecker cancelledChecker) {
        readScreenshotEntries(progressForwarder, inputStream, false, cancelledChecker);
    }

    public void readScreenshotsLenient(RateLimitedMessageForwarder<Progress> progressForwarder,
            ObjectInputStream inputStream,
            WasCancelledChecker cancelledChecker) {
        // Same as readScreenshots except that true is passed as the detectVersion flag to
        // ScreenshotSerialiser.readScreenshot.
        readScreenshotEntries(progressForwarder, inputStream, true, cancelledChecker);
    }

    /**
     * Being static and synchronized, at most one encode runs at a time across the process, so each
     * headroom check is not interleaved with another encode's image allocation.
     */
    public static synchronized byte[] encodeScreenshot(Dimension recommendedScreenshotSize,
            String contextForLogging,
            Supplier<java.awt.Image> imageSupplier) {

        // Headroom in bytes is max minus used MB at 1,000,000 bytes per MB; e.g. max 4096 MB and
        // used 3000 MB give 1,096,000,000 bytes.
        long memoryHeadroom = (MemUsage.getMaxMB() - MemUsage.getUsedMB()) * 1000000L; // MB -> bytes
        long screenshotMemoryRequirement = estimateMemoryRequirement(recommendedScreenshotSize);

        // When the estimate reaches or exceeds the headroom, imageSupplier is never called, so no
        // image is rendered and the caller still gets JPEG bytes, of the placeholder.
        if (screenshotMemoryRequirement >= memoryHeadroom) {
            logger.info("No memory to write out screenshot for " + contextForLogging
                    + ", proposedDimension=" + recommendedScreenshotSize
                    + ", memoryHeadroomMb=" + DigitalStorageConversions.getDisplaySize(memoryHeadroom)
                    + ", image requirements=" + DigitalStorageConversions.getDisplaySize(screenshotMemoryRequirement));
            return toJpegBytes(
                    createPlaceholderImage("Not enough free memory to save screenshot.", " url " + contextForLogging));
        }

        return toJpegBytes(imageSupplier.get());
    }

    /**
     * Returns null for a null image or when encoding throws IOException; otherwise the JPEG bytes
     * at quality 0.7.
     */
    public static byte[] toJpegBytes(java.awt.Image image) {
        byte[] data = null;
        if (image != null) {
            // The source is copied into an opaque buffer before being flushed; only the copy is
            // encoded after this.
            BufferedImage opaqueImage = toOpaqueImage(image);
            image.flush();
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                // Takes the first JPEG writer ImageIO offers; the iterator's next() throws
                // NoSuchElementException if none is registered.
                ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
                writer.setOutput(new MemoryCacheImageOutputStream(outputStream));
                JPEGImageWriteParam writeParam = new JPEGImageWriteParam(null);
                // Explicit mode is needed for setCompressionQuality to be accepted; with any other
                // mode JPEGImageWriteParam rejects it.
                writeParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
                writeParam.setCompressionQuality(0.7f);
                writer.write(null, new IIOImage(opaqueImage, null, null), writeParam);
                data = outputStream.toByteArray();
                opaqueImage.flush();
                writer.dispose();
            } catch (IOException e) {
                logger.error("failed to write screenshot " + e, e);
            }
        }
        return data;
    }

    /**
     * All three must hold: internal URL, HTML content type and a success status; loadScreenshot
     * uses this to decide whether to look for a file.
     */
    public static boolean canTakeScreenshot(PageData pageData) {
        return pageData.isInternal()
                && ContentTypeChecks.isHtml(pageData)
                && HttpStatusChecks.isSuccess(pageData);
    }

    /**
     * JPEG has no alpha channel, so the image is drawn at its own size onto an RGB buffer, with
     * white filling any transparent pixels.
     */
    private static BufferedImage toOpaqueImage(java.awt.Image image) {
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        bufferedImage.createGraphics().drawImage(image, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(),
                Color.WHITE, null);
        return bufferedImage;
    }

    /**
     * Fills the 1024x768 canvas with solid green, then draws line1 30 pixels above the vertical
     * middle and line2 on it, both centred horizontally.
     */
    private static BufferedImage createPlaceholderImage(String line1, String line2) {
        BufferedImage image = new BufferedImage(defaultDimension.getWidth(), defaultDimension.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(107, 170, 40));
        g.fillRect(0, 0, defaultDimension.getWidth(), defaultDimension.getHeight());
        g.setColor(Color.WHITE);
        Font font = new Font("Arial Black", Font.BOLD, 20);
        g.setFont(font);
        Point2D line1Point = getCenteredTextPosition(line1, g, image);
        g.drawString(line1, (int) line1Point.getX(), (int) line1Point.getY() - 30);
        Point2D line2Point = getCenteredTextPosition(line2, g, image);
        g.drawString(line2, (int) line2Point.getX(), (int) line2Point.getY());
        return image;
    }

    private static Point2D getCenteredTextPosition(String text, Graphics g, BufferedImage image) {
        FontMetrics fontMetrics = g.getFontMetrics();
        Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g);
        // E.g. a 400-pixel-wide string on the 1024-pixel canvas starts at x = (1024 - 400) / 2 =
        // 312; y is 768 / 2 = 384, and line1 is then lifted to 354.
        int textPositionX = (image.getWidth() - (int) stringBounds.getWidth()) / 2;
        int textPositionY = image.getHeight() / 2;
        return new Point2D.Float(textPositionX, textPositionY);
    }

    /**
     * Mirrors writeScreenshots: reads the count, then that many entries, writing each to disk
     * before reporting progress and checking for cancellation. An IOException stops reading and is
     * only logged, so later entries are not restored.
     */
    private void readScreenshotEntries(RateLimitedMessageForwarder<Progress> progressForwarder,
            ObjectInputStream inputStream,
            boolean detectVersion,
            WasCancelledChecker cancelledChecker) {
        try {
            Integer fileCount = inputStream.readInt();
            int fileIndex = 0;
            for (int i = 0; i < fileCount; i++) {
                Screenshot screenshot = ScreenshotSerialiser.readScreenshot(inputStream, detectVersion);
                writeScreenshotEntry(screenshot);
                fileIndex++;
                reportReadingProgress(progressForwarder, fileIndex, fileCount);
                cancelledChecker.check();
            }
        } catch (IOException e) {
            logger.error("Error reading screenshots " + e, e);
        }
        progressForwarder.flush();
    }

    private File getFileByName(String fileName) {
        // The path is not normalised here, which is why writeScreenshotEntry checks the canonical
        // location before writing.
        return new File(screenshotDirectory.getAbsolutePath() + File.separator + fileName);
    }

    private void writeScreenshotEntry(Screenshot screenshot) {
        // Names read from the stream get ".jpg" appended here.
        File file = getFileByName(screenshot.getName() + ".jpg");
        logger.debug("Saving to " + file);
        try {
            // An entry resolving outside the folder is logged and skipped, and reading goes on
            // with the next entry.
            if (!isInScreenshotDirectory(file)) {
                logger.error("Skipping screenshot outside screenshot directory " + file);
                return;
            }
            SFFileUtils.writeByteArrayToFile(file, screenshot.getData());
        } catch (IOException e) {
            logger.error("failed to write screenshot " + e, e);
        }
    }

    private boolean isInScreenshotDirectory(File file) throws IOException {
        // Both paths are canonicalised so ".." segments and symbolic links are resolved before
        // comparing; e.g. a name of "../x" resolves beside the folder and fails startsWith.
        File base = screenshotDirectory.getCanonicalFile();
        File target = file.getCanonicalFile();
        // The folder itself is rejected, and Path.startsWith compares whole name elements, so a
        // sibling such as "screenshots2" does not count as inside.
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    private void reportSavingProgress(RateLimitedMessageForwarder<Progress> progressForwarder,
            int fileIndex,
            int fileCount) {
        reportProgress("Saving", "Written", progressForwarder, fileIndex, fileCount);
    }

    private void reportReadingProgress(RateLimitedMessageForwarder<Progress> progressForwarder,
            int fileIndex,
            int fileCount) {
        reportProgress("Reading", "Read", progressForwarder, fileIndex, fileCount);
    }

    private void reportProgress(String progressMessageStarting,
            String progressMessageResult,
            RateLimitedMessageForwarder<Progress> progressForwarder,
            int fileIndex,
            int fileCount) {
        // Fraction is fileIndex / fileCount as a float, e.g. 3 of 12 gives 0.25; callers only get
        // here inside a non-empty loop, so fileCount is never zero.
        progressForwarder.forward(() -> new Progress(
                fileIndex / (float) fileCount,
                progressMessageStarting + " screenshot " + NumberFormat.USER.format(fileIndex) + " of "
                        + NumberFormat.USER.format(fileCount)));
        // The same step is also logged, in the DEV number format rather than the USER one.
        rateLimitedLogger.info(progressMessageResult + " " + NumberFormat.DEV.format(fileIndex) + " of "
                + NumberFormat.DEV.format(fileCount) + " screenshots");
    }

    // Two ARGB copies at the requested size, one at the render scale, plus padding.
    private static long estimateMemoryRequirement(Dimension recommendedScreenshotSize) {
        int bytesInArgb = 4;
        int maximumImageCopies = 2;

        // Cast to long before multiplying so large sizes don't overflow int; e.g. 1024x768 gives
        // 3,145,728 bytes per copy, doubled to 6,291,456.
        long bytesForRecommendedSize = (long) recommendedScreenshotSize.getWidth()
                * recommendedScreenshotSize.getHeight() * bytesInArgb;

        // At a render scale of 2.0 per axis the scaled copy is 2048x1536, or 12,582,912 bytes;
        // with the 50,000,000 padding the total is 68,874,368.
        int scaledX = (int) (recommendedScreenshotSize.getWidth() * ZoomScaler.getRenderScaleX());
        int scaledY = (int) (recommendedScreenshotSize.getHeight() * ZoomScaler.getRenderScaleY());

        long bytesForClippedSize = (long) scaledX * scaledY * bytesInArgb;
        int reasonablePadding = 50000000; // 50mb
        return maximumImageCopies * bytesForRecommendedSize + bytesForClippedSize + reasonablePadding;
    }
}
