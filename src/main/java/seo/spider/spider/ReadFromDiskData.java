/*
 * Mutable holder of the file being read; ReadingFromDiskState shares one instance with its disk
 * reading sub states.
 */
package seo.spider.spider;

import java.io.File;

public class ReadFromDiskData {
    private File file;

    public ReadFromDiskData(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }


    @Override
    public String toString() {
        return "SpiderReadFromDiskData [mFile=" + file + "]";
    }
}
