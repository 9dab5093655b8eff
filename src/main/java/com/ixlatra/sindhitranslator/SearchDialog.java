/*
 * A DialogFragment that keeps the caller's list by reference and builds an AlertDialog around an
 * inflated list and search field. The adapter starts with a copy of the items. Each edit clears
 * the adapter, refills it from the full list and then reports the raw text to the text listener. A
 * tap passes the adapter's item at that position and then dismisses the dialog. Title and button
 * text are read once, when the dialog is created, while the listeners are read each time an event
 * fires.
 */
package com.ixlatra.sindhitranslator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SearchableSpinner's picker: a title, a search field and the spinner's items. Typing keeps the
 * items whose text contains the search text, and a tap hands the item back and closes the dialog.
 */
public class SearchDialog extends DialogFragment {

    public interface SearchListener {
        void onSearchableItemClicked(Object item, int position);
    }

    public interface OnSearchTextChanged {
        void onSearchTextChanged(String text);
    }

    /** The spinner's own list, refilled by it before each show. */
    private List items;
    private SearchListener searchListener;
    private OnSearchTextChanged onSearchTextChanged;
    private String title;
    private String positiveButtonText;

    /**
     * Stores the caller's list itself, so changes the spinner makes to it appear in the next
     * dialog and in later filtering.
     */
    public static SearchDialog newInstance(List items) {
        SearchDialog dialog = new SearchDialog();
        dialog.items = items;
        return dialog;
    }

    /**
     * After a recreation the FragmentManager rebuilds a shown dialog without the spinner's list
     * and listener; the new spinner has its own dialog, so the rebuilt one shows nothing and goes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            // With showsDialog off, onCreateDialog is not called, so new ArrayList is never built
            // over a null items.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.searchable_list_dialog, null);
        // The copy lets clear() and add() change the shown rows without emptying items, which the
        // filter reads from on every edit.
        final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<Object>(items));
        ListView listView = (ListView) view.findViewById(R.id.listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (searchListener != null) {
                    // Positions count within the filtered rows: after filtering down to three
                    // rows, position 0 is the first match, not items.get(0).
                    searchListener.onSearchableItemClicked(adapter.getItem(position), position);
                }
                dismiss();
            }
        });
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lowercased with the default locale, so wELSH matches Welsh, and
                // an empty text matches every item.
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.clear();
                for (Object item : items) {
                    if (item.toString().toLowerCase(Locale.getDefault()).contains(text)) {
                        adapter.add(item);
                    }
                }
                if (onSearchTextChanged != null) {
                    // The listener gets the text as typed, not the lowercased form used for
                    // matching.
                    onSearchTextChanged.onSearchTextChanged(s.toString());
                }
            }
        });
        // A null click listener makes the button only close the dialog; when no text was set,
        // R.string.close supplies the label.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(positiveButtonText != null ? positiveButtonText : getString(R.string.close), null)
                .create();
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnSearchTextChangedListener(OnSearchTextChanged onSearchTextChanged) {
        this.onSearchTextChanged = onSearchTextChanged;
    }

    public void setPositiveButton(String text) {
        positiveButtonText = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
