// Stand-in for androidx.viewbinding (the databinding "viewbinding" artifact), which no registry
// reached here serves. colorpickerview's generated dialog binding implements this type.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
