package com.valdador.imindmap.components;

import java.io.File;

/**
 * Interface for classes that want to know about
 * when an icon has been selected from a list
 * of available icons and want to do something
 * with the inserted icon.
 * 
 */
public interface IconInsertListener {
    /**
     * Methods that will be called when the 
     * user has selected an icon from the
     * list of available icons. In return,
     * the receiver must return true if the 
     * insert could go ahead or false if the 
     * insert should not go ahead.
     * @param iconFile The image file selected
     * @return True if the icon insert is allowed, and false otherwise.
     */
    public boolean iconInserted(File iconFile);
}
