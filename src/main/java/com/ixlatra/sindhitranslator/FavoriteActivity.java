/*
 * Lists favorite entries from DatabaseHelper in a ListView, filtered by the search view's query
 * and ordered by a spinner choice. It also shows a count label and offers a clear-all dialog. Each
 * change re-queries the database, builds a new HistoryAdapter, sets it on the list, and refreshes
 * counterText. An interstitial ad is loaded at the end of onCreate and shown, when ready, on
 * leaving through the back image or the system back key.
 */
package com.ixlatra.sindhitranslator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixlatra.sindhitranslator.data.DatabaseHelper;
import com.ixlatra.sindhitranslator.data.HistoryEntry;
import com.ixlatra.sindhitranslator.data.SortOption;

import java.util.ArrayList;

public class FavoriteActivity extends android.support.v7.app.AppCompatActivity {

    private DatabaseHelper dbHelper;
    private ArrayList<HistoryEntry> favorites;
    /**
     * Static, so the reference is shared across instances and outlives this activity; every
     * refresh below replaces it with a fresh adapter.
     */
    private static HistoryAdapter adapter;

    private CustomSearchView searchView;
    private ImageView deleteButton;
    private View backButton;
    private TextView counterText;

    private ImageView favoriteImage;
    private TextView favoriteText;

    /**
     * Filled by initSortOptions. The spinner position indexes straight into this list, so the
     * order of entries is the order shown.
     */
    public ArrayList<SortOption> sortOptions = new ArrayList<SortOption>();

    /**
     * Null until initAds runs at the end of onCreate.
     */
    InterstitialAd interstitialAd;

