/*
 * Stand-in for JIDE's CollapsiblePanes (commercial, not served by a registry): stacks the panes
 * added to it from top to bottom.
 */
package com.jidesoft.pane;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel {

    public CollapsiblePanes() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Takes up the space below the panes, so that they keep their own heights.
     */
    public void addExpansion() {
        add(Box.createVerticalGlue());
    }
}
