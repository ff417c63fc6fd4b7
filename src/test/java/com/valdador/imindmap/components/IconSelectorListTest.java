/*
 * Checks that IconSelectorList builds one collapsible pane per icon category folder, keeps a
 * single selected item, and runs its action only on a double click. The test fills a temporary
 * folder by copying one PNG under several category names. It simulates clicks by calling the item
 * label's mouse listeners directly, and it finds components with ImagesPanelTest.find, whose walk
 * lists parents before children.
 */
package com.valdador.imindmap.components;

import static com.valdador.imindmap.imagelib.ImagesPanelTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

import com.jidesoft.pane.CollapsiblePane;

public class IconSelectorListTest {

    /**
     * Copies icons/Shapes/circle.png, read relative to the working directory, to
     * folder/category/name; mkdirs creates the category folder first, and Files.copy throws if the
     * target already exists.
     */
    static File icon(File folder, String category, String name) throws Exception {
        File icon = new File(folder, category + "/" + name);
        icon.getParentFile().mkdirs();
        Files.copy(new File("icons/Shapes/circle.png").toPath(), icon.toPath());
        return icon;
    }

    /**
     * Sends a MOUSE_CLICKED event with the given click count to each listener on the item's first
     * label, with no visible window or event queue involved.
     */
    static void click(ImageSelectorItem item, int clicks) {
        JLabel label = find(item, JLabel.class).get(0);
        for (MouseListener listener : label.getMouseListeners()) {
            listener.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, clicks, false));
        }
    }

    @Test
    public void panesPerCategoryWithOneSelectionAndTheDoubleClickAction() throws Exception {
        File folder = Files.createTempDirectory("icons").toFile();
        icon(folder, "Business", "chart.png");
        File up = icon(folder, "Arrows", "up.png");
        icon(folder, "Arrows", "down.png");
        // Empty holds only a subfolder and a text file, so the test expects no pane for it, which
        // leaves two panes.
        new File(folder, "Empty/inner").mkdirs();
        new File(folder, "Empty/notes.txt").createNewFile();

        final List<Object> doubleClicked = new ArrayList<Object>();
        IconSelectorList list = new IconSelectorList(folder, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doubleClicked.add(e.getSource());
            }
        });

        List<CollapsiblePane> panes = find(list, CollapsiblePane.class);
        assertEquals(2, panes.size());
        for (CollapsiblePane pane : panes) {
            String title = find(pane, JButton.class).get(0).getText();
            assertTrue(title, title.equals("Business") || title.equals("Arrows"));
            // The Business pane is expected disabled and the Arrows pane enabled.
            assertEquals(title, !title.equals("Business"), pane.isEnabled());
        }

        List<ImageSelectorItem> items = find(list, ImageSelectorItem.class);
        // Items inside the disabled Business pane still count: one chart plus two arrows make
        // three.
        assertEquals(3, items.size());
        ImageSelectorItem upItem = null;
        for (ImageSelectorItem item : items) {
            click(item, 1);
            if (item.getIconFile().equals(up)) {
                upItem = item;
            }
        }
        // Clicking up last must leave it the only selected item, so each single click replaces the
        // earlier selection without firing the action.
        click(upItem, 1);
        assertEquals(up, list.getSeletedIconFile());
        for (ImageSelectorItem item : items) {
            assertEquals(item == upItem, item.isSelected());
        }
        assertTrue(doubleClicked.isEmpty());

        // A click count of 2 keeps the selection and fires the action exactly once, with the
        // clicked item as the event source.
        click(upItem, 2);
        assertEquals(up, list.getSeletedIconFile());
        assertEquals(1, doubleClicked.size());
        assertSame(upItem, doubleClicked.get(0));
    }
}
