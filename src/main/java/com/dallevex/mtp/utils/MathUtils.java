/*
 * Static helpers for the extremes of float lists, reading an int as unsigned 32 bits, and picking
 * a random int.
 */
package com.dallevex.mtp.utils;

public class MathUtils {


  public static float max(float... values) {
    int length = values.length;
    // An empty list returns 0 rather than throwing.
    if (length == 0) {
      return 0;
    }
    float max = values[0];
    for (int i = 1; i < length; ++i) {
      max = Math.max(values[i], max);
    }
    return max;

  }

  public static float min(float... values) {
    int length = values.length;
    if (length == 0) {
      return 0;
    }
    float min = values[0];
    for (int i = 1; i < length; ++i) {
      min = Math.min(values[i], min);
    }
    return min;
  }

  public static long getUnsignedInt(int data) {
    // For example, -1 gives 4294967295.
    return data & 0x0FFFFFFFFL;
  }

  public static long intBackToLong(int data) {
    return Long.valueOf(Integer.toBinaryString(data), 2);
  }

  public static int random(int begin,int end){
    // The range is half-open because the cast truncates, so random(3, 5) yields only 3 or 4.
    return (int)(Math.random()*(end-begin)+begin);
  }
}
