/*
 * Checks that a view animation on SCViewPager moves its view in proportion to the scroll away from
 * its own page and ignores scroll reported for another page.
 */
package com.dev.sacot41.scviewpager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCViewPagerTest {
    @Test
    public void viewMovesWithTheScrollOfItsPageOnly() {
        SCViewPager pager = new SCViewPager(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        SCViewAnimation animation = new SCViewAnimation(view);
        // Page 1 with offsets 200 and -100, so half the scroll from page 1 is expected to give 100
        // and -50.
        animation.addPageAnimation(new SCPositionAnimation(RuntimeEnvironment.getApplication(), 1, 200, -100));
        pager.addAnimation(animation);

        pager.onPageScrolled(1, 0f, 0);
        pager.onPageScrolled(1, 0.5f, 360);
        assertEquals(100f, view.getTranslationX(), 0.01f);
        assertEquals(-50f, view.getTranslationY(), 0.01f);

        // Scroll is now reported for page 0, so the translation is expected to stay where page 1
        // left it.
        pager.onPageScrolled(0, 0.9f, 648);
        assertEquals(100f, view.getTranslationX(), 0.01f);
    }
}
