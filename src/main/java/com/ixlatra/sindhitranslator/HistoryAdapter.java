/*
 * Adapts history entries to ListView rows, keeping its own copy of the list it is given and
 * serving count and items from that copy. getView reuses rows through a tag-held view holder and
 * fills in the input and translated text. It also animates each row by scroll direction and wires
 * a click that reopens the entry in MainActivity.
 */
package com.ixlatra.sindhitranslator;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlatra.sindhitranslator.data.HistoryEntry;

import java.text.DateFormat;
import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter {

    /**
     * A shallow copy filled in the constructor; later changes to the caller's list do not reach
     * this adapter, so callers build a new adapter to refresh.
     */
    private ArrayList<HistoryEntry> items = new ArrayList<HistoryEntry>();
    Context context;
    /**
     * Position of the previous getView call; -1 makes the first row count as moving down. Example:
     * after 5, position 6 uses up_from_bottom and position 4 uses down_from_top.
     */
    private int lastPosition = -1;

    public HistoryAdapter(ArrayList<HistoryEntry> historyItems, Context mContext) {
        super(mContext, R.layout.history_item, historyItems);
        items.addAll(historyItems);
        this.context = mContext;
    }

    public HistoryEntry getHistoryItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a re-query.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HistoryViewHolder viewHolder;
        final View result;
        final HistoryEntry entry = getHistoryItem(position);

        // First use of a row: inflate it and cache its two TextViews in the tag, so later reuse
        // skips findViewById.
        if (convertView == null) {

            viewHolder = new HistoryViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.history_item, parent, false);
            viewHolder.inputText = (TextView) convertView.findViewById(R.id.list_item_input_text);
            viewHolder.translateText = (TextView) convertView.findViewById(R.id.list_item_translate_text);


            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
            result = convertView;
        }

        // Set on every call so a recycled row opens the entry it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because HistoryActivity hands this adapter the application
                // context, and starting an activity from a non-activity context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FROM_LANGUAGE", entry.getFromLanguage());
                intent.putExtra("TO_LANGUAGE", entry.getToLanguage());
                intent.putExtra("INPUT_TEXT",entry.getInputText());
                intent.putExtra("TRANSLATE_TEXT", entry.getTranslateText());
                intent.putExtra("DIRECTION", entry.getDirection());
                context.startActivity(intent);

            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        viewHolder.inputText.setText(entry.getInputText());
        viewHolder.translateText.setText(entry.getTranslateText());

        return convertView;
    }

    private static class HistoryViewHolder {
        TextView inputText;
        TextView translateText;
    }
}
