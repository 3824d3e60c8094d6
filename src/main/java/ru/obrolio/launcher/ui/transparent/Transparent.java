/*
 * An empty, see-through container without a layout manager; components placed in it keep their own
 * bounds within its 700 by 500 area.
 */
package ru.obrolio.launcher.ui.transparent;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * See-through panel that holds the launcher's components at their own bounds. Its preferred size
 * lets the frame's GridBagLayout centre it.
 */
public class Transparent extends JPanel {

    public Transparent() {
        this.setLayout(null);
        this.setOpaque(false);
        this.setPreferredSize(new Dimension(700, 500));
    }
}
