/*
 * Lists the value types a page speed column can hold and the Java class used for each; JSON data
 * is held as a ByteArray.
 */
package seo.spider.columndata;

import uk.co.mivotor.db.utils.ByteArray;

public enum PageSpeedDataType
{
    INT(Integer.class), LONG(Long.class), FLOAT(Float.class), STRING(String.class), JSON(ByteArray.class);

    private final Class<?> mColumnDataClass;

    PageSpeedDataType(final Class<?> classType)
    {
        mColumnDataClass = classType;
    }

    public Class<?> getColumnDataClass()
    {
        return mColumnDataClass;
    }
}
