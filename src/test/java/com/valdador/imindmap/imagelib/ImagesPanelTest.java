package com.valdador.imindmap.imagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;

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

    static List<JButton> buttons(Container container) {
        List<JButton> buttons = new ArrayList<JButton>();
        for (Component c : container.getComponents()) {
            if (c instanceof JButton) {
                buttons.add((JButton) c);
            }
            if (c instanceof Container) {
                buttons.addAll(buttons((Container) c));
            }
        }
        return buttons;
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
        for (JButton button : buttons(panel)) {
            if (button.getIcon() != null) {
                iconButtons++;
                assertFalse(button.isEnabled());
            }
        }
        assertEquals(4, iconButtons);
    }
}
