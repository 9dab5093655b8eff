/*
 * A SearchView that restyles itself when inflated from XML. It caps its width relative to the
 * screen and looks up the platform's internal child views by their android:id names. It then
 * changes their icons, sizes, colors and text settings. The hint becomes a span with a tinted
 * search icon drawn in front of the hint string. Construction with only a Context skips all of
 * this and leaves context null.
 */
package com.ixlatra.sindhitranslator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomSearchView extends SearchView {

    /**
     * Set only by the two-argument constructor; customizeViews reads it for resources and
     * identifier lookups.
     */
    private Context context;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be stored before customizeViews runs, because that method dereferences context
        // straight away.
        this.context = context;
        customizeViews();
    }

    /**
     * Reads the current display width in pixels from the resources' display metrics.
     */
    public static int getScreenWidth(Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels;
    }

    private void customizeViews(){

        // Max width is the screen width less the offset_search_box dimension; for example, 1080 px
        // minus a 96 px offset gives 984 px.
        setMaxWidth(getScreenWidth(context) - (int)getResources().getDimension(R.dimen.offset_search_box));

        // getIdentifier resolves the framework's internal child IDs by name at runtime; a name
        // that is not found yields 0, and findViewById then returns null for it.
        int idMagIcon = context.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        int idText = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        int close_btn = context.getResources().getIdentifier("android:id/search_close_btn", null, null);
        int search_plate = context.getResources().getIdentifier("android:id/search_plate", null, null);
        int search_edit_frame = context.getResources().getIdentifier("android:id/search_edit_frame", null, null);
        int search_button = context.getResources().getIdentifier("android:id/search_button", null, null);

        ImageView search_icon = (ImageView) findViewById(idMagIcon);
        View search_edit_plate = findViewById(search_plate);
        LinearLayout linearLayout = (LinearLayout) findViewById(search_edit_frame);
        ImageView close_icon = (ImageView) findViewById(close_btn);
        AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(idText);
        ImageView search_button_icon = (ImageView) findViewById(search_button);
        // Tints the collapsed search button with the search_icon color.
        search_button_icon.setColorFilter(getResources().getColor(R.color.search_icon));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.close_icon_width),
                (int)getResources().getDimension(R.dimen.search_icon_height));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        close_icon.setLayoutParams(layoutParams);
        close_icon.setImageDrawable(getResources().getDrawable(R.drawable.close));

        // Zero-size params plus GONE hide the magnifier inside the expanded field, so it takes no
        // space beside the text.
        LinearLayout.LayoutParams magIconLayoutParams = new LinearLayout.LayoutParams(0,0);
        search_icon.setImageDrawable(null);
        search_icon.setLayoutParams(magIconLayoutParams);
        search_icon.setVisibility(View.GONE);


        // Sets TextView's private mCursorDrawableRes field by reflection so the cursor uses
        // cursor_search. If the field is absent or inaccessible, the stack trace is printed and
        // the default cursor stays.
        Field f_cursor_drawable_res = null;
        try {
            f_cursor_drawable_res = TextView.class.getDeclaredField("mCursorDrawableRes");
            f_cursor_drawable_res.setAccessible(true);
            f_cursor_drawable_res.set(textView, R.drawable.cursor_search);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        textView.setPrivateImeOptions("disableEmoticonInput=true");
        // A threshold of 1 lets suggestions appear after a single typed character.
        textView.setThreshold(1);
        textView.setTextAppearance(context, R.style.SearchViewApperance);
        textView.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        Drawable dr = getResources().getDrawable(R.drawable.ic_search);
        // The icon becomes a square matching the text size in pixels, so a text size of 42.0 gives
        // 42 x 42. It is tinted with the hint color by multiply.
        if(dr!=null) {
            int textSize = (int) textView.getTextSize();
            dr.setBounds(0, 0, textSize, textSize);
            dr.setColorFilter(getResources().getColor(R.color.search_hint_color), PorterDuff.Mode.MULTIPLY);
        }

        // The two leading spaces are placeholders. The ImageSpan over index 0 to 1 draws the icon
        // in place of the first space, and the second space leaves a gap before the hint string.
        SpannableStringBuilder ssb = new SpannableStringBuilder("  ");
        ssb.append(getResources().getString(R.string.search_hint_text));
        ssb.setSpan(new ImageSpan(dr), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(ssb);

        // The edit frame and the search plate are both stretched to fill their parents.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        search_edit_plate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // setBackground exists from API 16; below that, the plate keeps its default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            search_edit_plate.setBackground(getResources().getDrawable(R.drawable.searchview_custom));

        }

    }

}
