/*
 * Lets the user pick a city in two steps, province and then city, and returns the choice to the
 * caller as an activity result. One RecyclerView is shared: it starts with the province adapter, a
 * province tap loads that province's cities into the city adapter and swaps it in, and back or up
 * swaps the province adapter back. Provinces come from one POST request made in onCreate; a city
 * tap stamps the province name on the chosen item, sets it as the result and finishes. The toolbar
 * title comes from an intent extra written by newIntent.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.lormevio.data.PaymentCityData;
import com.lormevio.data.RequestMsg;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.nets.NetClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.BorderTextVeiw;
import com.lormevio.youyugjj.R;

import java.util.List;

import org.json.JSONArray;

public class PaymentCitiesActivity extends BaseActivity{

	private RecyclerView cityList;
	private ProvinceListAdapter provinceAdapter;
	private CityListAdapter cityAdapter;
	private String pageTitle;


    /**
     * Must run before initViews, which reads pageTitle to set the toolbar title.
     */
    private void readTitle(Intent data) {

        if (data != null)
        {
            pageTitle = data.getStringExtra("PAYMENT_PAYMENT_CITIES_PAGE_TITLE");
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readTitle(getIntent());
		setContentView(R.layout.activity_gjj_cities);

		initViews();
		loadCities();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // A missing or empty extra falls back to the built-in title.
        if(!TextUtils.isEmpty(pageTitle))
        {
            toolbar.setTitle(pageTitle);
        }else {
            toolbar.setTitle("选择城市");
        }
		setSupportActionBar(toolbar);
		cityList = (RecyclerView) findViewById(R.id.city_list);
		cityList.setLayoutManager(new LinearLayoutManager(this));
		// Both adapters start with a null list, which their getItemCount reports as zero rows
		// until data arrives.
		provinceAdapter = new ProvinceListAdapter(null);
		cityList.setAdapter(provinceAdapter);
		// Built here but attached only when a province is tapped, so the adapter type of cityList
		// tells which level is showing.
		cityAdapter = new CityListAdapter(null);
		cityList.setItemAnimator(new DefaultItemAnimator());
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
		// Each row starts 0.4 of the animation's duration after the one before; with a 500 ms
		// animation the third row begins 400 ms after the first.
		layoutAnimationController.setDelay(0.4f);
		layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		cityList.setLayoutAnimation(layoutAnimationController);
	}

	private void loadCities() {
		// Without a network no request is sent and the list stays empty.
		if (checkNetwork())
		{
			showLoading();
			NetClient.postForm(this, ApiUrls.getInstance().getCitiesUrl(), null,
					new ResponseCallback() {
						@Override
						public void onResponse(RequestMsg message) {
							// Hidden before the code is checked, so the loading indicator clears
							// on both success and error.
							hideLoading();

							// Code 1 means success; any other code shows a toast built from the
							// server's description and a fallback string resource.
							if (message.getCode() == 1) {

								JSONArray jsonArray = message.getResult().optJSONArray("results");

								// A success without a results array leaves the province list
								// unchanged.
								if (jsonArray != null) {
									String result = jsonArray.toString();
									List<PaymentCityData> cities = JsonUtils.parseList(result, PaymentCityData.class);
									provinceAdapter.setProvinces(cities);
									// The layout animation has to be restarted by hand so the new
									// rows animate in.
									cityList.startLayoutAnimation();
								}
							} else {
								showToast(message.getDesc(),
										R.string.gjj_friendly_error_toast);
							}
						}
					}
			);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Going up from the city list returns to the province list
		if (item.getItemId() == android.R.id.home) {
			// Up is handled here only while cities are shown; on the province list it falls
			// through to the default behaviour.
			if (cityList.getAdapter() instanceof CityListAdapter)
			{
				cityList.setAdapter(provinceAdapter);
				cityList.startLayoutAnimation();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first steps from cities to provinces, and only leaves the screen when the province
		// list is already showing.
		if (cityList.getAdapter() instanceof CityListAdapter)
		{
			cityList.setAdapter(provinceAdapter);
			cityList.startLayoutAnimation();
		}else
		{
			super.onBackPressed();
		}
	}

    /**
     * Writes the title under the same key that readTitle reads.
     */
    public static Intent newIntent(Context packageContext, String pageTitle)
    {
        Intent intent = new Intent(packageContext, PaymentCitiesActivity.class);
        intent.putExtra("PAYMENT_PAYMENT_CITIES_PAGE_TITLE", pageTitle);
        return intent;
    }

	private class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder>{

		List<PaymentCityData.PaymentCityItem> cities;
		/**
		 * Stored with the list so that a tapped city can be tagged with the province it came from.
		 */
		String provinceName;

		public CityListAdapter(List<PaymentCityData.PaymentCityItem> cities)
		{
			if(cities != null)
			{
				this.cities = cities;
			}
		}

		public void setCities(List<PaymentCityData.PaymentCityItem> cities, String provinceName) {
			this.cities = cities;
			this.provinceName = provinceName;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		public CityViewHolder inflateViewHolder(ViewGroup parent, int viewType)
		{
			return new CityViewHolder(LayoutInflater.from(
					PaymentCitiesActivity.this).inflate(R.layout.list_city_item, parent,
					false));
		}

		/**
		 * The click listener reads cities at click time using the captured position, so it sees
		 * whatever list is current when the tap happens.
		 */
		public void bindCityViewHolder(CityViewHolder holder, final int position)
		{
			holder.cityText.setText(cities.get(position).getCityName());
			holder.cityText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					PaymentCityData.PaymentCityItem paymentCityItem = cities.get(position);
					// This sets the field on the item object inside the list, so that item keeps
					// the province name after the result is sent.
					paymentCityItem.setProvinceName(provinceName);
					data.putExtra("PaymentCityItem", paymentCityItem);
					// The chosen item is returned under the key PaymentCityItem with result code
					// 0.
					setResult(0, data);
                    finish();
				}
			});
		}

		@Override
		public void onBindViewHolder(CityViewHolder holder, int position) {
			bindCityViewHolder(holder, position);
		}


		@Override
		public int getItemCount() {
			return cities == null ? 0 : cities.size();
		}

		class CityViewHolder extends RecyclerView.ViewHolder{

			BorderTextVeiw cityText;

			public CityViewHolder(View itemView) {
				super(itemView);
				// The root of list_city_item must be a BorderTextVeiw, or this cast throws when
				// the row is created.
				cityText = (BorderTextVeiw) itemView;
				cityText.setParams(true, null);
				cityText.setPaddingLeft(CommonUtils.dpToPx(10), false);
			}
		}

	}


	private class ProvinceListAdapter extends RecyclerView.Adapter<ProvinceListAdapter.ProvinceViewHolder>{

		List<PaymentCityData> provinces;

		public ProvinceListAdapter(List<PaymentCityData> provinces)
		{
			if(provinces != null)
			{
				this.provinces = provinces;
			}
		}

		public void setProvinces(List<PaymentCityData> provinces) {
			this.provinces = provinces;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		public ProvinceViewHolder inflateViewHolder(ViewGroup parent, int viewType)
		{
			// Province rows reuse the city row layout, so the two levels look the same.
			return new ProvinceViewHolder(LayoutInflater.from(
					PaymentCitiesActivity.this).inflate(R.layout.list_city_item, parent,
					false));
		}

		public void bindProvinceViewHolder(ProvinceViewHolder holder, final int position)
		{
			holder.provinceText.setText(provinces.get(position).getProvinceName());
			holder.provinceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentCityData province = provinces.get(position);
					// The city adapter gets its data before it is attached, so the swap shows the
					// tapped province's cities at once.
					cityAdapter.setCities(province.getCity(), province.getProvinceName());
					cityList.setAdapter(cityAdapter);
					cityList.startLayoutAnimation();
				}
			});
		}

		@Override
		public void onBindViewHolder(ProvinceViewHolder holder, int position) {
			bindProvinceViewHolder(holder, position);
		}


		@Override
		public int getItemCount() {
			return provinces == null ? 0 : provinces.size();
		}

		class ProvinceViewHolder extends RecyclerView.ViewHolder{

			BorderTextVeiw provinceText;

			public ProvinceViewHolder(View itemView) {
				super(itemView);
				provinceText = (BorderTextVeiw) itemView;
				provinceText.setParams(true, null);
				provinceText.setPaddingLeft(CommonUtils.dpToPx(10), false);
			}
		}

	}
}
