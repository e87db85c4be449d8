/*
 * Holds integer-resource identifiers; code passes one to a resource lookup to get the configured
 * number, which differs from this value.
 */
package com.valrivio.photoapp;

final class integer {
    public static final int abc_config_activityDefaultDur = 2131689476;
    public static final int abc_config_activityShortDur = 2131689477;
    public static final int cancel_button_image_alpha = 2131689478;
    public static final int status_bar_notification_info_maxnum = 2131689481;
}
