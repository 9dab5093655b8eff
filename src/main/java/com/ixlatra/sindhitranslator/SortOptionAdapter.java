/*
 * Both the closed spinner and its drop-down rows come from getOptionView. It inflates the given
 * layout or reuses convertView, then shows the display name followed by a mark string.
 */
package com.ixlatra.sindhitranslator;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlatra.sindhitranslator.data.SortOption;

import java.util.ArrayList;

/**
 * Rows of the History and Favourites sort spinners: each option's name with an up or down mark.
 */
public class SortOptionAdapter extends ArrayAdapter<SortOption> {

    private final int layout;
    private final Resources resources;

    public SortOptionAdapter(Context context, int layout, ArrayList<SortOption> sortOptions, Resources resources) {
        super(context, layout, sortOptions);
        this.layout = layout;
        this.resources = resources;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getOptionView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getOptionView(position, convertView, parent);
    }

    private View getOptionView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView, or this cast throws ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        SortOption option = getItem(position);
        // Any direction other than up, including down or null, gets the sort_down mark; calling
        // equals on the literal avoids dereferencing a null direction.
        int mark = "up".equals(option.getDirection()) ? R.string.sort_up : R.string.sort_down;
        view.setText(option.getDisplayName() + " " + resources.getString(mark));
        return view;
    }
}
