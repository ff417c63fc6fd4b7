package com.valdador.imindmap.imagelib;

import javax.swing.ImageIcon;

import org.tempuri.iMindMap.WSDL2.ImageSize;

/**
 * A fetched image: its size entry, the decoded image, its raw bytes, and optionally an associated
 * image (the still that goes with an animated one).
 */
public class ImageHolder {

    private final ImageSize imageSize;
    private final ImageIcon image;
    private final byte[] imageBytes;
    private ImageHolder associatedImageHolder;

    public ImageHolder(ImageSize imageSizeIn, ImageIcon imageIn, byte[] imageBytesIn) {
        imageSize = imageSizeIn;
        image = imageIn;
        imageBytes = imageBytesIn;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public ImageIcon getImage() {
        return image;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public boolean hasAssociatedImageHolder() {
        return associatedImageHolder != null;
    }

    public ImageHolder getAssociatedImageHolder() {
        return associatedImageHolder;
    }

    public void setAssociatedImageHolder(ImageHolder associatedImageHolderIn) {
        associatedImageHolder = associatedImageHolderIn;
    }
}
