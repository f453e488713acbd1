/*
 * Holds a language mode and a language code, starting as AUTO with "en-US", and bumps a shared
 * counter whenever either setter runs, even when the value is unchanged.
 */
package seo.spider.config;

import java.io.Serializable;

import javafx.beans.property.IntegerProperty;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class LanguageModeData implements Serializable {


    private static final long serialVersionUID = 1L;

    private LanguageMode mLanguageMode;
    private String mLanguageCode;
    /**
     * Transient, so it is null after deserialization until setDirtyProperty supplies the owner's
     * counter; the setters need it set first.
     */
    private transient IntegerProperty dirtyCount;

    public LanguageModeData(IntegerProperty dirtyCount) {
        this.dirtyCount = dirtyCount;
        mLanguageMode = LanguageMode.AUTO;
        mLanguageCode = "en-US";
    }

    public LanguageMode getLanguageMode() {
        return mLanguageMode;
    }

    public void setLanguageMode(LanguageMode languageMode) {
        mLanguageMode = languageMode;
        markDirty();
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
        markDirty();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("LanguageModeData", this)
                .append("mLanguageMode", mLanguageMode)
                .append("mLanguageCode", mLanguageCode)
                .toString();
    }

    /**
     * Called from LanguageToolConfig.setDirtyProperty so that changes here count toward the same
     * property as the owner's.
     */
    void setDirtyProperty(IntegerProperty dirtyCount) {
        this.dirtyCount = dirtyCount;
    }

    private void markDirty() {
        dirtyCount.set(dirtyCount.get() + 1);
    }

}
