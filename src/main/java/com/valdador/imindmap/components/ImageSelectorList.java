package com.valdador.imindmap.components;

import com.valdador.imindmap.imagelib.ImagesPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Action;
import javax.swing.JTextArea;

import org.tempuri.iMindMap.WSDL2.IndividualResult;

/**
 * A list of images from a search on the local machine
 * or from a service.
 * 
 */
public class ImageSelectorList extends SelectorList{

    private ImagesPanel parentPanel;
    private Action doubleClickAction;

    /**
     * Constructor for this class.
     * @param parentPanelIn The parent panel that
     * this list is contained within.
     * @param doubleClickActionIn The action to take if an image is double clicked.
     */
    public ImageSelectorList(ImagesPanel parentPanelIn, Action doubleClickActionIn){
        super();
        parentPanel = parentPanelIn;
        doubleClickAction = doubleClickActionIn;
    }

    /**
     * Replaces the visible contents with one wrapping message. imageSelectorItems is left as it
     * was, so selection queries still see the previous items.
     */
    public void setInfoText(String text){
        removeAll();
        setLayout(new BorderLayout(5,5));

        JTextArea infoText = new JTextArea(text);
        infoText.setEditable(false);
        infoText.setFocusable(false);
        infoText.setOpaque(false);
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);

        add(infoText, BorderLayout.NORTH);

        // Relayout and scrolling to the top-left only happen once the list sits in a window.
        if(getTopLevelAncestor() != null){
            getTopLevelAncestor().invalidate();
            getTopLevelAncestor().validate();
            scrollRectToVisible(new Rectangle(0,0,0,0));
        }
    }

    protected void selectionChanged() {
        parentPanel.setButtonsEnabled();
    }


    /**
     * Set the image results to be displayed in this list.
     * @param imageResults A collection of either:
     * File objects from a local search
     * or IndividualResult from a remote search.
     */
    public void setResults(Object[] imageResults){
        // imageResults must not be null. Old items are disposed so they drop their references.
        removeAll();

        if(imageSelectorItems != null){
            for(int i=0; i<imageSelectorItems.length; i++){
                imageSelectorItems[i].dispose();
                imageSelectorItems[i] = null;
            }
        }
        // One column with one row per result and 10-pixel gaps.
        setLayout(new GridLayout(imageResults.length, 1, 10, 10));

        imageSelectorItems = new ImageSelectorItem[imageResults.length];

        for(int i=0; i<imageResults.length; i++){
            if(imageResults[i] instanceof File){
                // Local paths are resolved under "imagelib". For example, "cats/a.png" becomes
                // "imagelib/cats/a.png" on a slash-separated system.
                File imageFile = new File("imagelib" + File.separator + (((File)imageResults[i]).getPath()) );
                imageSelectorItems[i] = new ImageSelectorItem(imageFile, this);
            }else if(imageResults[i] instanceof IndividualResult){
                imageSelectorItems[i] = new ImageSelectorItem((IndividualResult)imageResults[i], this);
            }
            // Each element must be a File or an IndividualResult; any other type leaves the slot
            // null here.
            imageSelectorItems[i].setDoubleClickAction(doubleClickAction);
            add(imageSelectorItems[i]);
        }

        if(getTopLevelAncestor() != null){
            getTopLevelAncestor().invalidate();
            getTopLevelAncestor().validate();
            scrollRectToVisible(new Rectangle(0,0,0,0));
        }
    }

    /**
     * Needs a selection. This returns null for remote results, and getSeletedItem returns null for
     * local ones.
     */
    public File getSelectedImageFile(){
        return(imageSelectorItems[getSelectedIndex()].getIconFile());
    }

    public IndividualResult getSeletedItem(){
        return(imageSelectorItems[getSelectedIndex()].getItem());
    }
}
