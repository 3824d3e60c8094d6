package ru.obrolio.launcher.ui.transparent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A `JLabel` whose setters each return `this`, so one chained expression can style a label, place
 * it and register it in a component list. `paint` turns on antialiasing before the normal label
 * painting.
 */
public class LabelBuilder extends JLabel {

    /**
     * Adds this same instance, so later calls in the chain still change the label held in the
     * list.
     */
    public LabelBuilder addToComponentList(ArrayList<JComponent> list) {
        list.add(this);
        return this;
    }

    public LabelBuilder opaque(boolean bool) {
        super.setOpaque(bool);
        return this;
    }

    public LabelBuilder withFont(Font font) {
        super.setFont(font);
        return this;
    }

    public LabelBuilder withForeground(Color color) {
        super.setForeground(color);
        return this;
    }

    public LabelBuilder withText(String text) {
        super.setText(text);
        return this;
    }

    public LabelBuilder bounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        return this;
    }

    public LabelBuilder visible(boolean bool) {
        super.setVisible(bool);
        return this;
    }

    /**
     * Uses one constant for both text position and alignment. For example, `SwingConstants.CENTER`
     * centres the text against the icon and also within the label's bounds.
     */
    public LabelBuilder horizTextPos(int position) {
        super.setHorizontalTextPosition(position);
        super.setHorizontalAlignment(position);
        return this;
    }

    @Override
    public void paint(Graphics g) {
        // The hint is set on the shared `Graphics` before `super.paint`, so it also applies to the
        // border and children painted there.
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g);
    }
}
