/*
 * A link of the CSS kind. It hands itself to a visitor and serializes as its parent's fields
 * followed by its own version number. Reading goes through readCssLink, which builds a placeholder
 * and then overwrites it from the stream, so writeTo and readFields must keep the same field
 * order.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CssLink extends AbstractLink {
    @SuppressWarnings("SameParameterValue")
    public CssLink(String destUrl, EncodedUrl sourceUri, String linkElementXPath, String anchorText) {
        super(LinkType.CSS, destUrl, sourceUri, linkElementXPath, anchorText);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(ObjectOutputStream oos) {
        try {
            super.writeTo(oos);
            // A version marker follows the parent's fields, and readFields consumes the same long,
            // so the two must change together.
            oos.writeLong(1); // version
        } catch (Throwable $ex) {
            throw $sneakyThrow($ex);
        }
    }

    @Override
    protected void readFields(ObjectInputStream ios, long parentVersion) {
        try {
            super.readFields(ios, parentVersion);
            // The version value is discarded and read only to keep the stream position in step
            // with writeTo.
            ios.readLong(); // version
        } catch (Throwable $ex) {
            throw $sneakyThrow($ex);
        }
    }

    static CssLink readCssLink(ObjectInputStream ois, long parentVersion) {
        // The empty arguments only satisfy the constructor; readFields replaces them with the
        // stored values.
        CssLink result = new CssLink("", EncodedUrl.EMPTY, "", "");
        result.readFields(ois, parentVersion);
        return result;
    }

    /**
     * Rethrows any throwable, including checked stream exceptions, without declaring it. The cast
     * to T is erased, so the original exception propagates unchanged, and the return type only
     * lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException $sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
