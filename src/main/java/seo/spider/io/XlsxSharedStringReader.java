/*
 * Returns the strings in an .xlsx workbook's shared strings table one at a time, in table order,
 * and null after the last one. When the table is missing or empty it falls back to reading cells
 * through a GridFileCellReader over ExcelGridFileReader, one cell per call. close releases only
 * that fallback reader.
 */
package seo.spider.io;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;

import uk.co.mivotor.utils.gridfilereader.ExcelGridFileReader;

public class XlsxSharedStringReader {
  private File file;
  private SharedStringsTable sharedStrings;
  private int index;
  private GridFileCellReader fallbackReader;

  public XlsxSharedStringReader(File file) {
    this.file = file;
    sharedStrings = null;
    index = 0;
    fallbackReader = null;
  }

  public String nextString() {
    String ret = null;

    // The table is opened only on the first call; after that, each call only rechecks whether it
    // is usable.
    if (loadSharedStrings()) {
      if (index < sharedStrings.getUniqueCount()) {
        ret = sharedStrings.getItemAt(index).getString();
        index++;
      }
    } else {
      if (fallbackReader == null) {
        fallbackReader = new GridFileCellReader(new ExcelGridFileReader(file));
      }
      ret = fallbackReader.readNext();
    }
    return ret;
  }

  public void close() {
    if (fallbackReader != null) {
      fallbackReader.close();
      fallbackReader = null;
    }
  }

  @SneakyThrows
  private boolean loadSharedStrings() {
    if (sharedStrings == null) {
      @SuppressWarnings("java:S2095")
              OPCPackage opcPackage = OPCPackage.open(file);
      try {
        sharedStrings = (SharedStringsTable) new XSSFReader(opcPackage).getSharedStringsTable();
      } finally {
        // revert closes the package without saving, so the workbook file is left unchanged.
        opcPackage.revert();
      }
    }

    // A table with no entries counts as unusable, which selects the fallback reader.
    return sharedStrings != null && sharedStrings.getUniqueCount() > 0;
  }
}
