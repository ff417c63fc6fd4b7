/*
 * Keeps directories and the files whose names end in a GIF, PNG or JPEG extension, in any letter
 * case.
 */
package com.valdador.imindmap.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts image files by their extension, and directories.
 */
public class ImageFileFilter implements FileFilter {

    private static final String[] EXTENSIONS = { ".gif", ".png", ".jpg", ".jpeg" };

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Locale.ENGLISH keeps the fold fixed: under a Turkish default locale, "PIC.GIF" would
        // lowercase with a dotless i and miss ".gif".
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (name.endsWith(EXTENSIONS[i])) {
                return true;
            }
        }
        return false;
    }
}
