// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the
// registries here): the component that bindings are handed. The project's bindings use no adapter
// instances, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
