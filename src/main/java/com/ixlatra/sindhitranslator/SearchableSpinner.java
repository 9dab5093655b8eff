/*
 * Replaces a spinner's dropdown with a SearchDialog. A tap copies the current adapter's items into
 * a list shared with the dialog and shows it, and a pick from the dialog sets the selection
 * through onSearchableItemClicked. When a hintText attribute is set, the spinner shows a one-item
 * hint adapter and reports no selection until the first pick. At that point the real adapter, kept
 * in originalAdapter by the setAdapter override, is put back.
 */
package com.ixlatra.sindhitranslator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends AppCompatSpinner implements View.OnTouchListener,
        SearchDialog.SearchListener {

    /**
     * The same instance is handed to SearchDialog.newInstance in init and is refilled in place on
     * each tap, never replaced.
     */
    private List items;
    private String hintText;
    private SearchDialog searchDialog;
    private boolean hasSelected;
    private ArrayAdapter originalAdapter;
    /**
     * One-shot flag: the next setAdapter call goes straight to the superclass without being stored
     * as originalAdapter, then the flag resets.
     */
    private boolean skipNextAdapter;
    private Context context;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor reads the hint attribute; the other two leave hintText null, so
        // they never show a hint.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SearchableSpinner);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SearchableSpinner_hintText:
                    // The hint shown until an item is chosen.
                    hintText = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        init();
    }

    public SearchableSpinner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Walks down the ContextWrapper chain to the hosting Activity, whose FragmentManager shows the
     * dialog; returns null if there is none.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void init() {
        items = new ArrayList();
        searchDialog = SearchDialog.newInstance(items);
        searchDialog.setSearchListener(this);
        this.setOnTouchListener(this);
        originalAdapter = (ArrayAdapter) getAdapter();

        if (!TextUtils.isEmpty(hintText)) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_list_item_1, new String[]{hintText});

            skipNextAdapter = true;

            setAdapter(spinnerArrayAdapter);
        }
    }

    public void dismissSearchDialog() {

        if (searchDialog != null && searchDialog.getDialog() != null) {
            searchDialog.getDialog().dismiss();
        }
    }

    @Override
    public void onSearchableItemClicked(Object selected, int position) {
        // indexOf uses equals, so with duplicate items the first match is selected. While the hint
        // adapter is set it has one row, so the selection is applied again after the real adapter
        // is swapped in; for example, picking the item at index 3 sets position 3 once on the hint
        // adapter and again on the real one.
        setSelection(items.indexOf(selected));

        if (!hasSelected) {
            hasSelected = true;
            setAdapter(originalAdapter);
            setSelection(items.indexOf(selected));
        }
    }

    @Override
    public Object getSelectedItem() {
        // While the hint is showing, the hint row is not reported as a selection: this returns
        // null, and the position override below returns -1.
        if (!TextUtils.isEmpty(hintText) && !hasSelected) {
            return null;
        }
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        if (!TextUtils.isEmpty(hintText) && !hasSelected) {
            return -1;
        }
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP but returns true for every event, which consumes the touch so the
        // spinner's own dropdown never opens. The isAdded check keeps a quick second tap from
        // showing the dialog twice.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (originalAdapter != null) {
                items.clear();
                for (int i = 0; i < originalAdapter.getCount(); ++i) {
                    items.add(originalAdapter.getItem(i));
                }
                if (!searchDialog.isAdded()) {
                    searchDialog.show(getActivity(context).getFragmentManager(), "TAG");
                }
            }

        }
        return true;
    }

    /**
     * Every adapter passed here is cast to ArrayAdapter. Before the first pick with a hint set,
     * the real adapter is only stored, and a fresh hint adapter is shown in its place.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (!skipNextAdapter) {
            originalAdapter = (ArrayAdapter) adapter;
            if (!TextUtils.isEmpty(hintText) && !hasSelected) {
                super.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{hintText}));
            } else {
                super.setAdapter(adapter);
            }
        } else {
            skipNextAdapter = false;
            super.setAdapter(adapter);
        }
    }

    public void setOnSearchTextChangedListener(SearchDialog.OnSearchTextChanged listener) {
        searchDialog.setOnSearchTextChangedListener(listener);
    }

    public void setPositiveButton(String text) {
        searchDialog.setPositiveButton(text);
    }

    public void setTitle(String strTitle) {
        searchDialog.setTitle(strTitle);
    }
}
