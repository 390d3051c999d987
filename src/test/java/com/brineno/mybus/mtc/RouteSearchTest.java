/*
 * Tests route search on the home screen, meaning stop autocomplete, result cards, the NMMT search
 * type, the stop list activity and sharing, and also calls RouteFinder, DbAdapter stop lookups and
 * SearchCursorAdapter.highlight directly. Every test launches a fresh home screen through
 * AppDriver and relies on its data: stops from Broadway to Saidapet on 21G and from Guindy to
 * Vadapalani on 47A. Screen tests type into the source and destination fields, click search and
 * wait for the first result card to finish. Some tests change the database or reset the
 * RouteFinder singleton before searching.
 */
package com.brineno.mybus.mtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.brineno.mybus.database.DbAdapter;
import com.fenvinia.RouteFinder;
import com.fenvinia.RouteNotFoundException;
import com.fenvinia.path.PathStop;
import com.google.android.gms.ads.AdView;
import com.ralrovik.model.database.BusDatabase;
import com.ralrovik.model.listing.SearchCursorAdapter;
import com.ralrovik.ui.RouteStopsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

    /**
     * The ARGB colour that highlight spans are expected to carry.
     */
    private static final int ACCENT = 0xFFFF6F00;
    private MyBusHome home;

    @Before
    public void start() throws Exception {
        home = AppDriver.launch();
    }

    /** Searches as a user does and returns the result card's route list. */
    private ViewGroup search(String source, String destination) throws Exception {
        ((TextView) home.findViewById(R.id.txt_source)).setText(source);
        ((TextView) home.findViewById(R.id.txt_destination)).setText(destination);
        // The card is the first child of search_results; once its progress view is GONE the search
        // has finished and the route list is filled.
        home.findViewById(R.id.btn_search).performClick();
        final View card = ((ViewGroup) home.findViewById(R.id.search_results)).getChildAt(0);
        AppDriver.await(() -> card.findViewById(R.id.route_seach_progress).getVisibility() == View.GONE);
        return card.findViewById(R.id.route_list);
    }

    private static List<String> names(List<PathStop> path) {
        List<String> names = new ArrayList<>();
        for (PathStop stop : path) {
            names.add(stop.getStop().getName());
        }
        return names;
    }

    @Test
    public void typingInAStopFieldListsMatchingStopsAndPickingOneFillsTheName() throws Exception {
        AutoCompleteTextView field = home.findViewById(R.id.txt_destination);
        // Waits for the adapter's first load of 12 rows; typing "eg" then narrows it to the one
        // matching stop.
        AppDriver.await(() -> field.getAdapter().getCount() == 12);
        field.requestFocus();
        field.setText("eg");
        AppDriver.await(() -> field.getAdapter().getCount() == 1);
        TextView row = (TextView) field.getAdapter().getView(0, null, (ViewGroup) field.getParent());
        Spanned text = (Spanned) row.getText();
        assertEquals("Egmore", text.toString());
        // The span covers just the typed prefix, characters 0 to 2 of "Egmore".
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(ACCENT, span.getForegroundColor());
        assertEquals(0, text.getSpanStart(span));
        assertEquals(2, text.getSpanEnd(span));

        field.showDropDown();
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
        assertEquals("Egmore", field.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aDirectRouteListsItsStopsInOrderWithTheFoldedOnesBehindAnExpandRow() throws Exception {
        ViewGroup list = search("Broadway", "Saidapet");
        View card = (View) list.getParent();
        // Five stops, no switch; only the source, its route and the destination show, while the
        // three stops between are folded.
        assertEquals(Arrays.asList("Stops 5", "Switchs 0", "Broadway", "21G", "Saidapet"), AppDriver.texts(card));
        // Child 1 is the folded section and child 2 the row that toggles it; it starts GONE and a
        // second click hides it again.
        View section = list.getChildAt(1);
        View expandRow = list.getChildAt(2);
        assertEquals(View.GONE, section.getVisibility());
        expandRow.performClick();
        assertEquals(Arrays.asList("CST", "Egmore", "Teynampet"), AppDriver.texts(section));
        TextView folded = ((ViewGroup) section).getChildAt(0).findViewById(R.id.txt_stop_name_src);
        // The folded stop names are sized to the text_margin dimension.
        assertEquals(home.getResources().getDimension(R.dimen.text_margin), folded.getTextSize(), 0.01f);
        expandRow.performClick();
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void aRouteWithAChangeOfBusShowsTheSwitchAndEachBoardingStopsRoute() throws Exception {
        View card = (View) search("Broadway", "Vadapalani").getParent();
        // Eight stops with one switch: 21G from Broadway, then 47A from Guindy to Vadapalani.
        assertEquals(Arrays.asList("Stops 8", "Switchs 1", "Broadway", "21G", "Guindy", "47A", "Vadapalani"),
                AppDriver.texts(card));
    }

    @Test
    public void aNameThatIsNotAStopShowsNoRouteFound() throws Exception {
        ViewGroup list = search("Nowhere", "Saidapet");
        // An unknown source gives a single message row and disables sharing.
        assertEquals(Arrays.asList(" NO ROUTE FOUND .."), AppDriver.texts(list));
        assertFalse(((View) list.getParent()).findViewById(R.id.img_btn_share_route).isEnabled());
    }

    @Test
    public void theNmmtTypeReadsItsOwnTableAndShowsItsIcon() throws Exception {
        // Removing Teynampet from route_info_local only changes the NMMT search: its count drops
        // from the 5 stops that route_stops gives to 4.
        BusDatabase.getInstance(home).openDatabase()
                .execSQL("DELETE FROM route_info_local WHERE stop_name = ?", new Object[]{"Teynampet"});
        home.findViewById(R.id.search_type_nmmt).performClick();
        ViewGroup list = search("Broadway", "Saidapet");
        assertEquals("Stops 4", AppDriver.texts((View) list.getParent()).get(0));
        ImageView icon = list.getChildAt(0).findViewById(R.id.imageView2);
        // The NMMT type gives the first row the ic_metro icon.
        assertEquals(R.drawable.ic_metro, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingAStopWithRoutesListsThemInRouteStopsList() throws Exception {
        // Row 0 is Broadway; tapping it opens RouteStopsList with that stop's routes.
        search("Broadway", "Saidapet").getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RouteStopsList.class.getName(), intent.getComponent().getClassName());

        AppCompatActivity stops = Robolectric.buildActivity(RouteStopsList.class, intent).setup().get();
        ListView list = stops.findViewById(R.id.lstViewStopsList);
        assertEquals(1, list.getAdapter().getCount());
        // Broadway's only route here is 21G.
        assertEquals("21G", list.getAdapter().getItem(0));
        assertTrue((stops.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The screen must have made an ad request.
        assertTrue(((AdView) stops.findViewById(R.id.adView)).request != null);
    }

    @Test
    public void theShareButtonSendsTheCardsImageThroughTheFileProvider() throws Exception {
        View button = ((View) search("Broadway", "Saidapet").getParent()).findViewById(R.id.img_btn_share_route);
        assertTrue(button.isEnabled());
        button.performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The card image is written to images/root_image.png in the cache directory and shared
        // through the app's file provider authority, with read permission granted.
        assertEquals("content://com.brineno.mybus.mtc.fileprovider/images/root_image.png", stream.toString());
        assertTrue(new File(home.getCacheDir(), "images/root_image.png").length() > 0);
    }

    @Test
    public void routeFinderFindsDirectAndChangingRoutesAndRefusesUnknownOrUnconnectedStops() throws Exception {
        // Adds route 99X, whose two stops connect to no other route, so Tambaram exists but cannot
        // be reached.
        BusDatabase.getInstance(home).openDatabase().execSQL("INSERT INTO route_stops (route_id, stop_name, stop_number)"
                + " VALUES (?, ?, 1), (?, ?, 2)", new Object[]{"99X", "Tambaram", "99X", "Chromepet"});
        // Clears the static instance so getInstance builds a new finder after the insert instead
        // of reusing an earlier one.
        ReflectionHelpers.setStaticField(RouteFinder.class, "instance", null);
        RouteFinder finder = RouteFinder.getInstance(home);
        List<PathStop> direct = finder.findRoute("Broadway", "Saidapet", "route_stops");
        assertEquals(Arrays.asList("Broadway", "CST", "Egmore", "Teynampet", "Saidapet"), names(direct));
        assertEquals(Arrays.asList("21G"), direct.get(0).getRouteIds());
        // The last stop of a route is marked terminal.
        assertTrue(direct.get(4).isTerminal());

        List<PathStop> changing = finder.findRoute("Broadway", "Vadapalani", "route_stops");
        assertEquals(Arrays.asList("Broadway", "CST", "Egmore", "Teynampet", "Saidapet", "Guindy",
                "Ashok Nagar", "Vadapalani"), names(changing));
        assertEquals(Arrays.asList("21G"), changing.get(0).getRouteIds());
        // Index 5, Guindy, is where 47A is boarded and is marked terminal; Ashok Nagar at index 6
        // carries no routes.
        assertEquals(Arrays.asList("47A"), changing.get(5).getRouteIds());
        assertTrue(changing.get(5).isTerminal());
        assertFalse(changing.get(6).hasRoutes());

        // Nowhere is no stop at all and Tambaram is only on the unconnected 99X; both must throw
        // RouteNotFoundException.
        for (String unrouted : new String[]{"Nowhere", "Tambaram"}) {
            try {
                finder.findRoute("Broadway", unrouted, "route_stops");
                throw new AssertionError(unrouted + " was routed");
            } catch (RouteNotFoundException expected) {
            }
        }
        // The same source and destination give a two-entry path of that stop.
        assertEquals(Arrays.asList("Egmore", "Egmore"), names(finder.findRoute("Egmore", "Egmore", "route_stops")));
        // A failed search leaves nothing behind for the next one.
        assertEquals(direct.size(), finder.findRoute("Broadway", "Saidapet", "route_stops").size());
    }

    @Test
    public void stopNumbersMatchABracketedAliasAndStopsBetweenRunFromTheSource() throws Exception {
        DbAdapter db = BusDatabase.getInstance(home);
        // "Central [CST]" matches CST by its bracketed alias at number 2, matching ignores case
        // ("egmore" is 3), and a stop not on the route gives -1.
        assertEquals(2, db.getStopNumber("route_stops", "21G", "Central [CST]"));
        assertEquals(3, db.getStopNumber("route_stops", "21G", "egmore"));
        assertEquals(-1, db.getStopNumber("route_stops", "47A", "Egmore"));

        // The stops between include both ends and run from the source, so swapping the ends
        // reverses the order; a stop not on the route gives null.
        assertArrayEquals(new String[]{"CST", "Egmore", "Teynampet"}, column(db.getStopsBetween("route_stops", "21G", "CST", "Teynampet")));
        assertArrayEquals(new String[]{"Teynampet", "Egmore", "CST"}, column(db.getStopsBetween("route_stops", "21G", "Teynampet", "CST")));
        assertEquals(null, db.getStopsBetween("route_stops", "47A", "Guindy", "Egmore"));
    }

    /**
     * Fills the array by cursor position from column 1 and closes the cursor once it is read.
     */
    private static String[] column(Cursor cursor) {
        String[] names = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            names[cursor.getPosition()] = cursor.getString(1);
        }
        cursor.close();
        return names;
    }

    @Test
    public void highlightMarksEveryMatchIgnoringCaseAndAccents() {
        // Four spans for "a" in "Anna Nagar": the capital A and three lower-case a's, so case is
        // ignored.
        Spanned all = (Spanned) SearchCursorAdapter.highlight("a", "Anna Nagar");
        ForegroundColorSpan[] spans = all.getSpans(0, all.length(), ForegroundColorSpan.class);
        assertEquals(4, spans.length);
        assertEquals(ACCENT, spans[0].getForegroundColor());

        // "EG" matches the accented "É" too, spanning characters 0 to 2.
        Spanned accented = (Spanned) SearchCursorAdapter.highlight("EG", "Égmore");
        ForegroundColorSpan span = accented.getSpans(0, accented.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, accented.getSpanStart(span));
        assertEquals(2, accented.getSpanEnd(span));

        // No match, or a null query, returns the text without any Spanned.
        assertFalse(SearchCursorAdapter.highlight("xyz", "Egmore") instanceof Spanned);
        assertFalse(SearchCursorAdapter.highlight(null, "Egmore") instanceof Spanned);
    }
}
