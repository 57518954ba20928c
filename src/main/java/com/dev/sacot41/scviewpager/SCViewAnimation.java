/*
 * Pairs one view with its page animations. On each scroll update it runs only those whose page
 * equals the current position, passing the view and the scroll offset as the ratio.
 */
package com.dev.sacot41.scviewpager;

import android.view.View;

import java.util.ArrayList;

/**
 * A view with the page animations that move it as the pager scrolls
 */
public class SCViewAnimation
{
    private View mView;
    private ArrayList<SCPageAnimation> mPageAnimations = new ArrayList<>();

    public SCViewAnimation( View view )
    {
        mView = view;
    }

    public void addPageAnimation( SCPageAnimation animation )
    {
        mPageAnimations.add(animation);
    }

    public void applyAnimation( int position, float positionOffset )
    {
        for (int i = 0; i < mPageAnimations.size(); i++) {
            // Several animations may share a page; matching ones run in the order they were added.
            if (mPageAnimations.get(i).page == position) {
                mPageAnimations.get(i).applyTransformation(mView, positionOffset);
            }
        }
    }
}
