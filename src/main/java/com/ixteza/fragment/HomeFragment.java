package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.component.SliderComponent;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.utils.StoreSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the store's slider, built by SliderComponent from the cached store document.
 */
public class HomeFragment extends Fragment {
    public static List<StoreDTO.HomeSlider> homeSlidersList = new ArrayList<>();
    public static String[] homeSliderImages, homeSliderTitle, homeSliderSubTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        StoreSharedPreference.init(getActivity());
        SliderComponent.initSliderViews(getActivity(), view);
        SliderComponent.setSliderView(StoreSharedPreference.getString("pref_store_dto", ""), (NestedScrollView) view.findViewById(R.id.nested_scroll_view_home));
        return view;
    }
}
