/*
 * A plain View whose background is a back arrow chosen by the current layout direction. Under a
 * right-to-left configuration it uses the mirrored back_rtl drawable, and otherwise it uses back.
 */
package com.ixlatra.sindhitranslator;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomBackIcon extends View {

    /**
     * Only the inflation constructor sets the background, so a view built in code with just a
     * Context has none.
     */
    public CustomBackIcon(Context context) {
        super(context);
    }

    public CustomBackIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    private void initBackground(Context context){

        // Replaces any layout params that came from XML with wrap-content LinearLayout params.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if(isRtl(context)){
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back_rtl));
        }else{
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back));
        }

    }

    private boolean isRtl(Context context){

        // Layout direction is only available from API 17, so older devices are treated as
        // left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            Configuration config = context.getResources().getConfiguration();
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        } else {
            return false;
        }

    }
}
