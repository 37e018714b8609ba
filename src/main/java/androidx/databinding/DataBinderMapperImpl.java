package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil looks up by this name (the data-binding compiler writes it per app):
 * it hands every layout to the app's own mapper, which adds the libraries' mappers in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new org.pritetix.DataBinderMapperImpl());
    }
}
