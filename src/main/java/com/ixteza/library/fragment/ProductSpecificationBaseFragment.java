package com.ixteza.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.ProductDetailDescriptionBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses inflate the layout and must assign the public view fields before calling bindViews.
 * The data comes from ProductDetailDescriptionBaseActivity.productData.
 */
public abstract class ProductSpecificationBaseFragment extends Fragment implements Constants{
    public RecyclerView recyclerViewFeature,recyclerViewAttributes;
    public TextView tvKeyFeatures;
    public View view;
    public LinearLayout llNoDataFound;
    public AdapterSetListener adapterSetListener;

    public List<ProductDTO.ProductFeature> productFeatureList = new ArrayList<>();
    public List<ProductDTO.ProductGroup> productAttributeDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ProductSpecificationCustomFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View ProductSpecificationCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Set the Original all data
     */
    public void bindViews() {
        try {
            //---------------------------------first------------------------------------------------------------------------
            productFeatureList = new Gson().fromJson(ProductDetailDescriptionBaseActivity.productData.getmProductVariantFeature(), new TypeToken<Collection<ProductDTO.ProductFeature>>() {}.getType());
            // Absent features parse to null: the product has none.
            if (productFeatureList == null)
                productFeatureList = new ArrayList<>();

            // Any exception while parsing or logging skips the rest of this block and leaves the
            // feature views as they were.
            LogToastUtils.ShowLog("productFeatureList==" + productFeatureList.size());
            if (productFeatureList != null && productFeatureList.size() > 0) {
                int arraySize = productFeatureList.size();
                for (int i = 0; i < arraySize; i++) {
                    ProductDTO.ProductFeature mProductFeature = productFeatureList.get(i);

                    // drop features without a name or value
                    if (mProductFeature.getmProductFeatureName() == null || mProductFeature.getmProductFeatureName().equals("") ||
                            mProductFeature.getmProductFeatureValue() == null) {
                        // Entries are set to null rather than removed, so the indices in this loop
                        // stay valid. All nulls are removed in one step afterwards.
                        productFeatureList.set(i, null);
                    }
                }
                productFeatureList.removeAll(Collections.singleton(null));

                //these two line code for set keyfeature static text header show
                tvKeyFeatures.setVisibility(productFeatureList.size() > 0 ? View.VISIBLE : View.GONE);
                // The header and list are shown (when a feature is left) before the callback, so
                // the adapter is attached to a visible RecyclerView.
                recyclerViewFeature.setVisibility(productFeatureList.size() > 0 ? View.VISIBLE : View.GONE);

                /**
                 * this line of code after recycle view key feature visible
                 * then set the "Adapterinterface" adapter
                 */
                if (adapterSetListener != null) {
                    // If no listener is set, no feature adapter is attached.
                    adapterSetListener.onFeatureAdapterSet();
                }
            } else {
                tvKeyFeatures.setVisibility(View.GONE);
                recyclerViewFeature.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //-------------------------------------second----------------------------------------------------------------
        try {
            // Attributes are parsed only when the PRODUCT_ATTRIBUTES addon is listed. Otherwise
            // productAttributeDataList keeps its previous contents, which are empty on first use.
            if(SplashBaseActivity.addonStaticList.contains("PRODUCT_ATTRIBUTES")) {

                productAttributeDataList = new Gson().fromJson(ProductDetailDescriptionBaseActivity.productData.getmListProductGroups(), new TypeToken<Collection<ProductDTO.ProductGroup>>() {
                }.getType());
                if (productAttributeDataList == null)
                    productAttributeDataList = new ArrayList<>();

                LogToastUtils.ShowLog("productAttributeDataList==" + productAttributeDataList.size());
                if (productAttributeDataList.size() > 0) {
                    recyclerViewAttributes.setVisibility(View.VISIBLE);

                    /**
                     * this line of code after recycle view product attribute visible
                     * then set the "Adapterinterface" adapter
                     */
                    if (adapterSetListener != null) {
                        adapterSetListener.onAttributeAdapterSet();
                    }
                } else {
                    recyclerViewAttributes.setVisibility(View.GONE);
                }
            }
            //--------------------check the "recycle view" data size complete then show no data found------------------------
            if (productFeatureList.size() <= 0 && productAttributeDataList.size() <= 0) {
                // The no-data view appears only when both lists are empty.
                recyclerViewFeature.setVisibility(View.GONE);
                recyclerViewAttributes.setVisibility(View.GONE);
                llNoDataFound.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This interface for call the feture adapter and attribute adapter set
     * this is only use the methode call back
     */
    public interface AdapterSetListener {
        /**
         * Called after the feature RecyclerView has been made visible.
         */
        void onFeatureAdapterSet();

        /**
         * Called after the attribute RecyclerView has been made visible.
         */
        void onAttributeAdapterSet();
    }

}
