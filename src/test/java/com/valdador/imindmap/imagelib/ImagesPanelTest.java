/*
 * Exercises ImagesPanel through its Swing controls: local and online searches, paging, search
 * choices that survive a restart, inserting under the evaluation limit, and downloading.
 * newInstallation deletes the settings file and reloads GeneralSettings, and useStandIn routes
 * HTTP through a local server that serves files from stubs/images. Each test walks the component
 * tree with find to reach a control, sets it and clicks it, then joins the panel's private search
 * thread through reflection. Output from inserts is captured with ServiceCallsTest.printed, while
 * the other test classes reuse find and useStandIn from here.
 */
package com.valdador.imindmap.imagelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.valdador.imindmap.classlibrary.GeneralSettings;
import com.valdador.imindmap.components.ImageSelectorItem;
import com.valdador.imindmap.components.ImageSelectorList;
import com.zalbevio.imagelibrary.searcher.LocalSearcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.tempuri.iMindMap.WSDL2.ImageSize;
import org.tempuri.iMindMap.standin.ServicesStandIn;

public class ImagesPanelTest {

    /**
     * Answers false to both overloads, reporting each insert as not gone ahead.
     */
    static final ImageInsertListener DECLINING_LISTENER = new ImageInsertListener() {
        public boolean imageInserted(ImageHolder imageHolder, boolean insertAsNote) {
            return false;
        }

        public boolean imageInserted(File imageFile, boolean insertAsNote) {
            return false;
        }
    };

    /**
     * Zero until the server starts, then the port it took; being static, it lets every test class
     * in the JVM share one server.
     */
    private static int standInPort;

    /** Starts the services stand-in once and points the program's calls at it, as the README does. */
    static synchronized void useStandIn() throws IOException {
        if (standInPort == 0) {
            // Port 0 lets the system choose a free port, which is then read back from the server's
            // bound address.
            standInPort = ServicesStandIn.start(0, new File("stubs/images")).getAddress().getPort();
            // The standard http.proxyHost and http.proxyPort properties send the JVM's HTTP URL
            // connections through the local server on that port.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(standInPort));
        }
    }

    /** Each run starts from a new installation's settings, apart from the user's. */
    @BeforeClass
    public static void newInstallation() throws Exception {
        // Deleting the file before the reload leaves only the coded defaults: 3D stills on, the
        // other filters and online search off, and zero images used.
        new File(System.getProperty("user.home"), ".imagelib.properties").delete();
        restart();
        // After its first call useStandIn does nothing, so a test that calls newInstallation again
        // only resets the settings.
        useStandIn();
    }

    /**
     * Collects the text of each JLabel and button below the container, parents before children;
     * every Swing component is a Container, so the walk reaches them all.
     */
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

