/*
 * Robolectric tests that launch the home activity before each test and check what its screens
 * show. Screen tests pick a navigation item, wait until the screen's lists have rows, then compare
 * each row's texts with the expected data. The last two tests call the bus database's filtered
 * query and the list cursor adapter directly, without going through a screen.
 */
package com.brineno.mybus.mtc;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralrovik.model.database.BusDatabase;
import com.ralrovik.model.listing.ListCursorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set again by start before every test, so no test sees views or state left by another.
     */
    private MyBusHome home;

    @Before
    public void start() throws Exception {
        home = AppDriver.launch();
    }

    /** The texts of every row of a list, each row's texts joined by a space. */
    private List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView builds a fresh row view for each position, so no rows
            // share a view; a row with the texts "21G" and "MTC" becomes "21G MTC".
            rows.add(String.join(" ", AppDriver.texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    @Test
    public void routeInfoListsEveryRouteWithItsOperator() throws Exception {
        AppDriver.choose(home, R.id.nav_route_info);
        ListView list = home.findViewById(R.id.list_route_info);
        // The test waits until the adapter has rows before reading them, rather than reading right
        // after the screen is chosen.
        AppDriver.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("21G MTC", "47A MTC Deluxe", "23C MTC", "15B NMMT"), rows(list));
    }

    @Test
    public void timetableListsThePlatformsAndRoutesOfTheChosenStation() throws Exception {
        AppDriver.choose(home, R.id.nav_time_table);
        ListView numbers = home.findViewById(R.id.list_platform_numbers);
        ListView routes = home.findViewById(R.id.list_platform_routes);
        AppDriver.await(() -> numbers.getAdapter().getCount() > 0 && routes.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("1", "2", "3"), rows(numbers));
        assertEquals(Arrays.asList("15B", "21G", "47A"), rows(routes));

        ((Spinner) home.findViewById(R.id.spinner_station)).setSelection(1);
        // The first station gave three rows in each list, so waiting for exactly two rows in each
        // shows that both lists were refilled for the second station.
        AppDriver.await(() -> numbers.getAdapter().getCount() == 2 && routes.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("4", "5"), rows(numbers));
        assertEquals(Arrays.asList("21G", "23C"), rows(routes));
    }

    @Test
    public void aboutShowsItsTextUnderTheAppsName() throws Exception {
        AppDriver.choose(home, R.id.nav_about);
        // The frame must hold exactly these two texts, in this order: the app's name, then the
        // about text.
        assertEquals(Arrays.asList(home.getString(R.string.app_name), home.getString(R.string.about_text)),
                AppDriver.texts(home.findViewById(R.id.frameArea)));
    }

    @Test
    public void queryWithFilterPicksMajesticAsStationOneAndAnyOtherAsTwo() {
        BusDatabase db = BusDatabase.getInstance(home);
        db.openDatabase();
        String[] columns = {"route_id", "bus_depo"};
        Cursor majestic = db.queryWithFilter("plateform_info", columns, "bus_depo", "Majestic Bus Station", null);
        Cursor other = db.queryWithFilter("plateform_info", columns, "bus_depo", "Koyambedu", null);
        // A null filter value gives every row, so this count of 5 equals Majestic's 3 plus
        // Koyambedu's 2.
        Cursor all = db.queryWithFilter("plateform_info", columns, "bus_depo", null, null);
        assertEquals(3, majestic.getCount());
        majestic.moveToFirst();
        // Index 2 is a third column after the two that were asked for, so queryWithFilter must add
        // one: "1" for Majestic rows and "2" for any other station.
        assertEquals("1", majestic.getString(2));
        assertEquals(2, other.getCount());
        other.moveToFirst();
        assertEquals("2", other.getString(2));
        assertEquals(5, all.getCount());
    }

    @Test
    public void listCursorAdapterBindsTheNewCursorsColumnsAfterSwapCursor() {
        // The adapter starts with no cursor, so rows can come only from a cursor swapped in later.
        ListCursorAdapter adapter = new ListCursorAdapter(home, R.layout.row_route_info, null,
                new String[]{"route_id", "operator"}, new int[]{R.id.txt_route_id, R.id.txt_operator}, 0);
        MatrixCursor first = new MatrixCursor(new String[]{"_id", "route_id", "operator"});
        first.addRow(new Object[]{1, "21G", "MTC"});
        adapter.swapCursor(first);
        ViewGroup parent = new FrameLayout(home);
        assertEquals(Arrays.asList("21G", "MTC"), AppDriver.texts(adapter.getView(0, null, parent)));

        // The columns come in another order. After the swap, index 1 holds _id, not route_id. If
        // the adapter kept the column indexes of the first cursor, this row would show "2" instead
        // of "15B".
        MatrixCursor reordered = new MatrixCursor(new String[]{"operator", "_id", "route_id"});
        reordered.addRow(new Object[]{"NMMT", 2, "15B"});
        adapter.swapCursor(reordered);
        View row = adapter.getView(0, null, parent);
        assertEquals(Arrays.asList("15B", "NMMT"), AppDriver.texts(row));
    }
}
