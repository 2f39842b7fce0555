/*
 * Stand-in for androidx.viewbinding.ViewBindings (not served by the registries here): the lookup
 * that the powermenu library's generated bindings call, a child view of the root found by id.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {

    private ViewBindings() {}

    public static <T extends View> T findChildViewById(View raiz, int id) {
        if (!(raiz instanceof ViewGroup)) return null;
        ViewGroup grupo = (ViewGroup) raiz;
        for (int i = 0; i < grupo.getChildCount(); i++) {
            T vista = grupo.getChildAt(i).findViewById(id);
            if (vista != null) return vista;
        }
        return null;
    }
}
