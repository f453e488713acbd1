/*
 * Groups hreflang sitemap links. Links are added as `LinkGroups` and read back by encoded URL or
 * by type. A replaceable normalizer and object-stream persistence sit alongside.
 */
package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;

public interface RecordStore {

    void addRecord(LinkGroups records);

    List<HreflangSitemapLink> getRecords(String encodedUrl);

    List<HreflangSitemapLink> getRecordsByType(String type);

    /**
     * Lets the store's normaliser be swapped after construction.
     */
    void setNormalizer(StorageContext normalizer);

    void writeTo(ObjectOutputStream oos);

    void readFrom(ObjectInputStream ois);

}
