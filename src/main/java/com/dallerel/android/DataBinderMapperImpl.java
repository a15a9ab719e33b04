/*
 * Supplies the data-binding runtime with this module's lookup tables and yields no binding objects
 * of its own. It lists the base adapters mapper as its only dependency. It maps binding ids to
 * names and layout tags to ids through two static registries. Both registries are almost empty, so
 * every tag lookup gives 0 and only id 0 has a name.
 */
package com.dallerel.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get() returns the default 0 for any layout id, and the tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredViews = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
     ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
     result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
     return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    return BrIdRegistry.nameById.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) return 0;
    Integer value = LayoutIdRegistry.idByName.get(tag);
    return value != null ? value : 0;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int requiresTag = tagRequiredViews.get(layoutId);
    if (requiresTag > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // An empty or null array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int requiresTag = tagRequiredViews.get(layoutId);
    if (requiresTag > 0) {
      View view = views[0];
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  public static class LayoutIdRegistry {
    public static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
    private LayoutIdRegistry(){}

  }
  public static class BrIdRegistry {
    public static final SparseArray<String> nameById = new SparseArray<String>(1);
    static {
      // Id 0 is the only entry, so convertBrIdToString returns null for any other id.
      nameById.put(0, "_all");
    }
    private BrIdRegistry(){}

  }

}
