package com.valdador.imindmap.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files ending in one extension.
 */
public class FileNameExtensionFilter extends FileFilter {

    private final String description;
    private final String extension;

    /**
     * @param descriptionIn The text the chooser shows for this filter.
     * @param extensionIn The file name ending, with its dot, e.g. ".gif".
     */
    public FileNameExtensionFilter(String descriptionIn, String extensionIn) {
        description = descriptionIn;
        extension = extensionIn;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
