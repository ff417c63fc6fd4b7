/*
 * Stand-in for JIDE's CollapsiblePane (commercial, not served by a registry): a titled pane whose
 * content folds and unfolds when its title is clicked. Only the members this project calls.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CollapsiblePane extends JPanel {

    private final JButton titleButton;
    private Container contentPane = new JPanel();

    public CollapsiblePane(String title) {
        super(new BorderLayout());
        titleButton = new JButton(title);
        titleButton.setHorizontalAlignment(JButton.LEFT);
        titleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                contentPane.setVisible(!contentPane.isVisible());
                revalidate();
            }
        });
        add(titleButton, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public void setContentPane(Container contentPaneIn) {
        remove(contentPane);
        contentPane = contentPaneIn;
        contentPane.setVisible(isEnabled());
        add(contentPane, BorderLayout.CENTER);
    }

    /**
     * Stacked panes keep their own heights.
     */
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    /**
     * The look of the title bar; this stand-in has one look only.
     */
    public void setStyle(int style) {
    }

    /**
     * A disabled pane is folded and its title does not unfold it.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleButton.setEnabled(enabled);
        if (!enabled) {
            contentPane.setVisible(false);
        }
    }
}
