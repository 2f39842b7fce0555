/*
 * Stand-in for androidx.viewbinding (not served by the registries here): the one interface that
 * the powermenu library's classes use, a binding that hands out its root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
