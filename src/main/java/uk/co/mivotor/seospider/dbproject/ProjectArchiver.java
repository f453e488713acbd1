/*
 * Packs a project folder into a zip stream and unpacks a zip into a folder, reporting progress by
 * bytes and allowing cancellation from another thread. Both public operations first record the
 * calling thread and set totalBytes. They then stream each file through copyStream, which adds to
 * bytesDone and forwards the completed fraction through a rate-limited forwarder. Cancellation is
 * checked per entry and per buffer through the thread's interrupt flag and surfaces as
 * InterruptedException. The counters and status are instance fields, so two operations running on
 * one instance would mix their figures.
 */
package uk.co.mivotor.seospider.dbproject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ProjectArchiver implements Cancellable {
    private static final Logger LOG = LogManager.getLogger(ProjectArchiver.class);
    /**
     * Built with an interval of 250; copyStream calls it once for every 1024-byte buffer it
     * copies.
     */
    private final RateLimitedMessageForwarder<Progress> progressForwarder;
    /**
     * Set to the running thread by compress and uncompress; cancel interrupts this thread, so it
     * only has an effect once one of them has started.
     */
    private Thread workerThread;
    /**
     * Bytes copied so far; progress is bytesDone / totalBytes, so 512 of 2048 gives 0.25.
     */
    private long bytesDone;
    /**
     * On-disk size of the source folder when compressing, or the summed uncompressed entry sizes
     * when unzipping.
     */
    private long totalBytes;
    private String statusMessage = "";

    public ProjectArchiver(Consumer<Progress> progressListener) {
        progressForwarder = new RateLimitedMessageForwarder<>(progressListener, 250L);
    }

    /**
     * Lombok rethrows the checked IOExceptions from the zip and file calls without declaring them,
     * while InterruptedException from checkCancelled signals cancellation.
     */
    @SneakyThrows
    public void compress(File zipThis, OutputStream fileToWriteTo) throws InterruptedException {
        statusMessage = "Compressing .dbseospider file";
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        this.workerThread = Thread.currentThread();
        URI base = zipThis.toURI();
        // The deque is used as a stack, so folders are walked depth-first; zipThis itself is never
        // written as an entry, only its contents.
        Deque<File> queue = new LinkedList<>();
        queue.push(zipThis);
        this.totalBytes = SFFileUtils.getSize(zipThis);

        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileToWriteTo))) {
            while (!queue.isEmpty()) {
                File dir = queue.pop();
                for (File file : dir.listFiles()) {
                    this.checkCancelled();
                    // Relativizing against the root URI gives the entry name, e.g. root
                    // file:/p/proj/ and file file:/p/proj/db/a.dat give db/a.dat.
                    String name = base.relativize(file.toURI()).getPath();
                    if (file.isDirectory()) {
                        queue.push(file);
                        // A trailing slash is what marks a directory entry in a zip, so one is
                        // added when the relativized name lacks it.
                        name = name.endsWith("/") ? name : name + "/";
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                    } else {
                        zipOutputStream.putNextEntry(new ZipEntry(name));
                        compressEntry(file, zipOutputStream);
                        zipOutputStream.closeEntry();
                    }
                }
            }
        }
        LOG.info("zip finished " + stopWatch.getResult());
    }

    @SneakyThrows
    public void uncompress(File fileToUnzip, File folderToUnzipTo) throws InterruptedException {
        statusMessage = "Uncompressing .dbseospider file";
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        this.workerThread = Thread.currentThread();
        this.totalBytes = calculateUncompressedSize(fileToUnzip);

        try (ZipFile zipFile = new ZipFile(fileToUnzip)) {
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipFileEntries.nextElement();
                // Canonical paths resolve "..", so entry ../x under /out becomes /x and fails the
                // prefix test below; the appended separator stops a sibling such as /out2 from
                // passing.
                File destFile = new File(folderToUnzipTo, zipEntry.getName());
                // Reject entries that would resolve outside the target folder
                if (!destFile.getCanonicalPath().startsWith(folderToUnzipTo.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    // Parent folders are created here because a file entry need not come after an
                    // entry for its directory.
                    destFile.getParentFile().mkdirs();
                    try (InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                        copyToFile(is, destFile);
                    }
                }
            }
        }
        LOG.info("unzip finished " + stopWatch.getResult());
    }

    @Override
    public void cancel() {
        // The worker only notices at its next checkCancelled, between entries or after a buffer
        // write.
        workerThread.interrupt();
    }

    /**
     * Opens the archive a separate time just to total the sizes of the file entries, so the
     * progress denominator is known before extraction starts.
     */
    private long calculateUncompressedSize(File fileToUnzip) throws IOException {
        long sum = 0;
        try (ZipFile zipFile = new ZipFile(fileToUnzip)){
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipFileEntries.nextElement();
                if (!zipEntry.isDirectory()) {
                    sum += zipEntry.getSize();
                }
            }
        }
        return sum;
    }

    /**
     * Copies one file into the zip entry already opened by compress; an IOException is rewrapped
     * with the file name so the failure shows which file it was.
     */
    private void compressEntry(File file, OutputStream os) throws IOException {
        String compressThis = file.getName();

        // Don't bother zipping the lock file
        if (compressThis.equalsIgnoreCase("sf_project_lock")) {
            return;
        }

        try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            copyStream(is, os);

        } catch (IOException e) {
            throw new IOException(e + ". File name: '" + file.getName() + "'");
        }
    }

    private void copyToFile(InputStream is, File file) throws IOException {
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            copyStream(is, os);
        }
    }

    @SneakyThrows
    private void copyStream(InputStream inputStream, OutputStream outputStream) {
        // A negative read means end of stream; a read of zero simply loops again.
        byte[] buffer = new byte[1024];
        while (true) {
            int length = inputStream.read(buffer);
            if (length < 0) {
                return;
            }
            outputStream.write(buffer, 0, length);
            // Checked after the write, so a cancelled copy still writes the chunk it has just
            // read.
            this.checkCancelled();

            this.bytesDone += length;
            // The lambda reads bytesDone and statusMessage when it is evaluated, not when it is
            // created.
            progressForwarder.forward(() -> new Progress(
                    (float) bytesDone / totalBytes,
                    statusMessage
            ));
        }
    }

    /**
     * Thread.interrupted clears the flag while testing it, so one cancel yields one
     * InterruptedException.
     */
    private void checkCancelled() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException("Task was cancelled");
        }
    }
}
