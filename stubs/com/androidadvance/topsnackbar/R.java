/*
 * Stand-in for the resource class of the TSnackbar library: the id of the bar's message view,
 * made at run time so that it meets no id of the app.
 */
package com.androidadvance.topsnackbar;

import android.view.View;

public final class R {

    public static final class id {
        public static final int snackbar_text = View.generateViewId();
    }
}
