package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A lock on a file shared between processes: only one process at a time holds it, and it goes
 * with the process when that ends.
 */
public class IpcLock {

    private static final Logger LOGGER = LogManager.getLogger(IpcLock.class);

    private final File mFile;
    private FileChannel mChannel;
    private FileLock mLock;

    public IpcLock(File file) {
        mFile = file;
    }

    private FileChannel channel() throws IOException {
        if (mChannel == null || !mChannel.isOpen()) {
            mChannel = FileChannel.open(mFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        }
        return mChannel;
    }

    /** Takes the lock when free; false when another holder has it. */
    public synchronized boolean tryAquire() {
        if (mLock != null && mLock.isValid()) {
            return true;
        }
        try {
            mLock = channel().tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            LOGGER.debug("Unable to lock {}: {}", mFile, e.toString());
            mLock = null;
        }
        if (mLock == null) {
            closeChannel();
        }
        return mLock != null;
    }

    /** Waits for the lock and takes it. */
    public synchronized void aquire() throws IOException {
        if (mLock == null || !mLock.isValid()) {
            mLock = channel().lock();
        }
    }

    public synchronized void release() {
        try {
            if (mLock != null && mLock.isValid()) {
                mLock.release();
            }
        } catch (IOException e) {
            LOGGER.warn("Unable to release lock on {}: {}", mFile, e.getMessage());
        }
        mLock = null;
        closeChannel();
    }

    private void closeChannel() {
        if (mChannel != null) {
            try {
                mChannel.close();
            } catch (IOException e) {
                LOGGER.debug("Unable to close {}", mFile, e);
            }
            mChannel = null;
        }
    }
}
