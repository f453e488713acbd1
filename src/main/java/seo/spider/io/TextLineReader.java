/*
 * Reads a file line by line through a reader from
 * CharsetDetectingFileReaderFactory.createBOMSkipReader. Each line comes back trimmed, and null
 * marks the end of the file.
 */
package seo.spider.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import uk.co.mivotor.utils.io.CharsetDetectingFileReaderFactory;

public class TextLineReader {
  private int lineCount = 0;
  private BufferedReader reader;

  @SneakyThrows
  public TextLineReader(File file) {
    reader = CharsetDetectingFileReaderFactory.createBOMSkipReader(new FileInputStream(file));
  }

  @SneakyThrows
  public String readLine() {
    String nextLine;

    lineCount++;
    nextLine = reader.readLine();
    if (nextLine != null) {
      // Trimming strips surrounding whitespace, so a blank line comes back as an empty string, not
      // null.
      nextLine = nextLine.trim();
    }

    return nextLine;
  }

  public void close() throws IOException {
    if (reader != null) {
      reader.close();
    }
  }
}
