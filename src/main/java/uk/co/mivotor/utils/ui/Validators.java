package uk.co.mivotor.utils.ui;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Rules for text the user types, each giving valid or invalid with the reason to show.
 */
public final class Validators {

    /** A rule over a text value. */
    @FunctionalInterface
    public interface Validator {
        BooleanWithReason validate(String value);
    }

    private Validators() {
    }

    public static Validator required() {
        return value -> value == null || value.trim().isEmpty()
                ? BooleanWithReason.createFalse("A value is required")
                : BooleanWithReason.createTrue();
    }

    /**
     * An empty value is accepted; otherwise the path is taken as typed, blanks included, as the task's command line
     * writes it. Where a file is needed, combine with {@link #required()}.
     */
    public static Validator fileExists() {
        return value -> value == null || value.isEmpty() || new File(value).isFile()
                ? BooleanWithReason.createTrue()
                : BooleanWithReason.createFalse("File does not exist");
    }

    public static Validator directoryExistsAndIsWritable() {
        return value -> {
            if (value == null || !new File(value).isDirectory()) {
                return BooleanWithReason.createFalse("Folder does not exist");
            }
            if (!Files.isWritable(new File(value).toPath())) {
                return BooleanWithReason.createFalse("Folder is not writable");
            }
            return BooleanWithReason.createTrue();
        };
    }

    public static Validator stringEquals(String expected) {
        return value -> expected != null && expected.equals(value)
                ? BooleanWithReason.createTrue()
                : BooleanWithReason.createFalse("Value must be " + expected);
    }

    public static Validator stringNotIn(List<String> taken) {
        List<String> copy = new ArrayList<>(taken);
        return value -> copy.contains(value)
                ? BooleanWithReason.createFalse("\"" + value + "\" is already used")
                : BooleanWithReason.createTrue();
    }

    public static Validator stringNotContain(List<Character> forbidden) {
        List<Character> copy = new ArrayList<>(forbidden);
        return value -> {
            if (value != null) {
                for (char c : value.toCharArray()) {
                    if (copy.contains(c)) {
                        return BooleanWithReason.createFalse("Value must not contain '" + c + "'");
                    }
                }
            }
            return BooleanWithReason.createTrue();
        };
    }

    /** Valid when every rule holds; the reason is the first failing rule's. */
    public static Validator combineAnd(Validator... validators) {
        List<Validator> all = Arrays.asList(validators);
        return value -> {
            for (Validator validator : all) {
                BooleanWithReason result = validator.validate(value);
                if (result.isFalse()) {
                    return result;
                }
            }
            return BooleanWithReason.createTrue();
        };
    }

    /** Valid when any rule holds; otherwise the last rule's reason. */
    public static Validator combineOr(Validator... validators) {
        List<Validator> all = Arrays.asList(validators);
        return value -> {
            BooleanWithReason last = BooleanWithReason.createFalse("No rule given");
            for (Validator validator : all) {
                last = validator.validate(value);
                if (last.isTrue()) {
                    return last;
                }
            }
            return last;
        };
    }
}
