/*
 * Returns the strings in a legacy .xls workbook's shared string table one at a time, in table
 * order, and null after the last one. The first nextString parses the whole Workbook stream with
 * POI's event API. processRecord receives every record and keeps the SST record, whose strings are
 * then read by index.
 */
package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class XlsSharedStringReader implements HSSFListener {
  private File file;
  private SSTRecord sharedStrings;
  /**
   * Index of the next string to return from the table.
   */
  private int index;

  public XlsSharedStringReader(File file) {
    this.file = file;
    sharedStrings = null;
    index = 0;
  }

  public String nextString() {
    String text = null;

    loadSharedStrings();

    // A workbook without an SST record leaves sharedStrings null, so every call returns null.
    if (sharedStrings != null) {
      if (index < sharedStrings.getNumUniqueStrings()) {
        text = sharedStrings.getString(index).toString();
        index++;
      }
    }

    return text;
  }

  @SneakyThrows
  private void loadSharedStrings() {
    if (sharedStrings == null) {
      try (FileInputStream fileStream = new FileInputStream(file);
           POIFSFileSystem fileSystem = new POIFSFileSystem(fileStream);
           InputStream workbookStream = fileSystem.createDocumentInputStream("Workbook")) {
        HSSFRequest request = new HSSFRequest();
        request.addListenerForAllRecords(this);
        HSSFEventFactory factory = new HSSFEventFactory();
        factory.processEvents(request, workbookStream);
      }
    }
  }

  @Override
  public void processRecord(Record record) {
    // If several SST records appear, the last one seen is kept.
    if (org.apache.poi.hssf.record.SSTRecord.sid == record.getSid()) {
      this.sharedStrings = (SSTRecord) record;
    }
  }
}
