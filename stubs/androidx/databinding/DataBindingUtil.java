// Stand-in for the data-binding runtime (not served here): inflates a data-binding layout and
// hands its root to the app's mapper, com.linecorp.linetv.ViewDataBinderMapper, and to the mappers
// that it names as dependencies.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    /** The app's mapper, looked up by name as the runtime looks up its generated one. */
    private static final String APP_MAPPER = "com.linecorp.linetv.ViewDataBinderMapper";
    private static List<DataBinderMapper> mappers;

    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            List<DataBinderMapper> all = new ArrayList<>();
            try {
                all.add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data-binding mapper " + APP_MAPPER, e);
            }
            for (int i = 0; i < all.size(); i++) {
                for (DataBinderMapper dependency : all.get(i).collectDependencies()) {
                    boolean known = false;
                    for (DataBinderMapper m : all) {
                        known |= m.getClass() == dependency.getClass();
                    }
                    if (!known) {
                        all.add(dependency);
                    }
                }
            }
            mappers = all;
        }
        return mappers;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        int childCount = parent == null ? 0 : parent.getChildCount();
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent: the new root is the child it added.
        View root = attachToParent && parent != null ? parent.getChildAt(childCount) : view;
        return (T) bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }
}
