package uk.co.mivotor.utils.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.input.BOMInputStream;

/**
 * Opens text files whose encoding is not known: a byte order mark decides it; without one the
 * text is read as UTF-8 when its start is valid UTF-8, else as windows-1252.
 */
public final class CharsetDetectingFileReaderFactory {

    private static final int SNIFF_BYTES = 64 * 1024;
    private static final Charset FALLBACK = Charset.forName("windows-1252");

    private CharsetDetectingFileReaderFactory() {
    }

    public static BufferedReader createReader(File file) throws IOException {
        return createBOMSkipReader(Files.newInputStream(file.toPath()));
    }

    public static BufferedReader createBOMSkipReader(InputStream in) throws IOException {
        BOMInputStream bomIn = BomInputStreamFactory.create(in);
        Charset charset;
        InputStream text;
        if (bomIn.hasBOM()) {
            charset = Charset.forName(bomIn.getBOMCharsetName());
            text = bomIn;
        } else {
            BufferedInputStream buffered = new BufferedInputStream(bomIn, SNIFF_BYTES);
            buffered.mark(SNIFF_BYTES);
            byte[] start = buffered.readNBytes(SNIFF_BYTES);
            buffered.reset();
            charset = isUtf8(start) ? StandardCharsets.UTF_8 : FALLBACK;
            text = buffered;
        }
        return new BufferedReader(new InputStreamReader(text, charset));
    }

    private static boolean isUtf8(byte[] bytes) {
        int length = bytes.length;
        // a multi-byte character cut at the end of the sample does not count against UTF-8
        for (int cut = 0; cut < 4 && length - cut > 0; cut++) {
            try {
                StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, 0, length - cut));
                return true;
            } catch (CharacterCodingException e) {
                if (length < SNIFF_BYTES) {
                    return false;
                }
            }
        }
        return length == 0;
    }
}
