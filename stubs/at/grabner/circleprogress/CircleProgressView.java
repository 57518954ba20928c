// Stand-in for the CircleProgressView library (no registry here serves it): a view holding a 0-100 progress value.
package at.grabner.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float value) {
        setValue(value);
    }
}
