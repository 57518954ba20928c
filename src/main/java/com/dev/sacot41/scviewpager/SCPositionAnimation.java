/*
 * Shifts a view by a fixed pixel offset scaled by a progress ratio, measured from the translation
 * the view had when the ratio last sat near zero.
 */
package com.dev.sacot41.scviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animation describing a position mChange per X pixels of mScroll
 */
public class SCPositionAnimation extends SCPageAnimation
{
    public int xPosition;
    public int yPosition;

    private float xStartPosition;
    private float yStartPosition;

    public SCPositionAnimation( Context context, int pageIndex, int deltaX, int deltaY )
    {
        super();

        this.page = pageIndex;

        xPosition = deltaX;
        yPosition = deltaY;

        xStartPosition = -1;
        yStartPosition = -1;
    }

    @Override
    public void applyTransformation( View page, float ratio )
    {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) page.getLayoutParams();

        // A ratio at or below 0.0001 records the current translation as the origin rather than
        // moving the view.
        if (ratio <= 0.0001) {
            xStartPosition = page.getTranslationX();
            yStartPosition = page.getTranslationY();
        }
        else {

            // The cast truncates: with deltaX 150 and ratio 0.5 this gives 75, so the X
            // translation becomes the stored start plus 75.
            int xPos = (int) ( (xPosition) * ratio );
            int yPos = (int) ( (yPosition) * ratio );

            page.setTranslationX(xStartPosition + xPos);
            page.setTranslationY(yStartPosition + yPos);

            page.requestLayout();
        }
    }
}
