/*
 * Registers LayoutBinderMapper as the only mapper, so every binding that DataBindingUtil builds
 * comes from it.
 */
package androidx.databinding;

import th.lanvifen.strings.xml.LayoutBinderMapper;

/**
 * The app's registry of binder mappers, which the data-binding compiler writes for each app:
 * DataBindingUtil builds every binding through it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new LayoutBinderMapper());
    }
}
