/*
 * Builds the home screen. onCreateView initializes StoreSharedPreference and lets SliderComponent
 * set up the slider views, then fill them from the store document cached under pref_store_dto. It
 * shows an on-sale entry when the store settings in the static SplashBaseActivity.storeDTO enable
 * it. Tapping that entry opens the main activity's product list fragment with a bundle naming the
 * on-sale mode.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.component.SliderComponent;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the store's slider, built by SliderComponent from the cached store document,
 * and the entry to its products on sale.
 */
public class HomeFragment extends Fragment {
    public static List<StoreDTO.HomeSlider> homeSlidersList = new ArrayList<>();
    public static String[] homeSliderImages, homeSliderTitle, homeSliderSubTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Initialized with the activity before getString below reads the cached store document.
        StoreSharedPreference.init(getActivity());
        // The slider views are set up before setSliderView fills them with data.
        SliderComponent.initSliderViews(getActivity(), view);
        SliderComponent.setSliderView(StoreSharedPreference.getString("pref_store_dto", ""), (NestedScrollView) view.findViewById(R.id.nested_scroll_view_home));

        // Where the store enables its on-sale list, an entry under the store's name for it opens
        // the product list in that mode.
        TextView tvOnSale = view.findViewById(R.id.tv_home_on_sale);
        try {
            // Any null along this chain of getters throws into the catch, and the entry keeps the
            // visibility its layout gives it.
            StoreDTO.SettingsDTO.CollectionSettingDTO.VisibilityDTO onSale = SplashBaseActivity.storeDTO.getmSettingsData().getmCollectionSettingData().getmOnSaleProducts();
            if (onSale.ismIsEnable()) {
                tvOnSale.setText(onSale.getmName());
                tvOnSale.setVisibility(View.VISIBLE);
                tvOnSale.setOnClickListener(v -> {
                    // The bundle's key and value tell the product list which list to show. The
                    // fragment goes into the container MainBaseActivity.FragmentLayoutID with an
                    // empty tag.
                    Bundle bundle = new Bundle();
                    bundle.putString("product_type", "product_type_product_on_sale");
                    Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ProductListFragment, getFragmentManager(), bundle, "");
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
