/*
 * A ViewPager that passes every scroll callback, after its own handling, to each registered
 * animation in the order added, along with the page index and fractional offset.
 */
package com.dev.sacot41.scviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

public class SCViewPager extends ViewPager
{
    /**
     * An animation added twice is applied twice per scroll event.
     */
    private ArrayList<SCViewAnimation> mViewAnimation = new ArrayList<>();

    public SCViewPager(Context context)
    {
        super(context);
    }
    public SCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimation(SCViewAnimation animation)
    {
        mViewAnimation.add(animation);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        for(int i = 0; i < mViewAnimation.size(); i++)
        {
            mViewAnimation.get(i).applyAnimation(position, positionOffset);
        }
    }
}
