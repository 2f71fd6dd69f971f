// Stands in for androidx.databinding.DataBinderMapper (data-binding runtime, not served): the base of the generated mappers.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

  public abstract int getLayoutId(String tag);

  public abstract String convertBrIdToString(int id);

  /** The mappers of the libraries this one depends on; none by default. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
