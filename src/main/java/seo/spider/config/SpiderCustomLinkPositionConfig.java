/*
 * Holds whether custom link positions are computed, an ordered list of named path definitions, and
 * a test path. New instances come from the package-private constructor and start enabled with six
 * standard definitions. The editing methods add, remove, move and clear entries by index, and
 * adding stops at 100 entries. Loading uses a custom readObject that reads each field by name with
 * a fallback, so a stream missing a field gets that fallback rather than the constructor's
 * default.
 */
package seo.spider.config;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.linkpath.CustomLinkPositionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.ListUtils;

/**
 * The configuration data related to custom link positions.
 */
public class SpiderCustomLinkPositionConfig implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * If the custom link positions should be calculated.
     */
    private boolean mEnabled = true;

    /**
     * The path definitions for custom link positions.
     */
    private List<CustomLinkPositionInfo> mDefinitions = new ArrayList<>();

    /**
     * Test path
     */
    private String mTestPath;

    /**
     * Default values.
     */
    SpiderCustomLinkPositionConfig() {
        // Six definitions in this order, each pairing a UiStrings label with a path: /head/, nav,
        // header, aside, footer and finally /.
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultHead(), "/head/"));
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultNavigation(), "nav"));
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultHeader(), "header"));
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultAside(), "aside"));
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultFooter(), "footer"));
        mDefinitions.add(new CustomLinkPositionInfo(UiStrings.getConfigurationCustomLinkPositionsDefaultContent(), "/"));
        // Starting test path for new instances only; loaded instances get whatever the stream
        // holds, or an empty string if it holds none.
        mTestPath = "/body/header/div/";
    }

    /**
     *
     * @return If the custom link positions should be calculated.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     *
     * @param mEnabled If the custom link positions should be calculated.
     */
    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    /**
     * @return true if enabled and at least one definition exists.
     */
    public boolean isActive() {
        // An enabled config with an empty list still reports inactive, so after clearDefinitions
        // this returns false even while mEnabled is true.
        return mEnabled && (!mDefinitions.isEmpty());
    }

    /**
     * Add a default definition.
     */
    public void addDefaultDefinition() {
        if (mDefinitions.size() < 100) {
            // At 100 entries nothing is added. Otherwise the new entry has an empty path and is
            // named from the count after adding, so with the six defaults it is Position 7.
            mDefinitions.add(new CustomLinkPositionInfo("Position " + (mDefinitions.size() + 1), ""));
        }
    }

    /**
     * Remove definition in the given index.
     *
     * @param defIndex the index of the definition in the list to be removed.
     */
    public void removeDefinition(int defIndex) {
        // Only the upper bound is checked; an index at or past the end is ignored.
        if (defIndex < mDefinitions.size()) {
            mDefinitions.remove(defIndex);
        }
    }

    /**
     * Clear definitions.
     */
    public void clearDefinitions() {
        mDefinitions.clear();
    }

    /**
     *
     * @return the definitions list size.
     */
    public int getDefinitionCount() {
        return mDefinitions.size();
    }

    /**
     *
     * @param index of the definition to be returned.
     * @return the custom definition for the given index.
     */
    public CustomLinkPositionInfo getDefinition(int index) {
        return mDefinitions.get(index);
    }

    /**
     * Move the element at position {@code from} to the position {@code to}.
     * @param from the position of the element to be moved
     * @param to the position to move the element to
     */
    public void moveDefinition(int from, int to) {
        // The move happens within this same list; bounds handling is left to ListUtils.moveItem.
        ListUtils.moveItem(mDefinitions, from, to);
    }

    /**
     *
     * @return test path.
     */
    public String getTestPath() {
        return mTestPath;
    }

    /**
     *
     * @param mTestPath test path.
     */
    public void setTestPath(String mTestPath) {
        this.mTestPath = mTestPath;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("SpiderCustomLinkPositionConfig", this)
                .append("mEnabled", mEnabled)
                .append("mDefinitions", definitionsToString())
                .append("mTestPath", mTestPath)
                .toString();
    }

    /**
     * Renders each definition on its own line prefixed by its index, as [0] ..., for use inside
     * toString.
     */
    private String definitionsToString() {
        final String NEW_LINE = System.getProperty("line.separator");
        StringBuilder retValue = new StringBuilder();
        for(int index = 0; index < mDefinitions.size(); ++index) {
            retValue.append(NEW_LINE)
                    .append("[")
                    .append(index)
                    .append("] ")
                    .append(mDefinitions.get(index));
        }
        return retValue.toString();
    }

    /**
     * Helper for de-serialisation to handle format and class changes
     * @param ois the stream with the persisted data
     */
    private void readObject(final ObjectInputStream ois) {
        // Java does not run this class's constructor or field initialisers when deserialising, so
        // none of those defaults apply here; every field comes from the stream or from the
        // fallbacks below.
        FieldsUnserialiser unserialiser = new FieldsUnserialiser(ois);

        // The fallbacks differ from a new instance: a missing mEnabled is false rather than true,
        // missing definitions give an empty list rather than the six defaults, and a missing test
        // path is empty.
        this.mEnabled = unserialiser.get("mEnabled", false);
        this.mDefinitions = unserialiseDefinitions(unserialiser);
        this.mTestPath = unserialiser.get("mTestPath", "");
    }

    /**
     * Handle de-serialisation of definitions
     * @param unserialiser unserialiser
     * @return the List of custom definitions.
     */
    private static List<CustomLinkPositionInfo> unserialiseDefinitions(FieldsUnserialiser unserialiser) {
        Object definitions = unserialiser.get("mDefinitions", null);

        final List<CustomLinkPositionInfo> result;
        // Any stored list is accepted; any other value, including an absent field, gives an empty
        // list.
        if (definitions instanceof List) {
            result = castToDefinitionList(definitions);
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Keeps the unchecked cast and its warning suppression in one method. The elements are not
     * checked, so a wrong element type only shows up when that element is read.
     */
    @SuppressWarnings("unchecked")
    private static List<CustomLinkPositionInfo> castToDefinitionList(Object obj) {
        return (List<CustomLinkPositionInfo>) obj;
    }
}
