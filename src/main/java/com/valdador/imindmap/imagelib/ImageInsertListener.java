package com.valdador.imindmap.imagelib;

import java.io.File;

/**
 * Receives the images that the user inserts from an ImagesPanel.
 */
public interface ImageInsertListener {

    /**
     * An image fetched from the online library.
     * @return True if the insert went ahead.
     */
    public boolean imageInserted(ImageHolder imageHolder, boolean insertAsNote);

    /**
     * An image file from the local library.
     * @return True if the insert went ahead.
     */
    public boolean imageInserted(File imageFile, boolean insertAsNote);
}
