/*
 * Shows one image as a clickable label on a white panel, built either from an icon file on disk or
 * from a search result carrying a base64 thumbnail. A click clears the selection in the owning
 * SelectorList and then marks this item, which draws a highlight border. Each setSelected call
 * reports back through the list's selectionChanged. A double-click also fires the action given to
 * setDoubleClickAction, with this item as the event source.
 */
package com.valdador.imindmap.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pf.util.Base64Converter;
import org.tempuri.iMindMap.WSDL2.IndividualResult;

/**
 * An item in a list of icons or search results.
 * 
 */
public class ImageSelectorItem extends JPanel{

    private JLabel imageLabel;
    private boolean isSelected;
    /**
     * Set only by the search-result constructor, and null for file-based items.
     */
    private IndividualResult imageItem;
    private SelectorList parentList;
    private ImageIcon imageIcon;
    /**
     * Set only for file-based items, and null for search results.
     */
    private File imageFile;
    private Action doubleClickAction;

    /**
     * The default constructor.
     */
    public ImageSelectorItem(){
        // Shared setup that the other constructors run first for layout and background.
        super(new BorderLayout(10,10));
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    /**
     * Construct an item - used by the IconSelectorList.
     * @param iconFile The icon file.
     * @param parentListIn The iconSelectorList this item
     * is displayed in.
     */
    public ImageSelectorItem(File iconFile, SelectorList parentListIn){
        this();
        imageItem = null;
        parentList = parentListIn;
        imageFile = iconFile;
        // The icon is loaded straight from the file's path.
        imageIcon = new ImageIcon(imageFile.getPath());
        addLabel(imageFile.getName());
    }

    /**
     * Construct an item - used by the ImageSelectorList
     * when displaying search results.
     * @param imageItemIn The search result holding the
     * encoded thumbnail of the image.
     * @param parentListIn The ImageSelectorList this item
     * is displayed in.
     */
    public ImageSelectorItem(IndividualResult imageItemIn, ImageSelectorList parentListIn){
        this();
        imageItem = imageItemIn;
        parentList = parentListIn;
        imageFile = null;

        // the result is base64 encoded
        String encoded = imageItem.getEncodedThumbnail();

        // Without a thumbnail no icon or label is added, so the item stays empty and cannot be
        // clicked.
        if (encoded != null) {
            byte[] bytes = Base64Converter.decode(encoded);
            imageIcon = new ImageIcon(bytes);
            addLabel(imageItem.getImageName());
        }
    }

    public void setDoubleClickAction(Action doubleClickActionIn){
        doubleClickAction = doubleClickActionIn;
    }

    private void addLabel(String descriptionText){
        imageLabel = new JLabel(imageIcon);
        imageLabel.setOpaque(false);

        // A null description leaves the tooltip unset.
        if(descriptionText != null){
            imageLabel.setToolTipText(descriptionText);
        }
        imageLabel.addMouseListener(new ImageSelectorItemMouseAdapter());
        // The empty border is three pixels wide, the same as the selected line border, so the item
        // keeps its size when selection changes.
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        add(imageLabel, BorderLayout.CENTER);
    }

    class ImageSelectorItemMouseAdapter extends MouseAdapter{
        public void mouseClicked(MouseEvent e){
           // Clearing first leaves only this item selected after the click. The parent's
           // selectionChanged runs once per cleared item and again for this one.
           parentList.clearSelection();
           setSelected(true);
           // A double-click still runs the selection steps above, because they run on every click.
           if(e.getClickCount() == 2){
               if(doubleClickAction != null){
                    doubleClickAction.actionPerformed(new ActionEvent(ImageSelectorItem.this, ActionEvent.ACTION_FIRST, "Double-clicked image", e.getModifiers()));
               }
           }
        }
    }

    public IndividualResult getItem(){
        return(imageItem);
    }

    public File getIconFile(){
        return(imageFile);
    }

    public void setSelected(boolean selected){
        isSelected = selected;
        if(isSelected){
            setBorder(BorderFactory.createLineBorder(SystemColor.textHighlight, 3));
        }else{
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }
        // Runs for both true and false, so clearSelection triggers it once per item.
        parentList.selectionChanged();
    }

    public boolean isSelected(){
        return(isSelected);
    }

    /**
     * Drops references but leaves the label in the panel; ImageSelectorList calls this on old
     * items before replacing its results.
     */
    public void dispose(){
        imageLabel = null;
        imageItem = null;
        parentList = null;
    }

 }
