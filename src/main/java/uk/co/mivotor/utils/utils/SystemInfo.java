/*
 * Collects name and value facts about the program and the machine for logs and support messages.
 * Program version, Java, operating system, processors and maximum heap are read fresh on each
 * getInfo call. Extra pairs added through addOtherInfo follow them in the order they were added.
 * toString prints getInfo as one "name: value" line per fact.
 */
package uk.co.mivotor.utils.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.util.Pair;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;

/**
 * Facts about the program and the machine it runs on, for logs and support messages.
 */
public class SystemInfo {

    private final ProjectProperties mProjectProperties;
    /**
     * A synchronized wrapper, so each addAll runs under the list's own lock, the same lock getInfo
     * takes while copying.
     */
    private final List<Pair<String, String>> mOtherInfo = Collections.synchronizedList(new ArrayList<>());

    public SystemInfo(ProjectProperties projectProperties) {
        mProjectProperties = projectProperties;
    }

    public ProjectProperties getProjectProperties() {
        return mProjectProperties;
    }

    public void addOtherInfo(List<Pair<String, String>> info) {
        mOtherInfo.addAll(info);
    }

    /** Name and value of every fact: program, Java, operating system, memory and the facts added. */
    public List<Pair<String, String>> getInfo() {
        Runtime runtime = Runtime.getRuntime();
        List<Pair<String, String>> info = new ArrayList<>();
        info.add(new Pair<>("Version", mProjectProperties.toString()));
        info.add(new Pair<>("Java", System.getProperty("java.vendor") + " " + System.getProperty("java.version")));
        info.add(new Pair<>("Operating System", System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " " + System.getProperty("os.arch")));
        info.add(new Pair<>("Processors", Integer.toString(runtime.availableProcessors())));
        // Shown in 1024-based units, e.g. a heap of 4,294,967,296 bytes shows as "4 GB".
        info.add(new Pair<>("Max Memory", DigitalStorageConversions.getDisplaySize(runtime.maxMemory())));
        // Holds the list's lock while copying, so an addOtherInfo running at the same time cannot
        // change the list mid-copy.
        synchronized (mOtherInfo) {
            info.addAll(mOtherInfo);
        }
        return info;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Pair<String, String> pair : getInfo()) {
            // Each line ends with the platform's line separator.
            text.append(pair.getKey()).append(": ").append(pair.getValue()).append(System.lineSeparator());
        }
        return text.toString();
    }
}
