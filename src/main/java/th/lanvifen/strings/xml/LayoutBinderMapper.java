/*
 * Builds the data-binding object for a view inflated from one of five layouts. A static table
 * turns each layout resource id into a small index. getDataBinder looks that index up, checks the
 * root view's tag against the one string it expects for that layout, and constructs the matching
 * binding class, throwing if the tag is missing or different. Ids outside the table give null. The
 * array overload checks only the tag of the first view and never builds a binding.
 * collectDependencies returns the library's base-adapter mapper alongside this one.
 */
package th.lanvifen.strings.xml;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

import th.lanvifen.strings.xml.layouts.AdFragmentBindingImpl;
import th.lanvifen.strings.xml.layouts.LanguageLayoutBindingImpl;
import th.lanvifen.strings.xml.layouts.ProjectLayoutBindingImpl;
import th.lanvifen.strings.xml.layouts.ProjectListLayoutBindingImpl;
import th.lanvifen.strings.xml.layouts.TranslateLayoutBindingImpl;

public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * Maps layout resource id to index 1..5. SparseIntArray.get returns 0 for a key it lacks, so
     * indices start at 1 and 0 means "not one of these layouts".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        // The initial capacity of 5 matches these five entries. activity_main is paired below with
        // AdFragmentBindingImpl.
        layoutIds.put(R.layout.activity_main, 1);
        layoutIds.put(R.layout.language_layout, 2);
        layoutIds.put(R.layout.project_layout, 3);
        layoutIds.put(R.layout.project_list_layout, 4);
        layoutIds.put(R.layout.translation_layout, 5);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a layout id that is not in the table reads back as 0, fails the check below and
        // falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // A tagless view is rejected before any case is chosen, so each case only has to
            // compare strings.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // equals is called on the literal, so an unexpected tag type simply fails the
                    // match and leads to the exception below.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new AdFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/language_layout_0".equals(tag)) {
                        return new LanguageLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for language_layout is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/project_layout_0".equals(tag)) {
                        return new ProjectLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for project_layout is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/project_list_layout_0".equals(tag)) {
                        return new ProjectListLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for project_list_layout is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/translation_layout_0".equals(tag)) {
                        return new TranslateLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for translation_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids outside the table, because every case either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns early, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is inspected. A known layout id with a tagged view still
            // ends at return null.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 for the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }
}
