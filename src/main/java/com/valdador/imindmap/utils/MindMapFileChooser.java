package com.valdador.imindmap.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The program's file dialogs.
 */
public class MindMapFileChooser {

    private MindMapFileChooser() {
    }

    /**
     * Shows a save dialog opened on the default file.
     * @return The chosen file, or null when the dialog is cancelled.
     */
    public static File performSaveFileChooser(Component parent, String title, File defaultFile, FileFilter filter) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileFilter(filter);
        chooser.setSelectedFile(defaultFile);
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }
}
