package com.ss.android.essay.module_sysrecorder;

public final class R {
	public static final class color {
		public static final int s1 = 2131624452;
		public static final int s1_10 = 2131624470;
		public static final int s4_base = 2131624489;
		public static final int s8 = 2131624498;
		public static final int transparent = 2131624616;
	}
	public static final class drawable {
		public static final int ic_local_gallery = 2130838387;
		public static final int ic_record_close = 2130838480;
		public static final int record_button = 2130838754;
		public static final int record_button_off = 2130838755;
		public static final int reversal = 2130838759;
	}
	public static final class id {
		public static final int btn_finish = 2131558761;
		public static final int btn_gallery = 2131558762;
		public static final int btn_record = 2131558760;
		public static final int btn_record_close = 2131558764;
		public static final int btn_reverse = 2131558763;
		public static final int recode_root = 2131558758;
		public static final int surfaceview = 2131558759;
	}
	public static final class layout {
		public static final int activity_media_recorder = 2130968639;
	}
	public static final class string {
		public static final int app_name = 2131230858;
		public static final int cancel = 2131230943;
		public static final int complete = 2131231201;
		public static final int disk_full = 2131231098;
		public static final int ok = 2131231710;
		public static final int tip = 2131232288;
		public static final int ugc_media_plugin_loading = 2131233076;
		public static final int ugc_media_plugin_loading_net = 2131233077;
		public static final int video_record_giveup = 2131233193;
	}
}
