/*
 * Static wrapper that reads a Scroller's current velocity.
 */
package renlania.widget.staggered.gridview;

import android.widget.Scroller;

class ScrollerCompatIcs {

    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }

}
