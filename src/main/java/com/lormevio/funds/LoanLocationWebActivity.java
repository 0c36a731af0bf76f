/*
 * A loan web page with a city label in place of a toolbar title. Tapping the label opens the city
 * picker, and a city-change event updates the label and reloads the page. It reuses its parent's
 * web page behaviour, with its own layout supplied through initLayout.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.data.SupportCity;
import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

public class LoanLocationWebActivity extends LoanWebActivity {

    private TextView locationView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_loan_location_web);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the views it looks up must already be in the content view
        // by then.
        initLocationBar();
    }

    private void initLocationBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title, together with the setTitle override below, leaves only the city label
        // in the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        locationView = (TextView) findViewById(R.id.gjj_location_view);
        locationView.setText(AppUtils.getCityName());
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CityChooseActivity.class);
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles are ignored; the toolbar shows no title.
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent city) {
        // The label is updated only when it is bound and the event carries a city.
        if (locationView != null) {
            SupportCity.ListEntity cityInfo = city.getCity();
            if (cityInfo != null) {
                locationView.setText(cityInfo.getCcityname());
            }
        }
        // The page reloads on every event, even when the label was not updated.
        webView.reload();
    }

    /**
     * Packs the title and URL as intent extras and starts this activity from the given context.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, LoanLocationWebActivity.class);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_URL", url);
        context.startActivity(intent);
    }
}
