package me.dm7.barcodescanner.zxing;

public final class R {

    public static final class color {
        public static final int viewfinder_border = 0x7F060071;
        public static final int viewfinder_laser = 0x7F060072;
        public static final int viewfinder_mask = 0x7F060073;
    }

    public static final class id {
        public static final int camera_preview = 0x7F090028;
        public static final int view_finder_view = 0x7F09010F;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7F0A000A;
        public static final int viewfinder_border_width = 0x7F0A000B;
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7F0B0043;
    }

}
