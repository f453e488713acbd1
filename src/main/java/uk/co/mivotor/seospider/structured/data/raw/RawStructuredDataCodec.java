/*
 * Turns a RawStructuredData into a byte array and back using the class's own writeTo and readFrom
 * over Java object streams. A null input serialises to an empty array, and a null or empty array
 * deserialises to an empty Optional, so null comes back from the round trip as Optional.empty.
 */
package uk.co.mivotor.seospider.structured.data.raw;

import java.io.ObjectInputStream;
import java.util.Optional;

import seo.spider.config.SpiderStructuredDataConfig;

import uk.co.mivotor.utils.serialisation.ObjectStreamHelper;

public class RawStructuredDataCodec
{

    public static byte[] serialise(final RawStructuredData rawData)
    {
        byte[] byteData = new byte[0];
        if (rawData != null)
        {
            ObjectStreamHelper streamHelper = new ObjectStreamHelper();
            RawStructuredData.writeTo(rawData, streamHelper.getObjectOutputStream());
            byteData = streamHelper.objectOutputStreamToBytes();
        }

        return byteData;
    }

    public static Optional<RawStructuredData> deserialise(final byte[] byteData, final boolean caseSensitive,
                                                          final SpiderStructuredDataConfig config)
    {
        Optional<RawStructuredData> result = Optional.empty();
        if (byteData != null && byteData.length > 0)
        {
            ObjectInputStream is = ObjectStreamHelper.toObjectInputStream(byteData);
            // readFrom returns null when the stream's presence flag is false, which ofNullable
            // maps to an empty Optional.
            result = Optional.ofNullable(RawStructuredData.readFrom(is, caseSensitive, config));
        }
        return result;
    }

}