    /**
     * Shows only when interstitialAd exists and isLoaded() returns true; otherwise this does nothing.
     */
    private void showInterstitialAd(){

        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }

    }

    /**
     * Called last in onCreate. MobileAds.initialize receives the app id before the InterstitialAd is
     * created and given its unit id and a request from an unmodified AdRequest.Builder.
     */
    private void initAds(){

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(FavoriteActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Each call appends four entries, two per column: created_date DESC then ASC, and input_text
     * ASC then DESC. The direction string is paired with the order, "down" with DESC and "up" with
     * ASC. The first entry matches the initial query in onCreate, so the spinner's default
     * selection agrees with the first listing.
     */
    public void initSortOptions(){

        SortOption sortOption = new SortOption();
        sortOption.setDisplayName(getResources().getString(R.string.date));
        sortOption.setColumnName("created_date");
        sortOption.setSortOrder("DESC");
        sortOption.setDirection("down");
        sortOptions.add(sortOption);

        sortOption = new SortOption();
        sortOption.setDisplayName(getResources().getString(R.string.date));
        sortOption.setColumnName("created_date");
        sortOption.setSortOrder("ASC");
        sortOption.setDirection("up");
        sortOptions.add(sortOption);

        sortOption = new SortOption();
        sortOption.setDisplayName(getResources().getString(R.string.name));
        sortOption.setColumnName("input_text");
        sortOption.setSortOrder("ASC");
        sortOption.setDirection("up");
        sortOptions.add(sortOption);

        sortOption = new SortOption();
        sortOption.setDisplayName(getResources().getString(R.string.name));
        sortOption.setColumnName("input_text");
        sortOption.setSortOrder("DESC");
        sortOption.setDirection("down");
        sortOptions.add(sortOption);

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In this branch MainActivity is started from onAdClosed() rather than immediately;
            // onAdFailedToLoad does nothing.
            if(interstitialAd != null && interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                showInterstitialAd();
            }else {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes the activity; unlike the back image,
        // nothing here waits for the ad to close.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        backButton = findViewById(R.id.img_back);
        deleteButton = (ImageView)findViewById(R.id.img_delete);
        backButton.setOnClickListener(backClickListener);


            // dbHelper must exist before any of the listeners below can query it.
            dbHelper = new DatabaseHelper(FavoriteActivity.this);
        // An empty query with created_date DESC gives the unfiltered list, newest first.
        favorites = dbHelper.getFavorites("", "created_date", "DESC");
        adapter = new HistoryAdapter(favorites, getApplicationContext());
        final ListView listView = (ListView)findViewById(R.id.list_favorite);
        listView.setAdapter(adapter);

        searchView = (CustomSearchView)findViewById(R.id.sv_search_favorite);
        favoriteImage = (ImageView)findViewById(R.id.img_favorite);
        favoriteText = (TextView)findViewById(R.id.txt_favorite);

        // These callbacks use counterText, which is only assigned further down in onCreate.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Refills the same list in place with the matching entries, always in created_date
                // DESC order whatever the spinner currently shows, then swaps in a new adapter.
                // Returning false leaves SearchView's default handling in place.
                favorites.clear();
                favorites.addAll(dbHelper.getFavorites(newText, "created_date", "DESC"));
                adapter = new HistoryAdapter(favorites, getApplicationContext());
                listView.setAdapter(adapter);
                counterText.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Same reload as onQueryTextChange, using the submitted query as the filter.
                favorites.clear();
                favorites.addAll(dbHelper.getFavorites(query, "created_date", "DESC"));
                adapter = new HistoryAdapter(favorites, getApplicationContext());
                listView.setAdapter(adapter);
                counterText.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
                return false;
            }
        });

        // Tapping the collapsed search icon hides the heading image and text; onClose shows them
        // again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteImage.setVisibility(View.GONE);
                favoriteText.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                favoriteImage.setVisibility(View.VISIBLE);
                favoriteText.setVisibility(View.VISIBLE);

                // Closing reloads the unfiltered list newest first. Unlike the query callbacks, it
                // assigns a new list to favorites rather than refilling the old one.
                favorites = dbHelper.getFavorites("", "created_date", "DESC");
                adapter = new HistoryAdapter(favorites, getApplicationContext());
                listView.setAdapter(adapter);
                counterText.setText(adapter.getCount() + " " + getResources().getString(R.string.counter));
                return false;
            }
        });


        counterText = (TextView)findViewById(R.id.txt_favorite_counter);
        // The label is the entry count, a space, then the counter string, for example "5 "
        // followed by that text.
        counterText.setText(favorites.size() + " " + getResources().getString(R.string.counter));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation dialog. OK deletes every favorite, re-queries with an empty filter,
                // and resets the list and count before dismissing. Cancel only dismisses.
                new android.support.v7.app.AlertDialog.Builder(FavoriteActivity.this)
                        .setMessage(getResources().getString(R.string.clear_all_data))
                        .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dbHelper.deleteAllFavorites();
                                favorites = dbHelper.getFavorites("", "created_date", "DESC");
                                adapter = new HistoryAdapter(favorites, getApplicationContext());
                                listView.setAdapter(adapter);
                                counterText.setText(favorites.size() + " " + getResources().getString(R.string.counter));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        Spinner sortBySpinner = (Spinner)findViewById(R.id.spinner_sort_by);
        initSortOptions();
        Resources res = getResources();
        // SortOptionAdapter renders each entry of sortOptions with the sortby_spinner_item layout.
        SortOptionAdapter statusAdapter = new SortOptionAdapter(FavoriteActivity.this, R.layout.sortby_spinner_item, sortOptions, res);
        sortBySpinner.setAdapter(statusAdapter);

        // A Spinner normally reports its initial selection once laid out, so position 0
        // (created_date DESC) reloads the list soon after start. Each selection keeps the current
        // search text as the filter, unlike the search callbacks, which always sort by date
        // descending.
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes sortOptions; for example, position 2 gives input_text ASC
                // and position 1 gives created_date ASC.
                SortOption selectedOption = sortOptions.get(position);
                String columnName = selectedOption.getColumnName();
                String sortType = selectedOption.getSortOrder();
                favorites = dbHelper.getFavorites(searchView.getQuery().toString(), columnName, sortType);
                adapter = new HistoryAdapter(favorites, getApplicationContext());
                listView.setAdapter(adapter);
                counterText.setText(favorites.size() + " " + getResources().getString(R.string.counter));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ads are requested last, so until loading completes the back image and the back key leave
        // without showing an ad.
        initAds();

    }

}
