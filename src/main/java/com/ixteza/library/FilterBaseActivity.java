/*
 * Builds the filter screen from a JSON of facets stored under pref_filter_string. Each facet name
 * becomes a FilterDTO whose values become FilterValuesDTOs, shown as a heading followed by one
 * check box per value with its count. Checked values are kept in the static filterSelectedList,
 * which outlives the screen. Apply stores whether anything is selected under apply_filter_data and
 * closes the screen; Clear unchecks every box and empties the list.
 */
package com.ixteza.library;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The filter screen over the facets of the last product search (pref_filter_string): one check
 * box a value. Apply keeps the checked values in filterSelectedList for the list screen.
 */
public abstract class FilterBaseActivity extends AppCompatActivity {
    /**
     * Static so the list screen can read the selection after this activity finishes; contains and
     * remove compare entries by FilterValuesDTO equality.
     */
    public static List<FilterDTO.FilterValuesDTO> filterSelectedList = new ArrayList<>();
    public List<FilterDTO> filterList = new ArrayList<>();

    public void initializeView(LinearLayout llFilterList, TextView tvApply, TextView tvClear) {
        StoreSharedPreference.init(this);
        final List<CheckBox> checkBoxes = new ArrayList<>();
        try {
            // A missing preference yields an empty object and so no facets. The expected shape is
            // {facet: {value: count}}; for example {"color": {"red": "3"}} gives a FilterDTO
            // "color" holding a value "red" with count "3" and first argument "color_red".
            JSONObject facets = new JSONObject(StoreSharedPreference.getString("pref_filter_string", "{}"));
            for (Iterator<String> names = facets.keys(); names.hasNext(); ) {
                String name = names.next();
                FilterDTO filterDTO = new FilterDTO(name);
                JSONObject values = facets.getJSONObject(name);
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String value = keys.next();
                    filterDTO.getmFilterValuesList().add(new FilterDTO.FilterValuesDTO(name + "_" + value, name, value, values.getString(value), false, ""));
                }
                filterList.add(filterDTO);
            }
        } catch (Exception e) {
            // A malformed facet stops parsing: facets already added stay, while the current facet
            // and any later ones are dropped.
            e.printStackTrace();
        }
        for (FilterDTO filterDTO : filterList) {
            TextView tvName = new TextView(this);
            tvName.setText(filterDTO.getmFilterName());
            llFilterList.addView(tvName);
            for (final FilterDTO.FilterValuesDTO valuesDTO : filterDTO.getmFilterValuesList()) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(valuesDTO.getmFilterValue() + " (" + valuesDTO.getmFilterCount() + ")");
                // Each box starts checked only if filterSelectedList already holds an equal value.
                checkBox.setChecked(filterSelectedList.contains(valuesDTO));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Removing first keeps a repeated check from adding the same value twice.
                        filterSelectedList.remove(valuesDTO);
                        if (isChecked)
                            filterSelectedList.add(valuesDTO);
                    }
                });
                checkBoxes.add(checkBox);
                llFilterList.addView(checkBox);
            }
        }
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection stores false, so the list screen sends no filter query.
                StoreSharedPreference.putBoolean("apply_filter_data", filterSelectedList.size() > 0);
                finish();
                Utils.setActivityBackAnimation(FilterBaseActivity.this);
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking each box fires its listener, which removes its value; clear() then
                // also drops selected values that have no box on this screen.
                for (CheckBox checkBox : checkBoxes)
                    checkBox.setChecked(false);
                filterSelectedList.clear();
            }
        });
    }
}
