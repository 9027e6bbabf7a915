// Stand-in for lal.adhish.gifprogressbar.GifView: shows the GIF resource it is given as a drawable
// (setImageResource; the first frame, not animated).
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
