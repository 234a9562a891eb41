/*
 * Keeps one floating menu button on the game screen. init builds a square TextView and lays it
 * over the activity's content at the left edge, centred vertically; a tap hides it and starts
 * MultipleMenuActivity. setMenuViewVis is how other screens, such as KFActivity on destroy, show
 * the button again.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

/**
 * The floating menu button over the game: a tap hides it and opens MultipleMenuActivity, whose
 * buttons show it again through setMenuViewVis.
 */
public class MLMUSDK {
    private static MLMUSDK instance;
    private TextView menuView;

    public static MLMUSDK getInstance() {
        if (instance == null) {
            instance = new MLMUSDK();
        }
        return instance;
    }

    public void init(final Activity activity) {
        // Each init makes a new button; only the latest one is kept for setMenuViewVis.
        menuView = new TextView(activity);
        menuView.setText(ResourceHelper.getIdentifier(activity, "R.string.ml_menu"));
        menuView.setTextColor(Color.WHITE);
        menuView.setGravity(Gravity.CENTER);
        menuView.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_menu_float"));
        // 56 dp turned into pixels: at density 2.0 the button is 112 px square.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        // addContentView lays the button over the existing content instead of replacing it.
        activity.addContentView(menuView, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden first, and stays hidden until something calls setMenuViewVis.
                menuView.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, MultipleMenuActivity.class));
            }
        });
    }

    /**
     * Shows the floating button again; nothing when init has not put one up.
     */
    public void setMenuViewVis() {
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
        }
    }
}
