/*
 * Holds constant lookup tables that translate between numbers the TV reports and the string
 * resources shown in selectors. Column 0 is the device value and column 1 the label, and a few
 * tables carry a third column that callers read by index. Row order is the order the selector
 * shows, so the chosen index and the device value are different numbers wherever they do not
 * coincide, as in system_sleep. For example, the 15-minute sleep row holds 15, its label and 15 *
 * 60 * 1000 = 900000 ms. The largest, 240 minutes, is 14400000 ms, well within int range.
 */
package com.selnelor.quicksetting.interfaces;

import com.selnelor.quicksetting.R;

/**
 * Option maps of the selectors: each row is {device value, R.string label[, extra]}.
 * Util.getIndexFromArray turns a device value into its row (row 0 when none matches) and
 * Util.createArrayOfParameters lists the labels.
 */
public class InterfaceValueMaps {

    /**
     * Shared by every off/on row, including the demo rows and AudioLogic's switch rows. Its values
     * 0 and 1 match the boolean-to-int conversions in their getValue.
     */
    public static final int[][] on_off = {
            { 0, R.string.off },
            { 1, R.string.on } };

    public static final int[][] picture_mode = {
            { 0, R.string.picmode_standard_string },
            { 1, R.string.picmode_dynamic_string },
            { 2, R.string.picmode_softness_string },
            { 3, R.string.picmode_user_string } };

    /**
     * Row 0 reuses the shared off label, and MEMC levels 1..3 follow in order.
     */
    public static final int[][] MEMC_mode = {
            { 0, R.string.off },
            { 1, R.string.MEMC1_string },
            { 2, R.string.MEMC2_string },
            { 3, R.string.MEMC3_string } };

    /**
     * Values equal row positions 0 to 9, so a device aspect of 3 shows the zoom label at row 3.
     */
    public static final int[][] aspect_mode = {
            { 0, R.string.aspect_auto_string },
            { 1, R.string.aspect_16_9_string },
            { 2, R.string.aspect_4_3_string },
            { 3, R.string.aspect_zoom_string },
            { 4, R.string.aspect_zoom1_string },
            { 5, R.string.aspect_zoom2_string },
            { 6, R.string.aspect_panorama_string },
            { 7, R.string.aspect_film_string },
            { 8, R.string.aspect_subtitle_string },
            { 9, R.string.aspect_pointtopoint_string } };

    /**
     * Row positions equal AudioInterface's sound mode numbers 0 to 4, so AudioLogic's SOUND_MODE
     * option maps a mode straight to its row.
     */
    public static final int[][] sound_mode = {
            { 0, R.string.sndmode_standard_string },
            { 1, R.string.sndmode_music_string },
            { 2, R.string.sndmode_movie_string },
            { 3, R.string.sndmode_news_string },
            { 4, R.string.sndmode_user_string } };

    /** Row 0 is off: the setting menu skips the SPDIF delay row then. */
    public static final int[][] SPDIF_output = {
            { 0, R.string.off },
            { 1, R.string.spdif_pcm_string },
            { 2, R.string.spdif_rawdata_string } };

    public static final int[][] dolby_mode = {
            { 0, R.string.dolby_line },
            { 1, R.string.dolby_rf } };

    /** 0 is off; 2 (left/right) is the mode that allows the L/R switch. */
    public static final int[][] mode_3d = {
            { 0, R.string.off },
            { 1, R.string.menuof3d_2dto3d_string },
            { 2, R.string.menuof3d_leftright_string },
            { 3, R.string.menuof3d_updown_string },
            { 4, R.string.menuof3d_frame_string },
            { 5, R.string.menuof3d_auto_string },
            { 6, R.string.menuof3d_line_string },
            { 7, R.string.menuof3d_checkbox_string },
            { 8, R.string.menuof3d_field_string },
            { 9, R.string.menuof3d_framealter_string } };

    /** [2] = the mode's backlight level; -1: auto keeps the level, custom uses its own value. */
    public static final int[][] backlight_mode = {
            { 0, R.string.bl_standard, 100 },
            { 1, R.string.bl_energy_saver, 50 },
            { 2, R.string.bl_auto, -1 },
            { 3, R.string.bl_custom, -1 } };

    public static final int[][] net_state = {
            { 0, R.string.netstat_unconnected },
            { 1, R.string.netstat_connected } };

    /** {minutes, label, milliseconds}; the TV keeps the row index, row 0 is off. */
    public static final int[][] system_sleep = {
            { 0, R.string.sleep_close, 0 },
            { 15, R.string.fifteen_min, 15 * 60 * 1000 },
            { 30, R.string.thirty_min, 30 * 60 * 1000 },
            { 45, R.string.forty_five_min, 45 * 60 * 1000 },
            { 60, R.string.sixty_min, 60 * 60 * 1000 },
            { 90, R.string.ninety_min, 90 * 60 * 1000 },
            { 120, R.string.one_hundred_twenty_min, 120 * 60 * 1000 },
            { 240, R.string.two_hundred_forty_min, 240 * 60 * 1000 } };
}
