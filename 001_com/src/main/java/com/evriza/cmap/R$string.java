/*
 * Integer resource identifier constants for text strings.
 */
package com.evriza.cmap;

public final class R$string {
  public static final int app_name = 0x7f0f005c;
  public static final int location_error_tip = 0x7f0f015d;

  private R$string() {}
}
