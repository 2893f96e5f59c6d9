/*
 * Integer resource identifiers for colors, kept as static constants so code can look up color
 * values by name; the private constructor keeps the class from being instantiated.
 */
package com.evriza.cmap;

public final class R$color {
  public static final int black_333333 = 0x7f06002d;
  public static final int blue_1aacf7 = 0x7f060035;

  public static final int green_50bd3e = 0x7f060158;
  public static final int half_orange = 0x7f06015c;
  public static final int red_990033 = 0x7f0601c3;
  public static final int red_f4674b = 0x7f0601c5;
  /**
   * The route_ constants form one group of color ids, each named after a route state.
   */
  public static final int route_amble = 0x7f0601d0;
  public static final int route_congestion = 0x7f0601d1;
  public static final int route_passed = 0x7f0601d2;
  public static final int route_severe_congestion = 0x7f0601d3;
  public static final int route_unimpeded = 0x7f0601d4;
  public static final int route_unknown = 0x7f0601d5;
  public static final int scope_blue = 0x7f0601dc;
  public static final int yellow_ffcb6f = 0x7f060224;

  private R$color() {}
}
