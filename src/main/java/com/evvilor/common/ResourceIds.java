/*
 * Holds fixed integer resource identifiers grouped into nested holder classes by resource kind, so
 * code refers to resources through these fields. Neither the outer class nor any group can be
 * instantiated, and all access is through static fields such as ResourceIds.layout.toast.
 * ToastUtil reads layout.toast to inflate its view and id.toastInfo to find the text view inside
 * it. The styleable group pairs an array of attribute identifiers with index fields that locate
 * each attribute inside that array, so the two must be kept in step.
 */
package com.evvilor.common;

/**
 *
 * 固定ResourceIds
 */

public final class ResourceIds {

    /**
     * The nested groups below are reached as ResourceIds.kind.name, for example
     * ResourceIds.id.toastInfo.
     */
    private ResourceIds() {
        // Suppresses default constructor, ensuring non-instantiability.
    }

    /**
     * Animation resource identifiers.
     */
    public static final class anim {
        private anim() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        /**
         * Fields in every group are public static int without final, so they are not compile-time
         * constants and cannot serve as switch case labels; any code can also reassign them, and
         * every reader would see the new value.
         */
        public static int slide_in_from_bottom = 0x7f010033;
        public static int slide_out_to_bottom = 0x7f010034;

    }

    /**
     * Attribute identifiers whose values rise by one in name order from isb_clear_default_padding
     * to isb_user_seekable, 38 in all; styleable.IndicatorSeekBar repeats exactly these values in
     * the same order.
     */
    public static final class attr {
        private attr() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int isb_clear_default_padding = 0x7f03027b;
        public static int isb_indicator_color = 0x7f03027c;
        public static int isb_indicator_content_layout = 0x7f03027d;
        public static int isb_indicator_text_color = 0x7f03027e;
        public static int isb_indicator_text_size = 0x7f03027f;
        public static int isb_indicator_top_content_layout = 0x7f030280;
        public static int isb_max = 0x7f030281;
        public static int isb_min = 0x7f030282;
        public static int isb_only_thumb_draggable = 0x7f030283;
        public static int isb_progress = 0x7f030284;
        public static int isb_progress_value_float = 0x7f030285;
        public static int isb_r2l = 0x7f030286;
        public static int isb_seek_smoothly = 0x7f030287;
        public static int isb_show_indicator = 0x7f030288;
        public static int isb_show_thumb_text = 0x7f030289;
        public static int isb_show_tick_marks_type = 0x7f03028a;
        public static int isb_show_tick_texts = 0x7f03028b;
        public static int isb_thumb_adjust_auto = 0x7f03028c;
        public static int isb_thumb_color = 0x7f03028d;
        public static int isb_thumb_drawable = 0x7f03028e;
        public static int isb_thumb_size = 0x7f03028f;
        public static int isb_thumb_text_color = 0x7f030290;
        public static int isb_tick_marks_color = 0x7f030291;
        public static int isb_tick_marks_drawable = 0x7f030292;
        public static int isb_tick_marks_ends_hide = 0x7f030293;
        public static int isb_tick_marks_size = 0x7f030294;
        public static int isb_tick_marks_swept_hide = 0x7f030295;
        public static int isb_tick_texts_array = 0x7f030296;
        public static int isb_tick_texts_color = 0x7f030297;
        public static int isb_tick_texts_size = 0x7f030298;
        public static int isb_tick_texts_typeface = 0x7f030299;
        public static int isb_ticks_count = 0x7f03029a;
        public static int isb_track_background_color = 0x7f03029b;
        public static int isb_track_background_size = 0x7f03029c;
        public static int isb_track_progress_color = 0x7f03029d;
        public static int isb_track_progress_size = 0x7f03029e;
        public static int isb_track_rounded_corners = 0x7f03029f;
        public static int isb_user_seekable = 0x7f0302a0;

    }

    /**
     * Color resource identifiers.
     */
    public static final class color {
        private color() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int colorAccent = 0x7f050040;
        public static int colorPrimary = 0x7f050042;
        public static int colorPrimaryDark = 0x7f050043;
        public static int color_00000000 = 0x7f050047;

    }

    /**
     * Drawable resource identifiers.
     */
    public static final class drawable {
        private drawable() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int default_avatar = 0x7f0700a5;
        public static int ic_pic_default_erro = 0x7f0700c3;
        public static int ic_pic_default_loading = 0x7f0700c4;
        public static int isb_indicator_rounded_corners = 0x7f0700c7;
        public static int isb_indicator_square_corners = 0x7f0700c8;
        public static int tost_bg = 0x7f07011f;

    }

    /**
     * View identifiers; toastInfo is the TextView that ToastUtil.createToast looks up after
     * inflating layout.toast. id.isb_progress and attr.isb_progress share a name but hold
     * different values, so always qualify them by group.
     */
    public static final class id {
        private id() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int circular_bubble = 0x7f08008e;
        public static int custom = 0x7f0800a6;
        public static int divider = 0x7f0800c2;
        public static int indicator_arrow = 0x7f08010c;
        public static int indicator_container = 0x7f08010d;
        public static int isb_progress = 0x7f080111;
        public static int monospace = 0x7f080176;
        public static int none = 0x7f0801a7;
        public static int normal = 0x7f0801a8;
        public static int oval = 0x7f0801c1;
        public static int rectangle = 0x7f0801df;
        public static int rounded_rectangle = 0x7f0801ec;
        public static int sans = 0x7f0801ef;
        public static int serif = 0x7f080211;
        public static int square = 0x7f08024d;
        public static int toastInfo = 0x7f080292;

    }

