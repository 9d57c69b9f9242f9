/*
 * Plain serializable holder for four edge distances, top, left, right and bottom, all starting at
 * 0.
 */
package app.video;

import java.io.Serializable;

public class Insets implements Serializable {
    public int top;
    public int left;
    public int right;
    public int bottom;
}
