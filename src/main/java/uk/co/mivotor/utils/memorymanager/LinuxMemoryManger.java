package uk.co.mivotor.utils.memorymanager;

import java.io.File;
import java.util.List;

/**
 * Linux: the options file "jvm.options" in the program's directory in the user's home.
 */
public class LinuxMemoryManger extends JvmOptionsFileMemoryManager {

    public LinuxMemoryManger(String userDirName) {
        super(List.of(new File(new File(System.getProperty("user.home"), userDirName), "jvm.options")));
    }
}
