package com.valdador.imindmap.imagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.components.ImageSelectorItem;
import com.valdador.imindmap.components.ImageSelectorList;

import org.junit.Test;

public class ImagesPanelTest {

    static final ImageInsertListener DECLINING_LISTENER = new ImageInsertListener() {
        public boolean imageInserted(ImageHolder imageHolder, boolean insertAsNote) {
            return false;
        }

        public boolean imageInserted(File imageFile, boolean insertAsNote) {
            return false;
        }
    };

    static List<String> texts(Container container) {
        List<String> texts = new ArrayList<String>();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof AbstractButton) {
                texts.add(((AbstractButton) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(texts((Container) c));
            }
        }
        return texts;
    }

    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    static AbstractButton button(Container container, String text) {
        for (AbstractButton button : find(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Types the words, clicks Search and waits for the search thread. */
    static void search(ImagesPanel panel, boolean online, String words) throws Exception {
        ((JCheckBox) button(panel, "Search online")).setSelected(online);
        find(panel, JTextField.class).get(0).setText(words);
        button(panel, "Search").doClick();
        awaitSearch(panel);
    }

    static void awaitSearch(ImagesPanel panel) throws Exception {
        Field thread = ImagesPanel.class.getDeclaredField("searchThread");
        thread.setAccessible(true);
        ((Thread) thread.get(panel)).join(30000);
    }

    /** The names of the listed images, or the message the list shows instead. */
    static List<String> listed(ImagesPanel panel) {
        ImageSelectorList list = find(panel, ImageSelectorList.class).get(0);
        List<String> listed = new ArrayList<String>();
        for (JTextArea message : find(list, JTextArea.class)) {
            listed.add(message.getText());
        }
        for (ImageSelectorItem item : find(list, ImageSelectorItem.class)) {
            JLabel label = find(item, JLabel.class).get(0);
            assertTrue(label.getIcon().getIconWidth() > 0);
            listed.add(label.getToolTipText());
        }
        return listed;
    }

    @Test
    public void panelBuildsWithItsLabelsAndPageIcons() {
        ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
        List<String> texts = texts(panel);
        for (String expected : new String[] { "Search for:", "Show me ", "Clipart", "Photo objects", "Animated",
                "3D stills", "Search online", "Search", "Page", "of", "Insert", "Insert as note", "Download" }) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        for (String text : texts) {
            assertFalse(text, text != null && text.startsWith("!"));
        }
        int iconButtons = 0;
        for (JButton button : find(panel, JButton.class)) {
            if (button.getIcon() != null) {
                iconButtons++;
                assertFalse(button.isEnabled());
            }
        }
        assertEquals(4, iconButtons);
    }

    @Test
    public void localSearchNeedsEveryWord() throws Exception {
        ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
        search(panel, false, "red car");
        assertEquals(listOf("red_car.png"), listed(panel));
        search(panel, false, "purple");
        assertEquals(listOf("No images were found. Please try other words."), listed(panel));
        search(panel, false, "red");
        assertEquals(2, listed(panel).size());
        search(panel, false, " ");
        assertEquals(listOf("No images were found. Please try other words."), listed(panel));
    }

    @Test
    public void russianLocaleFallsBackToTheEnglishIndexAndFoldsCase() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru"));
            ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
            search(panel, false, "Red Cat");
            assertEquals(listOf("red_cat.png"), listed(panel));
        } finally {
            Locale.setDefault(locale);
        }
        ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
        search(panel, false, "Red Cat");
        assertEquals(listOf("No images were found. Please try other words."), listed(panel));
    }

    @Test
    public void searchChoicesComeBackInANewPanel() throws Exception {
        ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
        ((JCheckBox) button(panel, "Search online")).setSelected(true);
        button(panel, "Clipart").setSelected(true);
        search(panel, true, "cat");
        restart();
        ImagesPanel next = new ImagesPanel(DECLINING_LISTENER, "8", true);
        assertTrue(button(next, "Search online").isSelected());
        assertTrue(button(next, "Clipart").isSelected());
        ((JCheckBox) button(next, "Search online")).setSelected(false);
        assertTrue(button(next, "3D stills").isSelected());
        assertFalse(button(next, "Clipart").isEnabled());
    }

    /** Forgets the settings in memory and loads the saved ones, as a new start does. */
    static void restart() throws Exception {
        Field settings = GeneralSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((java.util.Properties) settings.get(null)).clear();
        new GeneralSettings();
    }

    static List<String> listOf(String... items) {
        return java.util.Arrays.asList(items);
    }
}
