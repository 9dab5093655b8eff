/*
 * Feeds a RecyclerView menu whose row 0 is a header with an image, name and email, and whose rows
 * 1 to n show menuTitles and menuIcons shifted by one. getItemViewType marks the header as 0 and
 * items as 1, createMenuViewHolder inflates the matching layout, and bindItem fills whichever set
 * of views the holder has. Clicks are dispatched by adapter position, not by title. The titles
 * passed in must therefore follow the order of the switch: share, rate, favorites, history,
 * settings, ads version, more apps.
 */
package com.ixlatra.sindhitranslator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Parallel to menuTitles: entry k is the icon for title k, and it must be at least as long,
     * since bindItem indexes both with the same value.
     */
    private int[] menuIcons;
    private String[] menuTitles;

    private String headerEmail;
    private String headerName;
    private int headerImage;

    private Context context;


    public MenuAdapter(Context context, String[] menuTitles, int[] menuIcons, String headerName, String headerEmail, int headerImage) {
        this.context = context;
        this.menuTitles = menuTitles;
        this.menuIcons = menuIcons;
        this.headerName = headerName;
        this.headerEmail = headerEmail;
        this.headerImage = headerImage;
    }


    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with seven titles there are eight rows, positions 0 to 7.
        return menuTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMenuViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MenuViewHolder) viewHolder, position);
    }

    /**
     * Example: position 3 shows menuTitles[2] and menuIcons[2]. The click listener is replaced on
     * each bind, and it captures the position passed here.
     */
    public void bindItem(MenuViewHolder viewHolder, final int position) {
        if (viewHolder.viewType == 1) {
            viewHolder.menuItemText.setText(menuTitles[position - 1]);
            viewHolder.menuItemIcon.setImageResource(menuIcons[position - 1]);

            viewHolder.menuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are fixed action numbers; a position above 7 has no case, and a
                    // click on it does nothing.
                    switch (position) {
                        case 1:
                            try {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                                // The shared text is the intro string followed by the app's store
                                // page link, built from the package name so it follows the
                                // installed app.
                                String sAux = "\n" + context.getResources().getString(R.string.share_app_intro) + "\n\n";

                                sAux = sAux + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + " \n\n";
                                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                                context.startActivity(Intent.createChooser(sendIntent, "Choose one"));

                            } catch (Exception e) {

                            }
                            break;
                        case 2:
                            try {
                                // Tries the market: scheme first; if no installed app handles it,
                                // startActivity throws ActivityNotFoundException and the same page
                                // opens as a web URL instead.
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                            break;
                        case 3:
                            // If the activity is already in the task, CLEAR_TOP closes the
                            // activities above it rather than adding another copy on top of them.
                            Intent favoriteIntent = new Intent(context, FavoriteActivity.class);
                            favoriteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(favoriteIntent);
                            break;
                        case 4:
                            Intent historyIntent = new Intent(context, HistoryActivity.class);
                            historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(historyIntent);
                            break;
                        case 5:
                            Intent settingIntent = new Intent(context, SettingActivity.class);
                            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(settingIntent);
                            break;
                        case 6:
                            Intent adsVersionIntent = new Intent(context, AdsVersionActivity.class);
                            adsVersionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(adsVersionIntent);
                            break;
                        case 7:
                            try {
                                // The developer id is escaped with Uri.encode so characters such
                                // as spaces survive in the query; the web URL fallback works as in
                                // case 2.
                                Uri uri_apps = Uri.parse("market://search?q=pub:" + Uri.encode(context.getResources().getString(R.string.developer_id)));
                                Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri_apps);
                                context.startActivity(goToMarket2);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/search?q=pub:" + Uri.encode(context.getResources().getString(R.string.developer_id)))));
                            }
                            break;
                    }
                }
            });

        } else {
            viewHolder.headerImage.setImageResource(headerImage);
            viewHolder.headerName.setText(headerName);
            viewHolder.headerEmail.setText(headerEmail);
        }
    }

    /**
     * getItemViewType only returns 0 or 1, so one branch always runs; both inflate into viewGroup
     * without attaching, as RecyclerView adds the view itself.
     */
    public MenuViewHolder createMenuViewHolder(ViewGroup viewGroup, int viewType) {
        MenuViewHolder mv = null;
        View view;
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.item_row, viewGroup, false);
            mv = new MenuViewHolder(view, viewType);
        } else if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.header, viewGroup, false);
            mv = new MenuViewHolder(view, viewType);
        }
        return mv;
    }

    /**
     * Holds fields for both layouts but fills only those of its view type; the rest stay null,
     * which is why bindItem checks viewType before touching them.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView menuItemText;
        ImageView menuItemIcon;
        LinearLayout menuItemLayout;
        int viewType;


        TextView headerName;
        TextView headerEmail;
        ImageView headerImage;

        public MenuViewHolder(View view, int viewType) {
            super(view);
            if (viewType == 1) {
                menuItemText = (TextView) view.findViewById(R.id.menu_item_txt);
                menuItemIcon = (ImageView) view.findViewById(R.id.menu_item_img);
                menuItemLayout = (LinearLayout) view.findViewById(R.id.ll_menu_item);
                this.viewType = 1;
            } else {
                headerName = (TextView) view.findViewById(R.id.name);
                headerEmail = (TextView) view.findViewById(R.id.email);
                headerImage = (ImageView) view.findViewById(R.id.circleView);
                this.viewType = 0;
            }
        }
    }
}