    /**
     * Walks in pre-order, so a component comes before its descendants and siblings keep their
     * layout order. Tests index into the result, e.g. they take JTextField 1 as the page number
     * field, so a change in nesting or order breaks them.
     */
    public static <T extends Component> List<T> find(Container container, Class<T> type) {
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

    /**
     * Returns the first button, check box or toggle in walk order whose text matches exactly, and
     * fails the test when there is none.
     */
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

    /**
     * Reads the private searchThread field and joins the thread for up to 30 seconds; the click
     * must have started a thread, and after the timeout the test goes on whether or not the thread
     * has ended.
     */
    static void awaitSearch(ImagesPanel panel) throws Exception {
        Field thread = ImagesPanel.class.getDeclaredField("searchThread");
        thread.setAccessible(true);
        ((Thread) thread.get(panel)).join(30000);
    }

    /** The names of the listed images, or the message the list shows instead. */
    static List<String> listed(ImagesPanel panel) {
        // Messages shown in JTextAreas come first, then each item's tooltip; each item's icon must
        // have a positive width, so a thumbnail that did not load fails the check.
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
        // Messages.getString returns a missing key as !key!, so a text starting with "!" means a
        // key without a text; null texts are allowed.
        for (String text : texts) {
            assertFalse(text, text != null && text.startsWith("!"));
        }
        // pageButtons treats the icon buttons as the page buttons; the test expects four of them,
        // all disabled before any search.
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
        // Offline searches use the local index. "red car" must match only red_car.png while "red"
        // alone matches two names, so every word has to match.
        search(panel, false, "red car");
        assertEquals(listOf("red_car.png"), listed(panel));
        search(panel, false, "purple");
        assertEquals(listOf("No images were found. Please try other words."), listed(panel));
        search(panel, false, "red");
        assertEquals(2, listed(panel).size());
        // Whitespace alone finds nothing, and " red  car" with extra spaces gives the same result
        // as "red car".
        search(panel, false, " ");
        assertEquals(listOf("No images were found. Please try other words."), listed(panel));
        search(panel, false, " red  car");
        assertEquals(listOf("red_car.png"), listed(panel));
        // A LocalSearcher over a folder with no index returns null rather than an empty result.
        assertNull(new LocalSearcher(new File("imagelib/indices/missing")).search("red"));
    }

    @Test
    public void russianLocaleFallsBackToTheEnglishIndexAndFoldsCase() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            // With a Russian default locale the panel is expected to search the English index and
            // fold case, so "Red Cat" finds red_cat.png; the finally block restores the locale for
            // later tests.
            Locale.setDefault(new Locale("ru"));
            ImagesPanel panel = new ImagesPanel(DECLINING_LISTENER, "8", true);
            search(panel, false, "Red Cat");
            assertEquals(listOf("red_cat.png"), listed(panel));
        } finally {
            Locale.setDefault(locale);
        }
        // Back in the original locale, the same mixed-case words are expected to find nothing.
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
        // restart clears the settings in memory and rereads the saved file, so the new panel can
        // show the choices only if they were written to disk.
        restart();
        ImagesPanel next = new ImagesPanel(DECLINING_LISTENER, "8", true);
        assertTrue(button(next, "Search online").isSelected());
        assertTrue(button(next, "Clipart").isSelected());
        ((JCheckBox) button(next, "Search online")).setSelected(false);
        // With online search turned off, the test expects 3D stills checked and Clipart disabled.
        assertTrue(button(next, "3D stills").isSelected());
        assertFalse(button(next, "Clipart").isEnabled());
    }

    /** Forgets the settings in memory and loads the saved ones, as a new start does. */
    static void restart() throws Exception {
        // GeneralSettings keeps its Properties in a private static field. Clearing it and calling
        // the constructor rereads the file, and each setter saves at once, so the file holds every
        // change made so far.
        Field settings = GeneralSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((java.util.Properties) settings.get(null)).clear();
        new GeneralSettings();
    }

    /**
     * Returns the JButtons that carry an icon, in walk order; tests address them by index.
     */
    static List<JButton> pageButtons(ImagesPanel panel) {
        List<JButton> pageButtons = new ArrayList<JButton>();
        for (JButton button : find(panel, JButton.class)) {
            if (button.getIcon() != null) {
                pageButtons.add(button);
            }
        }
        return pageButtons;
    }

    /** The current page and the page count. */
    static List<String> pages(ImagesPanel panel) {
        // Takes the second JTextField's text as the current page and the label after "of" as the
        // page count, so it relies on find's pre-order order.
        List<JLabel> labels = find(panel, JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            if ("of".equals(labels.get(i).getText())) {
                return listOf(find(panel, JTextField.class).get(1).getText(), labels.get(i + 1).getText());
            }
        }
        throw new AssertionError("no page count");
    }

    /**
     * Starts a panel with online search and the one named filter checked.
     */
    static ImagesPanel onlinePanel(ImageInsertListener listener, String filter) {
        ImagesPanel panel = new ImagesPanel(listener, "8", true);
        ((JCheckBox) button(panel, "Search online")).setSelected(true);
        button(panel, filter).setSelected(true);
        return panel;
    }

    @Test
    public void onlineSearchListsThumbnailsAndPageCount() throws Exception {
        ImagesPanel panel = onlinePanel(DECLINING_LISTENER, "Clipart");
        // At five per page the six ball images give page 1 with five and page 2 with one, so the
        // count reads 2, and on page 1 button 2 is enabled while button 0 is not.
        find(panel, JComboBox.class).get(0).setSelectedItem(Integer.valueOf(5));
        search(panel, true, "ball");
        assertEquals(listOf("blue_ball", "green_ball", "orange_ball", "purple_ball", "red_ball"), listed(panel));
        assertEquals(listOf("1", "2"), pages(panel));
        assertTrue(pageButtons(panel).get(2).isEnabled());
        assertFalse(pageButtons(panel).get(0).isEnabled());
    }

    @Test
    public void pageButtonsAndPageNumberFetchTheAskedPage() throws Exception {
        ImagesPanel panel = onlinePanel(DECLINING_LISTENER, "Clipart");
        find(panel, JComboBox.class).get(0).setSelectedItem(Integer.valueOf(5));
        search(panel, true, "ball");
        // Button 3, pressed on page 1 of 2, must fetch page 2, which holds only yellow_ball.
        pageButtons(panel).get(3).doClick();
        awaitSearch(panel);
        assertEquals(listOf("yellow_ball"), listed(panel));
        assertEquals(listOf("2", "2"), pages(panel));
        JTextField pageNumber = find(panel, JTextField.class).get(1);
        pageNumber.setText("1");
        // A newline typed to the field's key listeners requests the page written in it, here going
        // back to page 1.
        for (KeyListener typed : pageNumber.getKeyListeners()) {
            typed.keyTyped(new KeyEvent(pageNumber, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        }
        awaitSearch(panel);
        assertEquals("blue_ball", listed(panel).get(0));
        assertEquals(listOf("1", "2"), pages(panel));
    }

    @Test
    public void insertingAnAnimatedImageAttachesTheClosestStillUntilTheEvaluationLimit() throws Exception {
        // In an ImageLibTest window, Insert is expected to print the fetched path and, after "--
        // (", the attached still, and to show exactly one ImageLibTestInsertDialog.
        ImageLibTest window = new ImageLibTest();
        ImagesPanel panel = find(window.getContentPane(), ImagesPanel.class).get(0);
        ((JCheckBox) button(panel, "Search online")).setSelected(true);
        button(panel, "Animated").setSelected(true);
        search(panel, true, "star");
        find(panel, ImageSelectorList.class).get(0).setSelectedIndex(0);
        assertEquals("other\\animated\\large\\spinning_star.gif\n-- (other\\still\\medium\\spinning_star.png)\n",
                ServiceCallsTest.printed(false, button(panel, "Insert")::doClick));
        int dialogs = 0;
        for (Window shown : Window.getWindows()) {
            if (shown instanceof ImageLibTestInsertDialog && shown.isShowing()) {
                List<JLabel> images = find(shown, JLabel.class);
                assertEquals(64, images.get(0).getIcon().getIconWidth());
                assertEquals(48, images.get(1).getIcon().getIconWidth());
                shown.dispose();
                dialogs++;
            }
        }
        assertEquals(1, dialogs);

        // Raises the saved count to 51, one past the limit of 50 in the message, from whatever
        // earlier tests left; e.g. from a count of 1 it takes 50 increments.
        while (GeneralSettings.getImageLibraryImagesUsed() <= 50) {
            GeneralSettings.incrementImageLibraryImagesUsed();
        }
        // Past the limit, Insert as note must print nothing, and the list shows the evaluation
        // message instead of results.
        assertEquals("", ServiceCallsTest.printed(false, button(panel, "Insert as note")::doClick));
        assertEquals(listOf("This evaluation copy can use only 50 images. Please buy a licence to use more."), listed(panel));
        window.dispose();
    }

    @Test
    public void downloadWritesTheFetchedImageAndRemembersTheFolder() throws Exception {
        ImagesPanel panel = onlinePanel(DECLINING_LISTENER, "Photo objects");
        search(panel, true, "blue car");
        find(panel, ImageSelectorList.class).get(0).setSelectedIndex(0);
        File folder = Files.createTempDirectory("downloads").toFile();
        // Started before the click because showSaveDialog blocks the clicking thread until the
        // helper approves a file.
        List<String> offered = answerSaveDialog(new File(folder, "mine"));
        button(panel, "Download").doClick();
        // The dialog is expected to offer the name with ".gif" and to add ".gif" to the chosen
        // "mine"; the written bytes must equal the served stub file.
        assertEquals(listOf("blue_car.gif"), offered);
        assertArrayEquals(Files.readAllBytes(new File("stubs/images/photo/still/large/blue_car.png").toPath()),
                Files.readAllBytes(new File(folder, "mine.gif").toPath()));
        // The chosen file's folder is expected to be saved as the next download location.
        assertEquals(folder.getAbsolutePath(), GeneralSettings.getImageCurrentFileLocation());
    }

    @Test
    public void aFailedFetchInsertsAndWritesNothing() throws Exception {
        // Resets the count to 0, since the animated insert test may already have raised it past 50
        // and JUnit does not fix test order.
        newInstallation();
        ImageLibTest window = new ImageLibTest();
        ImagesPanel panel = find(window.getContentPane(), ImagesPanel.class).get(0);
        ((JCheckBox) button(panel, "Search online")).setSelected(true);
        button(panel, "Animated").setSelected(true);
        search(panel, true, "star");
        ImageSelectorList list = find(panel, ImageSelectorList.class).get(0);
        list.setSelectedIndex(0);
        // The service holds no image under this path, so it returns none.
        for (ImageSize size : list.getSeletedItem().getAvailableSizes()) {
            // Points each size of the selected result at a path the service has no image for, so
            // every fetch fails.
            size.setFilePath("other\\animated\\large\\gone.gif");
        }
        assertEquals("", ServiceCallsTest.printed(false, button(panel, "Insert")::doClick));
        File folder = Files.createTempDirectory("downloads").toFile();
        answerSaveDialog(new File(folder, "gone"));
        button(panel, "Download").doClick();
        assertFalse(new File(folder, "gone.gif").exists());
        // Neither the failed insert nor the failed download may count toward the evaluation limit.
        assertEquals(0, GeneralSettings.getImageLibraryImagesUsed());
        window.dispose();
    }

    /** Waits for the save dialog, notes the file it offers, and chooses the given one. */
    static List<String> answerSaveDialog(final File chosen) {
        // Filled on the event thread once the dialog appears, so it should be read only after the
        // blocking click has returned.
        final List<String> offered = new ArrayList<String>();
        new Thread() {
            public void run() {
                // Polls every 100 ms for up to 200 tries, about 20 seconds, for a showing window
                // that holds a JFileChooser.
                for (int tries = 0; tries < 200 && offered.isEmpty(); tries++) {
                    for (Window shown : Window.getWindows()) {
                        final List<JFileChooser> choosers = find(shown, JFileChooser.class);
                        if (shown.isShowing() && !choosers.isEmpty()) {
                            // Changes the chooser on the event dispatch thread, as Swing requires;
                            // approveSelection closes the dialog and lets the click return.
                            SwingUtilities.invokeLater(() -> {
                                offered.add(choosers.get(0).getSelectedFile().getName());
                                choosers.get(0).setSelectedFile(chosen);
                                choosers.get(0).approveSelection();
                            });
                            // Stops after the first chooser it finds, so any later dialog goes
                            // unanswered.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        return offered;
    }

    static List<String> listOf(String... items) {
        // Arrays.asList gives a fixed-size list that equals any List holding the same items in the
        // same order, which is what the assertions compare.
        return java.util.Arrays.asList(items);
    }
}
