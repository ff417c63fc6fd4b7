/*
 * Builds a scrollable panel of icons read from a folder on disk, with one collapsible section per
 * subfolder and image files laid out four to a row. The constructor stores the folder and the
 * double-click action before building the panel, because createCategoriesPanel reads both fields.
 * Every icon item is also gathered into the inherited imageSelectorItems array in
 * category-then-file order, so the selection indexes used by SelectorList match what is shown.
 */
package com.valdador.imindmap.components;

import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.messages.Messages;
import com.valdador.imindmap.utils.DirectoryFileFilter;
import com.valdador.imindmap.utils.ImageFileFilter;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A list of icons grouped into collapsible categories.
 *
 *
 */
public class IconSelectorList extends SelectorList {

    /**
     * Root folder whose direct subfolders become the categories.
     */
    private final File iconsFolder;
    /**
     * Handed to every icon item, so a double-click on any icon runs this action.
     */
    private final Action doubleClickAction;


    /**
     * Construct and initialise an iconSelector list.
     * @param iconsFolderIn The folder containing all the icons.
     * @param doubleClickActionIn The action to take if an icon is double clicked.
     */
    public IconSelectorList(File iconsFolderIn, Action doubleClickActionIn){
        super();
        iconsFolder = iconsFolderIn;
        doubleClickAction = doubleClickActionIn;
        setLayout(new BorderLayout(5,5));
        JPanel categoriesPanel = createCategoriesPanel();
        add(categoriesPanel, BorderLayout.CENTER);
    }

    /**
     * No reaction is needed here, but each item calls this through setSelected, so the method must
     * exist.
     */
    @Override
    protected void selectionChanged() {
        // nothing to do for this one
    }

    /**
     * Looks up the item at getSelectedIndex, which counts across all categories together rather
     * than within one section.
     */
    public File getSeletedIconFile(){
        return(imageSelectorItems[getSelectedIndex()].getIconFile());
    }

    private JPanel createCategoriesPanel(){
        // Only subfolders are kept, and each one becomes a category.
        File[] iconCategories = iconsFolder.listFiles(new DirectoryFileFilter());
        JPanel[] categoryPanels = new JPanel[iconCategories.length];

        CollapsiblePanes collapsePanes = new CollapsiblePanes();

        List imageSelectorItemsList = new ArrayList();

        for(int i=0; i<iconCategories.length; i++){
            String categoryName = iconCategories[i].getName();

            File[] iconFiles = iconCategories[i].listFiles(new ImageFileFilter());
            if(iconFiles.length > 0){

                // Zero rows with four columns lets the grid grow downward, e.g. nine icons give
                // rows of four, four and one.
                categoryPanels[i] = new JPanel(new GridLayout(0, 4));
                categoryPanels[i].setOpaque(false);

                // Stays false when the listing holds no plain files; in that case no section is
                // added for this category.
                boolean iconsExist = false;

                for(int j=0; j<iconFiles.length; j++){
                    if(iconFiles[j].isFile()){

                        ImageSelectorItem iconItem = new ImageSelectorItem(iconFiles[j], this);
                        iconItem.setDoubleClickAction(doubleClickAction);
                        categoryPanels[i].add(iconItem);
                        imageSelectorItemsList.add(iconItem);

                        iconsExist = true;
                    }
                }

                if(iconsExist){
                    // The section title comes from a message key built from the folder name, e.g.
                    // a folder called Business gives IconLibrary.Business.
                    CollapsiblePane collapsePanel = new CollapsiblePane(Messages.getString("IconLibrary." + iconCategories[i] .getName()));
                    collapsePanel.setContentPane(categoryPanels[i]);
                    collapsePanel.setStyle(1);
                    collapsePanes.add( collapsePanel );

                    boolean categoryPermitted = false;

                    // The folder named Business has its own feature setting, and every other
                    // category uses the general icons setting.
                    if (categoryName.equals("Business")){
                        categoryPermitted = GeneralSettings.isBusinessIconsFeatureOn();
                    }else {
                        categoryPermitted = GeneralSettings.isGeneralIconsFeatureOn();
                    }

                    // A category that is not permitted is still shown, but disabled.
                    if (!categoryPermitted){
                        collapsePanel.setEnabled(false);
                    }
                }
            }
        }

        // Turns the collected items into the array that SelectorList selects over.
        imageSelectorItems = (ImageSelectorItem[])imageSelectorItemsList.toArray(new ImageSelectorItem[]{});

        // make all the panes expand as necessary
        collapsePanes.addExpansion();

        // The vertical scrollbar is always shown, and a horizontal one appears only when the
        // content is too wide.
        JScrollPane scrollPane = new JScrollPane(collapsePanes, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel categoriesPanel = new JPanel(new BorderLayout(5,5));
        categoriesPanel.add(scrollPane, BorderLayout.CENTER);

        return categoriesPanel;
    }

}
