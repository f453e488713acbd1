/*
 * Wraps a Writer and passes every call through, adding the length of each written chunk to a
 * running character count.
 */
package seo.spider.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Wrapper Writer that counts how many characters are passed through to
 * it's delegate writer.
 *
 */
public class CountingWriter extends Writer {

    Writer w;
    int count;

    /**
     * Creates a new CountingWriter.
     *
     * @param w the Writer to wrap
     */
    public CountingWriter(Writer w) {
        this.w = w;
        this.count = 0;
    }

    @Override
    public void close() throws IOException {
        w.close();
    }

    @Override
    public void flush() throws IOException {
        w.flush();
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        // java.io.Writer routes its other write methods into this one, so those writes are counted
        // too. The count grows before delegating, so it includes a chunk whose write then throws.
        count += len;
        w.write(cbuf, off, len);

    }

    /**
     * @return the output count
     */
    public int getCount() {
        return count;
    }

}
