/*
 * Holds the drawable resource ids for the operator login provider's logo and background.
 */
package app.sytarex;

import com.qihoo.wg.wotbox.an.R;

public final class DrawableIds {
  public static final int logoRes;
  public static final int bgRes;

  static {
      logoRes = R.drawable.ic_login_provider_cmlogin;
      bgRes = R.drawable.bg_login_provider_cmlogin;
  }
}
