/*
 * Lists saved translations from DatabaseHelper in a ListView. The user can filter them with a
 * search box, reorder them with a sort spinner, and wipe them after confirming a delete. Each of
 * these paths calls getHistory(query, column, order), wraps the result in a new HistoryAdapter,
 * sets that adapter on the list, and rewrites the counter as the row count followed by the counter
 * string. historyList, historyAdapter and counterText are shared by all the listeners created in
 * onCreate. An interstitial ad is requested last in onCreate and, once loaded, is shown when the
 * user leaves through the back key or the back icon.
 */
package com.ixlatra.sindhitranslator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class HistoryActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity; each refresh replaces it with a
     * new adapter built over the latest query result.
     */
    private static HistoryAdapter historyAdapter;
    private TextView counterText;
    private View backImage;
    private ImageView deleteImage;
    private ImageView historyImage;
    private TextView historyText;
    private CustomSearchView searchView;
    /**
     * Null until initAds runs at the end of onCreate, and not loaded until the request completes;
     * every use checks both, so leaving the screen early skips the ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Filled once by populateSortOptions; its positions match the spinner's item positions, which
     * onItemSelected uses to pick the column and order.
     */
    public ArrayList<SortOption> sortOptions = new ArrayList<>();
    private ArrayList<HistoryEntry> historyList;
    private DatabaseHelper databaseHelper;

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Adds four options in a fixed order: 0 is created_date DESC, 1 is created_date ASC, 2 is
     * input_text ASC and 3 is input_text DESC. The list is not cleared first, so a second call
     * would append four duplicates to the spinner. Each option's direction string goes with its
     * order: down for DESC and up for ASC.
     */
    public void populateSortOptions() {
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

    @Override
    public void onBackPressed() {
        // The ad is shown if ready, but the default back handling runs straight after without
        // waiting for the ad to be closed.
        showInterstitialAd();
        super.onBackPressed();

    }

    /**
     * Back icon. With a loaded ad, MainActivity is started from the listener's onAdClosed()
     * callback, not straight away. Without one, it starts at once. CLEAR_TOP brings an existing
     * MainActivity forward and drops the activities above it.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (interstitialAd != null && interstitialAd.isLoaded()) {
              interstitialAd.setAdListener(new AdListener() {
                  @Override
                  public void onAdFailedToLoad(int errorCode) {

                  }

                  @Override
                  public void onAdClosed() {
                      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      startActivity(intent);
                  }
              });
              showInterstitialAd();
          }else {
              Intent intent = new Intent(getApplicationContext(), MainActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
          }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        backImage =  findViewById(R.id.img_back);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        backImage.setOnClickListener(backClickListener);

        databaseHelper = new DatabaseHelper(this);
        // An empty query with created_date DESC is the initial view; it matches sort option 0, the
        // spinner's first item.
        historyList = databaseHelper.getHistory("", "created_date", "DESC");

        historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
        final ListView listView = (ListView) findViewById(R.id.list_history);
        listView.setAdapter(historyAdapter);

        searchView = (CustomSearchView) findViewById(R.id.sv_search);
        historyImage = (ImageView) findViewById(R.id.img_history);
        historyText = (TextView) findViewById(R.id.txt_history);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears and refills the existing list instead of replacing it, then builds a new
                // adapter, because HistoryAdapter serves its count and items from its own copy and
                // would not see the change. Search always orders by created_date DESC, whatever
                // the spinner currently shows.
                historyList.clear();
                historyList.addAll(databaseHelper.getHistory(query, "created_date", "DESC"));
                historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
                listView.setAdapter(historyAdapter);
                counterText.setText(historyAdapter.getCount()+" "+getResources().getString(R.string.counter));
                // Returning false leaves the SearchView to perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Runs the same query as on submit, but on every change of the text, so the list
                // filters as the user types.
                historyList.clear();
                historyList.addAll(databaseHelper.getHistory(newText, "created_date", "DESC"));
                historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
                listView.setAdapter(historyAdapter);
                counterText.setText(historyAdapter.getCount()+" "+getResources().getString(R.string.counter));

                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the screen title while the search box is open; onClose below shows it
                // again.
                historyImage.setVisibility(View.GONE);
                historyText.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                historyImage.setVisibility(View.VISIBLE);
                historyText.setVisibility(View.VISIBLE);
                // Reloads the list with an empty query in date DESC order, the same as the initial
                // load, and returns false so the SearchView still clears and collapses itself.
                historyList = databaseHelper.getHistory("", "created_date", "DESC");
                historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
                listView.setAdapter(historyAdapter);
                counterText.setText(historyAdapter.getCount()+" "+getResources().getString(R.string.counter));
                return false;
            }
        });

        // Looked up only here, after the listeners above are set; they read the field when they
        // fire, not when they are created.
        counterText = (TextView) findViewById(R.id.txt_history_counter);
        counterText.setText(historyList.size()+" "+getResources().getString(R.string.counter));

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(HistoryActivity.this)
                        .setMessage(getResources().getString(R.string.clear_all_data))
                        .setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Deletes every row, then re-queries rather than clearing the list
                                // in memory, so the list and counter show what the database holds
                                // afterwards.
                                databaseHelper.deleteAllHistory();
                                historyList = databaseHelper.getHistory("", "created_date", "DESC");
                                historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
                                listView.setAdapter(historyAdapter);
                                counterText.setText(historyList.size()+" "+getResources().getString(R.string.counter));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        final Spinner spinner = (Spinner) findViewById(R.id.spinner_sort_by);

        // Must run before SortOptionAdapter is built over sortOptions, so the spinner has items to
        // show.
        populateSortOptions();

        Resources resources = getResources();
        SortOptionAdapter customAdapter = new SortOptionAdapter(HistoryActivity.this, R.layout.sortby_spinner_item, sortOptions, resources);

        spinner.setAdapter(customAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SortOption sortOption = sortOptions.get(i);
                String orderBy = sortOption.getColumnName();
                String sortBy = sortOption.getSortOrder();
                // Keeps the current search text as the filter, so changing the sort does not drop
                // the search; for example, query "he" with option 2 calls getHistory("he",
                // "input_text", "ASC").
                historyList = databaseHelper.getHistory(searchView.getQuery().toString(), orderBy, sortBy);
                historyAdapter = new HistoryAdapter(historyList, getApplicationContext());
                listView.setAdapter(historyAdapter);
                counterText.setText(historyList.size()+" "+getResources().getString(R.string.counter));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requested last; until it has loaded, both back paths take their non-ad branch.
        initAds();

    }

}
