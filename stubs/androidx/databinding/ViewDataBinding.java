// Stands in for androidx.databinding.ViewDataBinding (data-binding runtime, not served); named as a type by the generated mapper.
package androidx.databinding;

/**
 * Empty, unlike the library class, which holds the bound root view.
 */
public abstract class ViewDataBinding {
}
