// Stand-in for the data-binding runtime (not served here): maps a layout id to its binding class.
// The app's mapper is com.linecorp.linetv.ViewDataBinderMapper, which DataBindingUtil looks up.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Further mappers asked for the layouts that this one does not handle. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
