package androidx.databinding;

/**
 * The per-app component that the databinding compiler generates; this app's layouts use no
 * binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
