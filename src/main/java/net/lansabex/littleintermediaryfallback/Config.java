/*
 * Holds the package prefixes to remap; init must run before isEnabled or getTargetPackages, which
 * read the list it builds.
 */
package net.lansabex.littleintermediaryfallback;

import java.util.Arrays;
import java.util.List;

public class Config {
    private static List<String> targetPackages;

    public static void init() {
        // Dots become slashes and empty entries are dropped, so "a.b,,c" gives [a/b, c].
        targetPackages = Arrays.stream(System.getProperty("littleintermediaryfallback.targetPackages", "").replace('.', '/').split(","))
                .filter(name -> !name.isEmpty()).toList();
    }

    public static boolean isEnabled() {
        return !targetPackages.isEmpty();
    }

    public static List<String> getTargetPackages() {
        return targetPackages;
    }
}
