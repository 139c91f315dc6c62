package com.drameza.downloader;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0c0653;
		public static final int activity_vertical_margin=0x7f0c0686;
	}

	public static final class string {
		public static final int action_settings=0x7f090036;
		public static final int app_name=0x7f09008b;
		public static final int hello_world=0x7f090207;
	}
}
