package uk.co.mivotor.utils.memorymanager;

import java.io.IOException;
import java.util.OptionalInt;

/**
 * The heap size (-Xmx) the program is started with next time, kept where the launcher of the
 * platform reads it.
 */
public interface MemoryManager {

    /** The heap size set, in MB, if one is set. */
    OptionalInt getMaxMemoryMB() throws IOException;

    void setMaxMemoryMB(int megabytes) throws IOException;
}
