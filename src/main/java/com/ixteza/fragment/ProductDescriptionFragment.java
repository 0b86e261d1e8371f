/*
 * Shows one text: it inflates the description layout and fills its text view with the description
 * of the product held in ProductDetailDescriptionBaseActivity's static productData.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteza.R;
import com.ixteza.library.ProductDetailDescriptionBaseActivity;

/**
 * The description tab of the product's description screen: the product's full description.
 */
public class ProductDescriptionFragment extends Fragment {

    /**
     * Reads productData when the view is built, so it must be set before this tab's view is
     * created; a null productData throws here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_description, container, false);
        ((TextView) view.findViewById(R.id.tv_product_description)).setText(ProductDetailDescriptionBaseActivity.productData.getmProductDetailDescription());
        return view;
    }
}
