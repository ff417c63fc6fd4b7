/*
 * Keeps only directories, so a listFiles call with it returns just the subfolders.
 */
package com.valdador.imindmap.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class DirectoryFileFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory();
    }
}
