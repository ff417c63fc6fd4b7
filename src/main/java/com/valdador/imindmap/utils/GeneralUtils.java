package com.valdador.imindmap.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shared helpers.
 */
public class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * Reports an error that the program carries on after.
     */
    public static void reportError(Throwable ex) {
        System.err.println("Error: " + ex);
        ex.printStackTrace();
    }

    /**
     * Copies a file, replacing the target.
     */
    public static void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
