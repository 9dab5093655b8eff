/*
 * Tests the history and favourites screens through one shared scenario. seed writes rows directly
 * through DatabaseHelper, the screen is started, and the rows of its list adapter are read back as
 * input texts. The same steps check the default order, search, each sort option and delete-all on
 * both screens. Further tests follow a tapped entry into MainActivity and check translations made
 * on the main screen.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlatra.sindhitranslator.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryFavoritesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> rows(Activity screen, int listId) {
        // Casting to HistoryAdapter ties these checks to that adapter type on both screens.
        HistoryAdapter adapter = (HistoryAdapter) ((ListView) screen.findViewById(listId)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getHistoryItem(i).getInputText());
        }
        return rows;
    }

    /** Stores banana, cherry, apple (oldest first) of the type, and one entry of the other type. */
    private void seed(int type) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.addTranslation("banana", "[fr] banana", "sd", "fr", 1000, type, 1);
        db.addTranslation("cherry", "[fr] cherry", "sd", "fr", 2000, type, 1);
        db.addTranslation("apple", "[fr] apple", "sd", "fr", 3000, type, 1);
        // 3 - type turns 1 into 2 and 2 into 1, so a row of the other type exists to show it is
        // neither listed nor deleted.
        db.addTranslation("other type", "", "sd", "fr", 4000, 3 - type, 1);
    }

    private void listsSearchesSortsAndDeletes(Class<? extends Activity> screenClass, int type, int listId,
                                              int counterId, int searchId) {
        seed(type);
        Activity screen = start(screenClass, null);
        TextView counter = screen.findViewById(counterId);
        // Newest created_date comes first: apple at 3000, cherry at 2000, banana at 1000.
        assertEquals(Arrays.asList("apple", "cherry", "banana"), rows(screen, listId));
        assertEquals("3 items", counter.getText().toString());

        ((SearchView) screen.findViewById(searchId)).setQuery("AN", false);
        // Search ignores case: AN matches banana but not cherry or apple, and the counter follows
        // the filtered count.
        assertEquals(Arrays.asList("banana"), rows(screen, listId));
        assertEquals("1 items", counter.getText().toString());
        ((SearchView) screen.findViewById(searchId)).setQuery("", false);

        // With the query cleared all three rows return before sorting; position 0 is the default
        // order already checked.
        Spinner sort = screen.findViewById(R.id.spinner_sort_by);
        // Expected rows for spinner positions 1 to 3: oldest first, input text A to Z, then input
        // text Z to A.
        String[][] sorted = {{"banana", "cherry", "apple"}, {"apple", "banana", "cherry"}, {"cherry", "banana", "apple"}};
        for (int option = 1; option <= 3; option++) {
            sort.setSelection(option);
            // Idling lets the selection callback run so the list is reloaded before its rows are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(sorted[option - 1]), rows(screen, listId));
        }

        // The delete button opens a confirmation; its positive button must empty both the list and
        // the counter.
        screen.findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(screen, listId).size());
        assertEquals("0 items", counter.getText().toString());
        // Only the other type's row survives, so history plus favourites totals 1 whichever screen
        // did the delete.
        assertEquals(1, new DatabaseHelper(app).getHistory("", "created_date", "DESC").size()
                + new DatabaseHelper(app).getFavorites("", "created_date", "DESC").size());
    }

    @Test
    public void historyListsNewestFirstSearchesSortsAndDeletes() {
        listsSearchesSortsAndDeletes(HistoryActivity.class, 1, R.id.list_history, R.id.txt_history_counter, R.id.sv_search);
    }

    @Test
    public void favouritesListNewestFirstSearchSortAndDelete() {
        listsSearchesSortsAndDeletes(FavoriteActivity.class, 2, R.id.list_favorite, R.id.txt_favorite_counter,
                R.id.sv_search_favorite);
    }

    @Test
    public void tappingAnEntryOpensTheMainScreenWithIt() {
        // Stored with direction 2 and from de to sd, so the main screen opened from it must show
        // the second-language label and hide the first.
        new DatabaseHelper(app).addTranslation("Guten Tag.", "[sd] Guten Tag.", "de", "sd", 1000, 1, 2);
        HistoryActivity history = start(HistoryActivity.class, null);
        ListView list = history.findViewById(R.id.list_history);
        // getChildAt(0) exists only because start's visible step laid the list out.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, opened);
        assertEquals("Guten Tag.", text(main, R.id.edt_input));
        assertEquals("[sd] Guten Tag.", text(main, R.id.edt_result));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_second_language).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_first_language).getVisibility());
    }

    @Test
    public void mainScreenTranslationsShowInHistoryAndFavouritesOnlyInFavourites() throws Exception {
        MainActivity main = startMain();
        translate(main, "Apple.");
        translate(main, "Banana.");
        // Only the latest translation, Banana., is favourited, and history lists it first because
        // it is the newest.
        click(main, R.id.img_favorite);
        assertEquals(Arrays.asList("Banana.", "Apple."), rows(start(HistoryActivity.class, null), R.id.list_history));
        assertEquals(Arrays.asList("Banana."), rows(start(FavoriteActivity.class, null), R.id.list_favorite));
    }
}