    /**
     * Layout identifiers; toast is the layout ToastUtil.createToast inflates for every toast.
     */
    public static final class layout {
        private layout() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int isb_indicator = 0x7f0b003f;
        public static int toast = 0x7f0b0089;

    }

    /**
     * Raw resource identifier.
     */
    public static final class raw {
        private raw() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int vlive = 0x7f100001;

    }

    /**
     * Style resource identifiers.
     */
    public static final class style {
        private style() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        public static int BottomDialog = 0x7f120124;
        public static int BottomDialog_AnimationStyle = 0x7f120125;

    }

    /**
     * Groups the attributes of one custom view: the array holds attribute identifiers, and each
     * IndicatorSeekBar_ field is that attribute's position in the array, the form TypedArray
     * getters take after the array is passed to obtainStyledAttributes.
     */
    public static final class styleable {
        private styleable() {
            // Suppresses default constructor, ensuring non-instantiability.
        }

        /**
         * Order matters here: the index fields below are positions in this array, so inserting,
         * removing or reordering an entry without renumbering them makes every later index read
         * the wrong attribute. Each entry equals the attr field of the same name, in the same
         * order as the attr group.
         */
        public static int[] IndicatorSeekBar = {
                0x7f03027b, 0x7f03027c, 0x7f03027d, 0x7f03027e,
                0x7f03027f, 0x7f030280, 0x7f030281, 0x7f030282,
                0x7f030283, 0x7f030284, 0x7f030285, 0x7f030286,
                0x7f030287, 0x7f030288, 0x7f030289, 0x7f03028a,
                0x7f03028b, 0x7f03028c, 0x7f03028d, 0x7f03028e,
                0x7f03028f, 0x7f030290, 0x7f030291, 0x7f030292,
                0x7f030293, 0x7f030294, 0x7f030295, 0x7f030296,
                0x7f030297, 0x7f030298, 0x7f030299, 0x7f03029a,
                0x7f03029b, 0x7f03029c, 0x7f03029d, 0x7f03029e,
                0x7f03029f, 0x7f0302a0
        };
        /**
         * Indices run from 0 to 37 in step with the 38 array entries; index 0 is the first entry,
         * equal to attr.isb_clear_default_padding.
         */
        public static int IndicatorSeekBar_isb_clear_default_padding = 0;
        public static int IndicatorSeekBar_isb_indicator_color = 1;
        public static int IndicatorSeekBar_isb_indicator_content_layout = 2;
        public static int IndicatorSeekBar_isb_indicator_text_color = 3;
        public static int IndicatorSeekBar_isb_indicator_text_size = 4;
        public static int IndicatorSeekBar_isb_indicator_top_content_layout = 5;
        /**
         * Index 6 selects the seventh entry, 0x7f030281, which is the value of attr.isb_max.
         */
        public static int IndicatorSeekBar_isb_max = 6;
        public static int IndicatorSeekBar_isb_min = 7;
        public static int IndicatorSeekBar_isb_only_thumb_draggable = 8;
        public static int IndicatorSeekBar_isb_progress = 9;
        public static int IndicatorSeekBar_isb_progress_value_float = 10;
        public static int IndicatorSeekBar_isb_r2l = 11;
        public static int IndicatorSeekBar_isb_seek_smoothly = 12;
        public static int IndicatorSeekBar_isb_show_indicator = 13;
        public static int IndicatorSeekBar_isb_show_thumb_text = 14;
        public static int IndicatorSeekBar_isb_show_tick_marks_type = 15;
        public static int IndicatorSeekBar_isb_show_tick_texts = 16;
        public static int IndicatorSeekBar_isb_thumb_adjust_auto = 17;
        public static int IndicatorSeekBar_isb_thumb_color = 18;
        public static int IndicatorSeekBar_isb_thumb_drawable = 19;
        public static int IndicatorSeekBar_isb_thumb_size = 20;
        public static int IndicatorSeekBar_isb_thumb_text_color = 21;
        public static int IndicatorSeekBar_isb_tick_marks_color = 22;
        public static int IndicatorSeekBar_isb_tick_marks_drawable = 23;
        public static int IndicatorSeekBar_isb_tick_marks_ends_hide = 24;
        public static int IndicatorSeekBar_isb_tick_marks_size = 25;
        public static int IndicatorSeekBar_isb_tick_marks_swept_hide = 26;
        public static int IndicatorSeekBar_isb_tick_texts_array = 27;
        public static int IndicatorSeekBar_isb_tick_texts_color = 28;
        public static int IndicatorSeekBar_isb_tick_texts_size = 29;
        public static int IndicatorSeekBar_isb_tick_texts_typeface = 30;
        public static int IndicatorSeekBar_isb_ticks_count = 31;
        public static int IndicatorSeekBar_isb_track_background_color = 32;
        public static int IndicatorSeekBar_isb_track_background_size = 33;
        public static int IndicatorSeekBar_isb_track_progress_color = 34;
        public static int IndicatorSeekBar_isb_track_progress_size = 35;
        public static int IndicatorSeekBar_isb_track_rounded_corners = 36;
        /**
         * The last index, 37, matches the final entry, attr.isb_user_seekable; adding an attribute
         * means appending it to both the array and this list with the next index.
         */
        public static int IndicatorSeekBar_isb_user_seekable = 37;

    }
}
