package com.velsalin;

/** Application resource identifiers used by Android. */
public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f020002;
    public static int purple_200 = 0x7f020007;
    public static int purple_500 = 0x7f020008;
    public static int purple_700 = 0x7f020009;
    public static int teal_200 = 0x7f02000a;
    public static int teal_700 = 0x7f02000b;
    public static int white = 0x7f02000e;

    private color() {}
  }

  public static final class drawable {
    public static int beijing_subway_network_map = 0x7f040000;
    public static int calibration_guide = 0x7f040001;
    public static int empty_location = 0x7f040002;
    public static int empty_no_service = 0x7f040003;
    public static int empty_subscriptions = 0x7f040004;
    public static int ic_launcher_background = 0x7f04000b;
    public static int ic_launcher_foreground = 0x7f04000c;
    public static int ic_launcher_monochrome = 0x7f04000d;
    public static int ic_splash_icon = 0x7f04000e;
    public static int launch_screen = 0x7f04000f;
    public static int loading_train = 0x7f040010;
    public static int location_status = 0x7f040011;
    public static int mascot_metro_conductor = 0x7f040012;
    public static int radar_conductor = 0x7f040020;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;
    public static int ic_launcher_round = 0x7f080001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f090003;

    private string() {}
  }

  public static final class style {
    public static int Theme_VelsaLin = 0x7f0a0009;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f0c0000;
    public static int data_extraction_rules = 0x7f0c0001;
    public static int journey_share_paths = 0x7f0c0002;

    private xml() {}
  }
}
