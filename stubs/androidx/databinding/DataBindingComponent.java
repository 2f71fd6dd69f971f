// Stands in for androidx.databinding.DataBindingComponent (data-binding runtime, not served); named as a type by the generated mapper.
package androidx.databinding;

public interface DataBindingComponent {
}
