/*
 * Lets the user choose the maximum memory in MB on a spinner running from 1024 up to physical
 * memory in steps of 256. On OK the choice is passed to MemoryManager.setMaxMemoryMB, but only
 * when it differs from the starting value, and it takes effect after a restart. The starting value
 * is the saved setting, or the running JVM's maximum heap when none is saved or it cannot be read.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.OptionalInt;

import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.memorymanager.MemoryManager;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * Sets the memory the program may use from its next start (the maximum heap), between 1 GB and
 * the machine's physical memory.
 */
public final class MemoryConfigUI {

    private static final Logger LOGGER = LogManager.getLogger(MemoryConfigUI.class);
    /**
     * Both the spinner's lowest value and the lowest upper bound it can have.
     */
    static final int MIN_MB = 1024;
    /**
     * The amount the spinner's arrows change the value by.
     */
    static final int STEP_MB = 256;

    private MemoryConfigUI() {
    }

    public static void show(Window owner, String appName, MemoryManager memoryManager) {
        int physicalMb = physicalMemoryMb();
        int current = currentSettingMb(memoryManager);
        // On a machine reporting 768 MB of physical memory the upper bound becomes 1024, so the
        // range is never inverted.
        int max = Math.max(MIN_MB, physicalMb);
        // The starting value is clamped into range: with 4096 MB physical memory a current value
        // of 8192 starts at 4096, and a value of 512 starts at 1024.
        Spinner<Integer> spinner = new Spinner<>(MIN_MB, max, clamp(current, MIN_MB, max), STEP_MB);
        SpinnerUtils.makeIntegerEditable(spinner);
        spinner.setId("memory_allocation_spinner");

        GridPane form = ComponentFactory.createGridPane(ComponentFactory.rightAlignConstraints(),
                ComponentFactory.fillWidthConstraints());
        form.setPadding(new Insets(10));
        form.addRow(0, new Label("Memory allocation (MB)"), spinner);
        form.addRow(1, new Label("Physical memory"), new Label(physicalMb + " MB"));
        Label note = new Label(appName + " must be restarted for a change to take effect.");
        note.setWrapText(true);
        form.add(note, 0, 2, 2, 1);

        Alert alert = Dialog.create(owner, "Memory Allocation", form, ButtonType.OK, ButtonType.CANCEL);
        // Only OK continues; Cancel and the close box change nothing.
        alert.showAndWait().filter(ButtonType.OK::equals).ifPresent(button -> {
            int chosen = spinner.getValue();
            // The value is compared with the unclamped current value, so with a current value of
            // 512 shown as 1024, pressing OK still saves 1024.
            if (chosen == current) {
                return;
            }
            try {
                memoryManager.setMaxMemoryMB(chosen);
                InfoDialog.showAndWait(owner, "Memory Allocation",
                        "Memory allocation set to " + chosen + " MB. Please restart " + appName + ".");
            } catch (IOException e) {
                LOGGER.warn("Unable to set the memory allocation", e);
                // The user sees the exception message, and the dialog does not retry.
                ErrorDialog.showAndWait(owner, "Memory Allocation", "Unable to set the memory allocation: " + e.getMessage());
            }
        });
    }

    private static int currentSettingMb(MemoryManager memoryManager) {
        try {
            // The result is empty when no setting has been saved.
            OptionalInt set = memoryManager.getMaxMemoryMB();
            if (set.isPresent()) {
                return set.getAsInt();
            }
        } catch (IOException e) {
            LOGGER.warn("Unable to read the memory allocation", e);
        }
        // maxMemory is in bytes, so 4294967296 becomes 4096 MB.
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    static int physicalMemoryMb() {
        // Only the com.sun.management bean reports total physical memory. Otherwise the heap
        // maximum serves as the upper bound.
        if (ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean os) {
            // For example, 17179869184 bytes becomes 16384 MB.
            return (int) (os.getTotalMemorySize() / (1024 * 1024));
        }
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    static int clamp(int value, int min, int max) {
        // For example, clamp(5000, 1024, 4096) returns 4096, and clamp(100, 1024, 4096) returns
        // 1024.
        return Math.max(min, Math.min(max, value));
    }
}
