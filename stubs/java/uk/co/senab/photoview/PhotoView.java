// Stand-in for PhotoView's uk.co.senab.photoview.PhotoView (its jar is not on Maven Central): an
// ImageView without the pinch-zoom gestures.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
