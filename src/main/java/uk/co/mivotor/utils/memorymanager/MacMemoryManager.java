package uk.co.mivotor.utils.memorymanager;

import java.io.File;
import java.util.List;

/**
 * macOS: the options file "jvm.options" in the program's folder of Application Support.
 */
public class MacMemoryManager extends JvmOptionsFileMemoryManager {

    public MacMemoryManager(String bundleId) {
        super(List.of(new File(new File(new File(System.getProperty("user.home"), "Library/Application Support"), bundleId), "jvm.options")));
    }
}
