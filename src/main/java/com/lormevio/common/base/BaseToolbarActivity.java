package com.lormevio.common.base;

import android.widget.TextView;

/**
 * Template screen whose title view the subclass may take over; loadData makes the first load.
 */
public abstract class BaseToolbarActivity extends BaseActivity {
    private TextView titleView;

    @Override
    protected void bindTitleView(TextView titleView) {
        this.titleView = titleView;
        super.bindTitleView(titleView);
    }

    /** A city change reloads the page for that city (once: a pick from the title brings both the event and the new intent). */
    protected void updateCity(String cityName) {
        if (cityName.equals(titleView.getText().toString())) return;
        titleView.setText(cityName);
        loadData();
    }
}
