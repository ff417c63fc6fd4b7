package com.valdador.imindmap.components;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Base class for icon and image lists.
 * 
 */
public abstract class SelectorList extends JPanel{

    /**
     * Filled by subclasses and null until then. clearSelection and setSelectedIndex need it set,
     * but getSelectedIndex copes with null.
     */
    protected ImageSelectorItem imageSelectorItems[];

    protected abstract void selectionChanged();

    /**
     * Construct a SelectorList.
     */
    public SelectorList(){
        super();
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    public void clearSelection(){
        for(int i=0; i<imageSelectorItems.length; i++){
            imageSelectorItems[i].setSelected(false);
        }
    }

    /**
     * @return The index of the selected icon or -1 if no icon is selected.
     */
    public int getSelectedIndex(){
        // Stops at the first selected item found.
        int toReturn = -1;
        int count = 0;
        while((toReturn == -1) && (imageSelectorItems != null) && (count < imageSelectorItems.length)){
            if(imageSelectorItems[count].isSelected()){
                toReturn = count;
            }else{
                count++;
            }
        }
        return(toReturn);
    }

    /**
     * Set the selected index.
     * @param indexToSelect The index of the item to select.
     */
    public void setSelectedIndex(int indexToSelect){
        // Out-of-range indexes are ignored and the current selection is kept.
        if( (indexToSelect > -1) && (indexToSelect < imageSelectorItems.length) ){
            clearSelection();
            imageSelectorItems[indexToSelect].setSelected(true);
        }
    }
}
