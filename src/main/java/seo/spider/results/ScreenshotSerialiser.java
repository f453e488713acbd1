/*
 * Reads and writes single screenshot entries on object streams, each a name object then an int
 * length and that many image bytes. Errors are logged rather than thrown.
 */
package seo.spider.results;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScreenshotSerialiser {
	private static final Logger logger = LogManager.getLogger(ScreenshotSerialiser.class);

	private ScreenshotSerialiser() {
	}

	public static Screenshot readScreenshot(ObjectInputStream ois, boolean checkSize) {
		byte[] jpgBytes = null;
		String name = null;

		try {
			// Read order must match writeScreenshot: name, length, bytes; on failure the
			// Screenshot returned may hold a null name or data.
			name = (String) ois.readObject();
			jpgBytes = new byte[ois.readInt()];
			ois.readFully(jpgBytes);

			if (checkSize) {
				// Decodes with ImageIO and re-encodes through ScreenshotStore.toJpegBytes.
				jpgBytes = recompress(jpgBytes);
			}
		} catch (IOException | ClassNotFoundException e) {
			logger.error("Error reading screenshots " + e, e);
		}
		return new Screenshot(jpgBytes, name);
	}

	public static void writeScreenshot(final File screenshot, final ObjectOutputStream oos) {
		// Entry name is the file name without its extension, e.g. page1.jpg becomes page1.
		String name = FilenameUtils.removeExtension(screenshot.getName());
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			oos.writeObject(name);
			try {
				os.write(Files.readAllBytes(screenshot.toPath()));
			} catch (IOException e) {
				// the entry is still written whole, empty, so the entries after it read back
				logger.error("Error reading screenshot " + e, e);
			}
			// The length prefix lets the reader size its buffer; it is zero when the file could
			// not be read.
			oos.writeInt(os.size());
			os.writeTo(oos);
			oos.flush();
		} catch (IOException e) {
			logger.error("Error writing screenshots " + e, e);
		}
	}

	private static byte[] recompress(byte[] jpgBytes) throws IOException{
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpgBytes));
		return ScreenshotStore.toJpegBytes(image);
	}

}
