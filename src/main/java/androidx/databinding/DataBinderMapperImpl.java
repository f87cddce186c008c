package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil creates by this name. It hands every lookup on to the
 * app's own mapper and, through that mapper's dependencies, to the base adapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.app.now_b4.DataBinderMapperImpl());
  }
}
