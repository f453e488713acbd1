package uk.co.mivotor.utils.memorymanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Windows: the launchers' ".ini" option files, kept in the program's directory in the user's
 * home.
 */
public class WindowsMemoryManager extends JvmOptionsFileMemoryManager {

    public WindowsMemoryManager(List<String> iniFileNames, String userDirName) {
        super(files(iniFileNames, userDirName));
    }

    private static List<File> files(List<String> iniFileNames, String userDirName) {
        File dir = new File(System.getProperty("user.home"), userDirName);
        List<File> files = new ArrayList<>();
        for (String name : iniFileNames) {
            files.add(new File(dir, name));
        }
        return files;
    }
}
