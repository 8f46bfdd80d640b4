/*
 * Fixed integer ids grouped by kind of resource: views, layouts, strings and drawables. The values
 * are written as literals, not taken from generated resource classes, so any lookup that uses them
 * relies on them still matching the app's resources.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

public final class ResourceIds {
    /**
     * View ids, for finding views inside inflated layouts.
     */
    public static final class ViewIds {
        public static final int wrap_content = 2131296533;
        public static final int image = 2131296384;
        public static final int text = 2131296488;
        public static final int imageoverlay = 2131296388;
        public static final int grid_view_images = 2131296375;
        public static final int center = 2131296334;
        public static final int left = 2131296407;
        public static final int right = 2131296438;
        public static final int top = 2131296517;
        public static final int bottom = 2131296319;
        public static final int auto = 2131296316;

    }

    /**
     * Layout ids for the two dialogs.
     */
    public static final class LayoutIds {
        public static final int dialog_tips = 2131427385;
        public static final int dialog_imagegrid = 2131427380;

    }

    /**
     * String ids for the dialog button labels.
     */
    public static final class StringIds {
        public static final int dialog_btn_done = 2131624065;
        public static final int dialog_btn_cancel = 2131624063;
        public static final int dialog_btn_next = 2131624069;

    }

    /**
     * Drawable ids for the tick and cross icons.
     */
    public static final class DrawableIds{
        public static final int ic_tick = 2131230876;
        public static final int ic_cross = 2131230860;
    }
}
