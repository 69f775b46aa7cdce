// Stand-in for the data-binding runtime (not served here): the base of the generated binding
// classes of com.linecorp.linetv.binding. It finds the bound views of a layout (tags "binding_N",
// the root's "layout/..._0", and views named by id), listens to the observables registered in its
// fields, and runs executeBindings on the main thread when a rebind is requested.
package androidx.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final Observable[] fields;
    private final Observable.OnPropertyChangedCallback[] listeners;
    private boolean pendingRebind;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fields = new Observable[localFieldCount];
        this.listeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    /** The layouts included with a binding of their own; the project's layouts have none. */
    protected static class IncludedLayouts {
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        MAIN.post(rebindRunnable);
    }

    protected void setRootTag(View view) {
        // Bindings are reached through their items here, so the root keeps no back reference.
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        Observable old = fields[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(listeners[localFieldId]);
        }
        fields[localFieldId] = observable;
        if (observable != null) {
            if (listeners[localFieldId] == null) {
                listeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        if (onFieldChange(localFieldId, sender, propertyId)) {
                            requestRebind();
                        }
                    }
                };
            }
            observable.addOnPropertyChangedCallback(listeners[localFieldId]);
        }
        return true;
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    protected static ColorStateList getColorStateListFromResource(View view, int resourceId) {
        return view.getContext().getColorStateList(resourceId);
    }

    /**
     * The bound views of a layout, by slot: the root's "layout/..._0" tag gives slot 0, a
     * "binding_N" tag slot N, and a view whose id viewsWithIds names the slot mapped to it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        boolean found = false;
        if (tag instanceof String) {
            String tagText = (String) tag;
            if (isRoot && tagText.startsWith("layout")) {
                found = true;
                if (bindings[0] == null) {
                    bindings[0] = view;
                }
            } else if (tagText.startsWith(BINDING_TAG_PREFIX)) {
                int index = Integer.parseInt(tagText.substring(BINDING_TAG_PREFIX.length()));
                found = true;
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (!found && viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
