package uk.co.mivotor.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

/**
 * Wraps a stream so that a leading byte order mark (UTF-8, UTF-16 or UTF-32) is skipped and can
 * be asked for.
 */
public final class BomInputStreamFactory {

    private BomInputStreamFactory() {
    }

    public static BOMInputStream create(InputStream in) {
        try {
            return BOMInputStream.builder().setInputStream(in).setInclude(false)
                    .setByteOrderMarks(ByteOrderMark.UTF_8, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_16BE,
                            ByteOrderMark.UTF_32LE, ByteOrderMark.UTF_32BE)
                    .get();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
