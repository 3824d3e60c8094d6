/*
 * A Discord integration checkbox for the settings screen that adds itself to the frame's settings
 * components and uses the utility's custom images as its icons.
 */
package ru.obrolio.launcher.ui.transparent.settings.checkbox;

import java.awt.Color;

import javax.swing.JCheckBox;

import ru.obrolio.launcher.Frame;

public class DiscordIntegrationCheckbox extends JCheckBox {

    private final Frame frame;

    public DiscordIntegrationCheckbox(Frame frame) {
        this.frame = frame;

        this.frame.getSettingsComponents().add(this);
        this.setOpaque(false);
        this.setBorder(null);
        this.setFocusable(false);
        this.setFont(this.frame.getUtil().getFont("font", 20f, false));
        this.setForeground(Color.LIGHT_GRAY);
        this.setIcon(this.frame.getUtil().getNonActiveCheckBoxImage());
        this.setSelectedIcon(this.frame.getUtil().getActiveCheckBoxImage());
        this.setDisabledIcon(this.frame.getUtil().getNonActiveCheckBoxImage());

        // The configuration flag is read only once, here, and a false value keeps JCheckBox's
        // default unselected state.
        if(this.frame.getConfiguration().isDiscordIntegration()) {
            this.setSelected(true);
        }

        this.setBounds(18, 452, 250, 30);
        this.setText("Дискорд Интеграция");
    }
}
