/*
 * Turns a store JSON string into a StoreDTO and builds the home-page image slider from the first
 * slider of its first custom page. initSliderViews must run first, since setSliderView reads the
 * activity, root view and slider container it stores in static fields. setSliderView parses the
 * JSON, saves it in shared preferences and converts each slide and its attributes into a
 * StoreDTO.HomeSlider held in HomeFragment's static lists. It then sorts those by priority and
 * feeds the resulting image array to a ViewPager through a SliderAdapter. The slider container is
 * hidden when the SLIDERS module is absent or the slider is inactive or has no slides.
 */
package com.ixteza.component;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixteza.R;
import com.ixteza.SplashActivity;
import com.ixteza.fragment.HomeFragment;
import com.ixteza.library.adapter.SliderAdapter;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.CirclePageIndicator;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.helper.SliderAnimation;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SliderComponent implements Constants {
    /**
     * Static state is shared between initSliderViews and setSliderView, so only one slider is
     * tracked at a time and a second init call replaces the previous views.
     */
    private static View view;
    private static CirclePageIndicator mIndicator;
    private static ViewPager mViewPager;
    private static Activity mActivity;
    private static LinearLayout llSliderLayout;
    private static StoreDTO storeData;

    /**
     * Caches the activity and root view and looks up the page indicator and the slider container.
     */
    public static void initSliderViews(Activity activity, View mView)
    {
        mActivity = activity;
        view = mView;
        mIndicator=(CirclePageIndicator)view.findViewById(R.id.indicator_pager);
        llSliderLayout=(LinearLayout)view.findViewById(R.id.ll_pager_layout) ;
    }

    /**
     * Returns the parsed StoreDTO. Because storeData is static, a parse failure or a missing
     * SLIDERS module returns whatever a previous call stored, or null on the first call.
     */
    public static StoreDTO setSliderView(String storeDataJson, final NestedScrollView nsView){
        try{
            if(SplashActivity.moduleStaticList.contains("SLIDERS")) {

                Gson gson = new Gson();
                storeData = gson.fromJson(storeDataJson, StoreDTO.class);

                // The raw JSON is saved before the slider fields are read, so it is stored even if
                // the lookup below throws.
                StoreSharedPreference.putString("pref_store_dto", "" + storeDataJson);
                // Only the first custom page and its first slider are used. An empty list or
                // missing object throws here, and the outer catch swallows it, leaving the
                // container's visibility unchanged.
                StoreDTO.SliderDTO sliderDTO = storeData.getmCustomData().getCustomPagesDTO().get(0).getmListStoreSlider().get(0);
                boolean IsSliderActive = sliderDTO.isActive();
                final StoreDTO.SliderDTO.SlidDTO slid = sliderDTO.getmCustomData();
                List<StoreDTO.SliderDTO.SlidDTO.SlideDTO> list = slid.getmListSlide();
                // The slider must be active and have at least one slide; otherwise the container
                // is hidden.
                if (IsSliderActive && list != null && list.size()>0) {
                    llSliderLayout.setVisibility(View.VISIBLE);
                    // The list is cleared before refilling so repeated calls do not accumulate
                    // slides.
                    HomeFragment.homeSlidersList.clear();
                    for (StoreDTO.SliderDTO.SlidDTO.SlideDTO slide : list) {
                        // A slide without a media file gets an empty id.
                        String sliderFileID = "";
                        if (slide.getMediaFileDTO() != null) {
                            sliderFileID = slide.getMediaFileDTO().getmMediaFileID();
                        }
                        StoreDTO.HomeSlider s = new StoreDTO.HomeSlider(sliderFileID);
                        s.setmSliderColor(slide.getColor());
                        s.setmPriority(slide.getPriority());
                        List<StoreDTO.SliderDTO.SlidDTO.SlideDTO.SliderAttributeDTO> listAttr = slide.getSliderAttributeDTO();
                        // Only slides with at least one attribute are appended to homeSlidersList.
                        // If every slide lacks attributes, the list stays empty and the container
                        // stays visible without a pager being set up.
                        if (listAttr != null && listAttr.size() > 0) {
                            for (StoreDTO.SliderDTO.SlidDTO.SlideDTO.SliderAttributeDTO attribute : listAttr) {
                                // Attribute types not listed here, or missing, are ignored and
                                // leave their fields unset.
                                switch (String.valueOf(attribute.getmAttributeType())) {
                                    case ("title-text"):
                                        if (attribute != null) {
                                            // TextUtils.isEmpty is true for both null and "", so
                                            // absent text, color or link values are stored as
                                            // empty strings, here and in the cases below.
                                            s.setmTitleText(!TextUtils.isEmpty(attribute.getmAttributeText()) ? attribute.getmAttributeText() : "");
                                            s.setmTitleColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");
                                            s.setmTitleLink(!TextUtils.isEmpty(attribute.getmAttributeLink()) ? attribute.getmAttributeLink() : "");

                                        }
                                        break;
                                    case ("description-text"):
                                        if (attribute != null) {
                                            s.setmSubTitleText(!TextUtils.isEmpty(attribute.getmAttributeText()) ? attribute.getmAttributeText() : "");
                                            s.setmSubTitleColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");
                                            s.setmSubTitleLink(!TextUtils.isEmpty(attribute.getmAttributeLink()) ? attribute.getmAttributeLink() : "");

                                        }

                                        break;
                                    case ("btn-text"):
                                        if (attribute != null) {
                                            s.setmButtonText(!TextUtils.isEmpty(attribute.getmAttributeText()) ? attribute.getmAttributeText() : "");
                                            s.setmButtonColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");
                                            s.setmButtonLink(!TextUtils.isEmpty(attribute.getmAttributeLink()) ? attribute.getmAttributeLink() : "");

                                        }
                                        break;
                                    case ("year"):
                                        if (attribute != null) {
                                            s.setmYearText(!TextUtils.isEmpty(attribute.getmAttributeText()) ? attribute.getmAttributeText() : "");
                                            s.setmYearColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");

                                        }
                                        break;
                                    case ("video"):
                                        if (attribute != null) {
                                            s.setmVideoText(!TextUtils.isEmpty(attribute.getmAttributeText()) ? attribute.getmAttributeText() : "");
                                            s.setmVideoColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");
                                            s.setmVideoLink(!TextUtils.isEmpty(attribute.getmAttributeLink()) ? attribute.getmAttributeLink() : "");


                                        }
                                        break;
                                    case ("slide-color"):
                                        if (attribute != null) {
                                            s.setmSlideColor(!TextUtils.isEmpty(attribute.getmAttributeColor()) ? attribute.getmAttributeColor() : "");

                                        }
                                        break;
                                }
                            }
                            HomeFragment.homeSlidersList.add(s);
                        }
                    }

                    try {
                        int noSlide=HomeFragment.homeSlidersList.size();
                        if (noSlide>0) {
                            int count=0;
                            // highest priority first
                            Collections.sort(HomeFragment.homeSlidersList, new Comparator<StoreDTO.HomeSlider >() {
                                @Override
                                public int compare(StoreDTO.HomeSlider lhs, StoreDTO.HomeSlider rhs) {
                                    // Subtracting puts larger priorities first: for example,
                                    // priorities 2, 7 and 4 sort to 7, 4, 2. Ties keep their order
                                    // because Collections.sort is stable.
                                    return rhs.getmPriority() - lhs.getmPriority();
                                }
                            });
                            // All three arrays are sized to the slide count; homeSliderImages is
                            // filled below, in sorted order.
                            HomeFragment.homeSliderImages=new String[noSlide];
                            HomeFragment.homeSliderTitle=new String[noSlide];
                            HomeFragment.homeSliderSubTitle=new String[noSlide];
                            for (StoreDTO.HomeSlider s : HomeFragment.homeSlidersList) {
                                String newSliderId=s.getmSliderUrl();
                                HomeFragment.homeSliderImages[count]=newSliderId;

                                count+=1;
                            }
                            int slideNo=HomeFragment.homeSliderImages.length;
                            // The pager itself comes from Utils.setpagerView, which receives the
                            // slide count.
                            mViewPager =Utils.setpagerView(mActivity, view, slideNo);
                            mViewPager.setClipToPadding(false);
                            // Side padding of 60 px with clipToPadding off lets neighbouring pages
                            // show at the edges, with 30 px between pages.
                            mViewPager.setPadding(60, 0, 60, 0);
                            mViewPager.setPageMargin(30);

                            // The adapter gets both the image ids and the full HomeSlider objects,
                            // plus the slider id string that also chooses the page animation.
                            SliderAdapter adapter = new SliderAdapter(mActivity, HomeFragment.homeSliderImages, HomeFragment.homeSlidersList, slid.getSliderIdDTO().getSliderId());
                            mViewPager.setAdapter(adapter);

                            // With two or more slides the pager opens on the second page, index 1;
                            // a single slide stays at index 0.
                            if (slideNo > 1) {
                                mViewPager.setCurrentItem(1);
                            }

                            mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                                @Override
                                public void transformPage(View page, float position) {
                                    // The slider id is read on every transform call. Of the listed
                                    // ids, only premium-exploration applies an animation; any
                                    // other id leaves pages untouched.
                                    switch (slid.getSliderIdDTO().getSliderId()) {
                                        case "standard-3d":
                                            break;
                                        case "carousel-highlight":
                                            break;
                                        case "carousel-media":
                                            break;
                                        case "hero-image":
                                            break;
                                        case "merry-christmas-red":
                                            break;
                                        case "merry-christmas-white":
                                            break;
                                        case "premium-adventure":
                                            break;
                                        case "premium-cars":
                                            break;
                                        case "premium-exploration":
                                            SliderAnimation.ScaleSliderAnimation(page,position);
                                            break;
                                        case "premium-fullscreen-menu":
                                            break;
                                        case "premium-travel":
                                            break;
                                    } }  });
                        }}
                    catch(Exception e){e.printStackTrace();
                        // A failure while sorting or building the pager hides the pager view,
                        // while the surrounding container stays visible.
                        mViewPager.setVisibility(View.GONE);}
                }else{

                    llSliderLayout.setVisibility(View.GONE);
                }
            }else{
                llSliderLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){e.printStackTrace(); }
        return storeData;
    }




}
