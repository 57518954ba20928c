package com.dev.sacot41.scviewpager;

import android.view.View;

/**
 * An animation that acts on a view while the pager scrolls away from its page
 */
public abstract class SCPageAnimation
{
    public int page;

    public abstract void applyTransformation( View page, float ratio );
}
