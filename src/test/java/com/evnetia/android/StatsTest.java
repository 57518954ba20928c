package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetia.android.Fragments.StatsFragment;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily stats: a row a day of the last month. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.server();
        main = App.signIn("demo", "demo1234");
    }

    private void assertLastMonthShown() {
        ListView list = main.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String[] expected = {LocalDate.now().minusDays(1).toString(), "12", "0.60", "0.10", "2.5", "3.20"};
        int[] ids = {R.id.date, R.id.downloads, R.id.downloads_profit, R.id.referrals_profit, R.id.sales_profit, R.id.total_profit};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void statsShowLastMonth() {
        App.select(main, R.id.nav_stats);
        assertLastMonthShown();
    }

    @Test
    public void statsAreFetchedWhenNotGiven() {
        main.putStatsData(null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new StatsFragment()).commitNow();
        App.settle();
        assertNotNull(main.stats);
        assertLastMonthShown();
    }
}
