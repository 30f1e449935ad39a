/*
 * Lays out three spinners in a bottom sheet and chains them. The country list comes once from
 * LocationDao, each country selection reloads its states, and each state load reloads its cities.
 * fill matches countries and states by key, while loadCities matches the city by name; with no
 * match a spinner falls back to its first entry. The three arrays hold the beans behind each
 * spinner's rows. That lets selected() map a spinner position back to its bean when Done copies
 * keys and names into the LocationBean.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country, then a state and a city of it, from the location database, starting from the
 * given location. With needAll the state and city lists start with an "All" entry. Done fills the
 * location, sets isFinished and closes the dialog through cancel, so the caller's cancel listener
 * hears both a finished choice and a plain dismiss and tells them apart by isFinished.
 */
public class LocationChooseDialog extends Dialog {
    /**
     * Starts false and is set only by Done, so a cancel listener seeing false knows the user left
     * without choosing.
     */
    public boolean isFinished;

    private final LocationBean mLocationBean;
    private final boolean needAll;
    private final LocationDao locationDao;
    private Spinner spCountry;
    private Spinner spState;
    private Spinner spCity;
    private MustacheBean[] countries = new MustacheBean[0];
    private MustacheBean[] states = new MustacheBean[0];
    private MustacheBean[] cities = new MustacheBean[0];

    public LocationChooseDialog(Context context, LocationBean locationBean, boolean needAll, boolean showDistance) {
        super(context, R.style.ActionSheetDialogStyle);
        // A null location becomes an empty LocationBean, so the lookups below have a bean to read.
        // A passed bean is edited in place, so the caller sees the choice in its own object.
        mLocationBean = locationBean == null ? new LocationBean() : locationBean;
        this.needAll = needAll;
        locationDao = new LocationDao(context);
    }

    /** Whether the country is broken down into states and cities (and so has postal areas). */
    public static boolean isHasZipCode(String countryId) {
        // Builds its own LocationDao on the application context, so it can run without a dialog.
        MustacheBean[] states = new LocationDao(App.getInstance()).queryStatesByCountryID(countryId, 1);
        return states != null && states.length > 0;
    }

    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.action_sheet_bg));
        TextView title = new TextView(getContext());
        title.setText(R.string.location_choose_title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        spCountry = new Spinner(getContext());
        spState = new Spinner(getContext());
        spCity = new Spinner(getContext());
        root.addView(spCountry);
        root.addView(spState);
        root.addView(spCity);
        Button done = new Button(getContext());
        done.setText(R.string.location_choose_done);
        done.setOnClickListener(v -> finishChoice());
        root.addView(done);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        MustacheBean[] all = locationDao.queryAllCountry();
        // A null query result is turned into an empty array here and in both loaders, so lengths
        // and selected() lookups stay valid.
        countries = all == null ? new MustacheBean[0] : all;
        fill(spCountry, countries, mLocationBean.getCountry());
        // Selected ignores each spinner's first reported position, so only later picks reload the
        // lists below it.
        spCountry.setOnItemSelectedListener(new Selected(() -> loadStates(null)));
        spState.setOnItemSelectedListener(new Selected(() -> loadCities(null)));
        // The initial load passes the starting state key; loadStates then asks for the starting
        // city name.
        loadStates(mLocationBean.getState());
    }

    private void loadStates(String selectKey) {
        MustacheBean country = selected(spCountry, countries);
        MustacheBean[] list = country == null ? null
                : locationDao.queryStatesByCountryID(country.getKey(), needAll ? 0 : 1);
        states = list == null ? new MustacheBean[0] : list;
        // A null key, as from a country change, falls back to the starting state, so a new country
        // whose states lack that key starts at its first state.
        fill(spState, states, selectKey != null ? selectKey : mLocationBean.getState());
        // An empty list hides the spinner; selected() then returns null, and Done stores null for
        // that level.
        spState.setVisibility(states.length == 0 ? View.GONE : View.VISIBLE);
        // Every state reload also reloads the cities with the starting city name, whether or not
        // the state changed.
        loadCities(mLocationBean.getCity_name());
    }

    private void loadCities(String selectName) {
        MustacheBean state = selected(spState, states);
        MustacheBean[] list = state == null ? null
                : locationDao.queryCitysByStateID(state.getKey(), needAll ? 0 : 1);
        cities = list == null ? new MustacheBean[0] : list;
        List<String> names = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < cities.length; i++) {
            names.add(cities[i].getValue());
            // Cities are matched by display name because the location keeps only city_name; when
            // names repeat, the last match is selected.
            if (cities[i].getValue() != null && cities[i].getValue().equals(selectName)) {
                position = i;
            }
        }
        spCity.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spCity.setSelection(position);
        spCity.setVisibility(cities.length == 0 ? View.GONE : View.VISIBLE);
    }

    private void fill(Spinner spinner, MustacheBean[] beans, String selectKey) {
        List<String> names = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < beans.length; i++) {
            names.add(beans[i].getValue());
            if (beans[i].getKey() != null && beans[i].getKey().equals(selectKey)) {
                position = i;
            }
        }
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(position);
    }

    private static MustacheBean selected(Spinner spinner, MustacheBean[] beans) {
        int position = spinner.getSelectedItemPosition();
        // A position outside the array, such as -1 for an empty spinner, yields null.
        return position >= 0 && position < beans.length ? beans[position] : null;
    }

    private void finishChoice() {
        MustacheBean country = selected(spCountry, countries);
        MustacheBean state = selected(spState, states);
        MustacheBean city = selected(spCity, cities);
        mLocationBean.setCountry(country == null ? null : country.getKey());
        mLocationBean.setCountry_name(country == null ? null : country.getValue());
        mLocationBean.setState(state == null ? null : state.getKey());
        mLocationBean.setState_name(state == null ? null : state.getValue());
        // Only the city's name is stored; no city key is written.
        mLocationBean.setCity_name(city == null ? null : city.getValue());
        isFinished = true;
        cancel();
    }

    /** Runs the action when the user picks another entry (not on the first layout pass). */
    private static class Selected implements AdapterView.OnItemSelectedListener {
        private final Runnable action;
        private int lastPosition = -1;

        Selected(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Example: a first report of 0 only records it, a later report of 2 runs the action,
            // and reporting 2 again does nothing.
            if (lastPosition != -1 && lastPosition != position) {
                action.run();
            }
            lastPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
