/*
 * Covers the exit page on Robolectric. The setup method opens it through StartActivity's back, so
 * it runs on the promo apps that StartActivity stored on first launch and on the intent the app
 * itself sends. item() forces a layout tall enough to bind every row of a RecyclerView before a
 * row's views are read. The tests check the order of the sections and their adapters, store links
 * opened from a card and from a grid, a section header that opens MoreAppActivity with ranked
 * apps, and search replacing the sections adapter and then restoring it.
 */
package com.android.support.exitpage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.drawandspin.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppGridAdapter;
import unnamed.AppListAdapter;
import unnamed.R;
import unnamed.SearchResultAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

// the exit page, the more-apps list and search, reached from StartActivity's back
@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {
    private ExitActivity exit;
    private RecyclerView list;

    @Before
    public void openTheExitPage() {
        // Building StartActivity first stores the promo apps that the exit page lists.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        // The exit page is built from the intent that back actually started.
        exit = Robolectric.buildActivity(ExitActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        list = exit.findViewById(R.id.rv);
    }

    // lays every item out at once, as a long enough screen would
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only bound rows; a 40000-px exact height binds
        // them all at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsAreLaidOutAndACardAppOpensItsStorePage() {
        // Position 1 is the card row holding three apps in slots app1 to app3.
        View card = item(list, 1);
        assertEquals("Star Bubbles", text(card.findViewById(R.id.app1), R.id.app_name));
        assertEquals("Pocket Garden", text(card.findViewById(R.id.app2), R.id.app_name));
        assertEquals("Neon Drift", text(card.findViewById(R.id.app3), R.id.app_name));
        // Positions 2, 3 and 5 are grid sections, and position 4 is the list section.
        for (int position : new int[] {2, 3, 5}) {
            assertEquals(AppGridAdapter.class, ((android.widget.GridView) item(list, position).findViewById(R.id.gv)).getAdapter().getClass());
        }
        View listSection = item(list, 4);
        assertEquals("Tools", text(listSection, R.id.title));
        assertEquals(AppListAdapter.class, ((android.widget.ListView) listSection.findViewById(R.id.lv)).getAdapter().getClass());

        card.findViewById(R.id.app2).performClick();
        // Clicking a card app opens the store page for the package built from its name.
        assertEquals("market://details?id=com.example.pocketgarden", shadowOf(exit).getNextStartedActivity().getDataString());
        ((android.widget.GridView) item(list, 2).findViewById(R.id.gv)).getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.wordorchard", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSectionHeaderOpensItsAppsRankedWithMedals() {
        item(list, 2).findViewById(R.id.title).performClick();     // the ripple hands its click to its child
        Intent more = shadowOf(exit).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());

        MoreAppActivity moreApps = Robolectric.buildActivity(MoreAppActivity.class, more).setup().get();
        // The header title travels to MoreAppActivity, and the ranked list beneath it comes from
        // that section's apps.
        assertEquals("Puzzle Games", text(moreApps.getWindow().getDecorView(), R.id.title));
        RecyclerView ranked = moreApps.findViewById(R.id.rv);
        String[] names = {"Block Tumble", "Word Orchard", "Tile Harbor"};
        for (int position = 1; position <= 3; position++) {
            View app = item(ranked, position);
            assertEquals(names[position - 1], text(app, R.id.app_name));
            // The rank's left compound drawable is the medal.
            assertNotNull(((TextView) app.findViewById(R.id.app_rank)).getCompoundDrawables()[0]);
            // The new/hot label shows only on the first-ranked app.
            assertEquals(position == 1 ? View.VISIBLE : View.GONE, app.findViewById(R.id.label_new_hot).getVisibility());
        }
        // The count is the three apps plus one more row.
        assertEquals(4, ranked.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsMatchesThenTheRecommendedRestAndAnEmptyQueryBringsTheSectionsBack() {
        RecyclerView.Adapter sections = list.getAdapter();
        EditText search = exit.findViewById(R.id.search);
        // Uppercase "STAR" still matches "Star Bubbles", so the match ignores case.
        search.setText("STAR");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SearchResultAdapter.class, list.getAdapter().getClass());
        assertEquals("Search Found 1", text(item(list, 0), R.id.title));
        assertEquals("Star Bubbles", text(item(list, 1), R.id.app_name));
        assertEquals("We Recommended", text(item(list, 2), R.id.title));
        assertEquals("Pocket Garden", text(item(list, 3), R.id.app_name));
        // The row at position 4 shows rank "4".
        assertEquals("4", text(item(list, 4), R.id.app_rank));
        assertEquals(3 + 13, list.getAdapter().getItemCount());     // 14 apps once by name, the header and the divider

        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query brings back the original sections adapter instance, not a rebuilt one.
        assertSame(sections, list.getAdapter());
    }
}
