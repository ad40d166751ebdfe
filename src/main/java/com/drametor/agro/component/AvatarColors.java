/*
 * Picks avatar background colours at random from a fixed palette, with DEFAULT as the shared
 * palette behind randomColor().
 */
package com.drametor.agro.component;

import java.util.Random;

/**
 * Background colours for letter avatars, picked at random from a fixed palette.
 */
public class AvatarColors {

  /**
   * Seventeen ARGB colours, all with alpha 0xff, so every pick is fully opaque.
   */
  public static final AvatarColors DEFAULT = new AvatarColors(new int[]{
      0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
      0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
      0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae});

  private final int[] colors;
  /**
   * DEFAULT's Random serves every randomColor() call.
   */
  private final Random random = new Random();

  private AvatarColors(int[] colors) {
    this.colors = colors;
  }

  public int nextColor() {
    // nextInt(length) gives an index from 0 to 16 for this palette, so the same colour can come up
    // twice in a row.
    return colors[random.nextInt(colors.length)];
  }

  public static int randomColor() {
    return DEFAULT.nextColor();
  }
}
