/*
 * Integer resource identifier constant for a dimension value.
 */
package com.evriza.cmap;

public final class R$dimen {
  public static final int px25 = 0x7f0701dc;

  private R$dimen() {}
}
