/*
 * Converts one float value into a string; implementations choose the text format.
 */
package ui2;

public interface FloatFormatter {
    String format(float value);
}
