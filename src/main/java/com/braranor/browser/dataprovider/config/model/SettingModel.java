/*
 * Carries three server switches, each false when the JSON leaves it out, so a missing setting
 * reads as off.
 */
package com.braranor.browser.dataprovider.config.model;

public class SettingModel extends BaseModel {
    private boolean video_sniffing;
    private boolean taboola_notification;
    private boolean operator_path_toggle;

    public boolean isVideo_sniffing() {
        return video_sniffing;
    }

    public boolean isTaboola_notification() {
        return taboola_notification;
    }

    public boolean isOperator_path_toggle() {
        return operator_path_toggle;
    }
}
