/*
 * Builds the pages of a home-screen slider for a ViewPager. Each page is inflated from a layout
 * chosen by the slider type string, then filled from the HomeSlider entry and image name at the
 * same index, and wired so that tapping the page or its button opens a screen chosen from the
 * slide's button link. instantiateItem inflates into the itemView field before setData reads views
 * from it. setData then stores the subtitle view, the button view and the visibility flags in
 * further fields, which the type-specific code reads right after, so the order inflate, setData,
 * then type tweaks must hold. isBorderSet, buttonColor and subTitleColor are only ever set in this
 * class, so a value set while one slide is built stays for later slides of the same adapter.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.cloudinary.Transformation;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.WebViewActivity;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.helper.SliderRegex;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter whose pages are built from two parallel sources: the image name array and the
 * slider data list, both indexed by page position.
 */
public class SliderAdapter extends PagerAdapter implements Constants {
  /**
   * Public static flag that setData sets to true for any slide. It is shared by every instance and
   * is not cleared in this class.
   */
  public static boolean isAdapterSet = false;
  /**
   * Read only by the merry-christmas-red case to decide on the dark overlay. This class never
   * writes it, so only other code can change it.
   */
  public static boolean isImageAvailable = false;
  private Activity mActivity;
  private FragmentActivity mFragmentActivity;
  private List<StoreDTO.HomeSlider> homeSlidersList = new ArrayList<StoreDTO.HomeSlider>();
  /**
   * Static, so building a new adapter replaces the image names seen by every instance. getCount
   * uses its length, so homeSlidersList needs an entry for each index below that length.
   */
  private static String[] mImages;
  private VideoView videoView;
  private LayoutInflater inflater;
  private LinearLayout llNoImageLayout;
  /**
   * Set by setData to the button of the slide just built. instantiateItem attaches the click
   * listener right after, so this field always points at the newest slide.
   */
  private LayoutRipple lrSliderButton;
  /**
   * Set by setData for the slide just built. The carousel-media case overwrites its text straight
   * after.
   */
  private TextView tvSliderSubTitle;
  private String sliderType;
  private LinearLayout llProductImages;
  /**
   * When true, setData outlines the button with a 2-pixel stroke in buttonColor. Most layouts set
   * it before setData, and nothing here sets it back to false.
   */
  private boolean isBorderSet;
  private boolean isTitleVisible;
  private boolean isSubTitleVisible;
  private boolean isButtonVisible;
  private boolean isYearVisible;
  /**
   * Colour string for the button text and border. Some layouts preset it before setData, and
   * setData replaces it with the slide's own valid button colour, turning "true" into white.
   */
  private String buttonColor = "#ffffff";
  /**
   * Colour used when a slide's subtitle or year colour is "true". The merry-christmas-red case
   * changes it to grey before calling setData.
   */
  private String subTitleColor = "#ffffff";
  /**
   * The page being built. setData finds its views here and instantiateItem returns it, so it must
   * be inflated before setData runs.
   */
  private View itemView;

  /**
   * The activity must be a FragmentActivity, because the cast below throws otherwise. The list is
   * kept by reference, and type picks the layout in instantiateItem; unknown values fall back to
   * the hero image layout.
   */
  public SliderAdapter(Activity mActivity, String[] images, List<StoreDTO.HomeSlider> list, String type) {
    this.mActivity = mActivity;
    mFragmentActivity = (FragmentActivity) mActivity;
    mImages = images;
    homeSlidersList = list;
    sliderType = type;
  }


  @Override
  public int getCount() {
    // The page count follows the image array, not the slider list, and a null array throws here.
    return mImages.length;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are matched by identity. The object must be a LinearLayout, because the cast throws
    // for any other view.
    return view == ((LinearLayout) object);
  }


  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Any failure while building a page is caught and printed. The method then returns whatever
    // itemView holds at that point.
    try {
      inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      // If the list is shorter than the image array, this throws IndexOutOfBoundsException, which
      // the outer catch handles.
      StoreDTO.HomeSlider sliderData = homeSlidersList.get(position);
      LogToastUtils.ShowLog("sliderType==" + sliderType);
      // The string cases must match exactly. A null type throws here and lands in the outer catch.
      switch (sliderType) {
        case "premium-fullscreen-menu":
          itemView = inflater.inflate(R.layout.item_slider_premium_full_screen_menu, container, false);
          LinearLayout llSliderTitle = (LinearLayout) itemView.findViewById(R.id.ll_slider_title);
          LinearLayout llSliderSubTitle = (LinearLayout) itemView.findViewById(R.id.ll_slider_sub_title);
          // setData must run after the inflate, since it reads views from itemView and sets the
          // isTitleVisible and isSubTitleVisible flags used on the next two lines.
          setData(position, sliderData);
          llSliderTitle.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
          llSliderSubTitle.setVisibility(isSubTitleVisible ? View.VISIBLE : View.GONE);
          break;

        case "premium-travel":
          itemView = inflater.inflate(R.layout.item_slider_premium_travel, container, false);
          // Set before setData so the button gets its border during that call.
          isBorderSet = true;
          setData(position, sliderData);
          break;

        case "premium-cars":
          itemView = inflater.inflate(R.layout.item_slider_premium_cars, container, false);
          LinearLayout llSliderTitleCars = (LinearLayout) itemView.findViewById(R.id.ll_slider_title);
          LinearLayout llSliderSubTitleCars = (LinearLayout) itemView.findViewById(R.id.ll_slider_sub_title);
          setData(position, sliderData);
          llSliderTitleCars.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
          llSliderSubTitleCars.setVisibility(isSubTitleVisible ? View.VISIBLE : View.GONE);

          break;

        case "premium-adventure":
          itemView = inflater.inflate(R.layout.item_slider_premium_adventure, container, false);
          isBorderSet = true;
          // Preset before setData. A valid button colour on the slide replaces it there and also
          // colours the border.
          buttonColor = "#818181";
          setData(position, sliderData);
          break;

        case "premium-exploration":
          itemView = inflater.inflate(R.layout.item_slider_premium_exploration, container, false);
          View viewSlider = itemView.findViewById(R.id.view_slider);
          isBorderSet = true;
          setData(position, sliderData);
          // The bar takes the stored pref_color_text_string colour, or the accent colour when none
          // is stored.
          viewSlider.setBackgroundColor(StoreSharedPreference.getInt("pref_color_text_string",
              mActivity.getResources().getColor(R.color.colorAccent)));
          break;

        case "carousel-highlight":
          itemView = inflater.inflate(R.layout.item_slider_carousel_highlight, container, false);
          setData(position, sliderData);
          break;

        case "carousel-media":
          itemView = inflater.inflate(R.layout.item_slider_carousel_media, container, false);
          setData(position, sliderData);
          videoView = (VideoView) itemView.findViewById(R.id.video_view_slider);
          // Stops any playback on this view before a new source is set.
          if (videoView.isPlaying()) {
            videoView.stopPlayback();
          }

          final String videoPath = sliderData.getmVideoLink();
          // An empty or missing link hides the video view.
          if (!TextUtils.isEmpty(videoPath)) {
            final Uri video = Uri.parse(videoPath);
            videoView.setVideoURI(video);
            videoView.start();
            // Restarting on completion makes the video loop. The field moves on to the next slide
            // built, so the listener keeps this slide's own view.
            final VideoView slideVideoView = videoView;
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mp) {
                slideVideoView.start();
              }
            });
          } else {
            videoView.setVisibility(View.GONE);
          }
          // This replaces any subtitle text from the slide data. If the slide had no subtitle,
          // setData has already hidden the view.
          tvSliderSubTitle.setText("Now Playing");
          break;

        case "hero-image":
          itemView = inflater.inflate(R.layout.item_slider_hero_image, container, false);
          isBorderSet = true;
          setData(position, sliderData);
          break;

        case "merry-christmas-red":
          itemView = inflater.inflate(R.layout.item_slider_christmas_red, container, false);
          LinearLayout llLayoutBlurSlider = (LinearLayout) itemView.findViewById(R.id.ll_slider_blur_layout);
          // Set before setData so that a subtitle colour of "true" resolves to this grey.
          subTitleColor = "#818181";
          setData(position, sliderData);
          if (isImageAvailable) {
            // ARGB value with alpha 0x88, which is 136 of 255 or about 53% opacity, over dark
            // grey.
            llLayoutBlurSlider.setBackgroundColor(Color.parseColor("#88333333"));
          }
          break;

        case "merry-christmas-white":
          itemView = inflater.inflate(R.layout.item_slider_christmas_white, container, false);
          ImageView imgCornerRightTop = (ImageView) itemView.findViewById(R.id.img_slider_corner_right_top);
          ImageView imgCornerRightBottom = (ImageView) itemView.findViewById(R.id.img_slider_corner_right_bottom);
          ImageView imgLeaveRight = (ImageView) itemView.findViewById(R.id.img_slider_leaves_right);
          TextView tvSliderYear = (TextView) itemView.findViewById(R.id.tv_slider_year);
          LinearLayout llSliderBlurLayout = (LinearLayout) itemView.findViewById(R.id.ll_slider_blur_layout);
          isBorderSet = true;
          buttonColor = "#818181";
          setData(position, sliderData);
          imgCornerRightTop.setRotation(90);
          imgCornerRightBottom.setRotation(270);
          imgLeaveRight.setRotation(180);
          try {
            // Follows the same pattern as the title and subtitle: an empty year hides the view,
            // and a colour of "true" uses subTitleColor.
            isYearVisible = !TextUtils.isEmpty(sliderData.getmYearText());
            if (isYearVisible) {
              tvSliderYear.setVisibility(View.VISIBLE);
              tvSliderYear.setText(sliderData.getmYearText());
              if (!TextUtils.isEmpty(sliderData.getmYearColor()) && Utils.isValidColor(sliderData.getmYearColor())) {
                tvSliderYear.setTextColor(Color.parseColor(sliderData.getmYearColor().equals("true") ? subTitleColor
                    : sliderData.getmYearColor()));
              }
            } else {
              tvSliderYear.setVisibility(View.GONE);
            }
          } catch (Exception ex) {
            tvSliderYear.setVisibility(View.GONE);
            ex.printStackTrace();
          }
          break;

        case "standard-3d":
          itemView = inflater.inflate(R.layout.item_slider_standard_3d, container, false);
          isBorderSet = true;
          setData(position, sliderData);
          break;

        case "blend-mode":
          itemView = inflater.inflate(R.layout.item_slider_blend_mode, container, false);
          isBorderSet = true;
          // Alpha 0x80 is about 50% white. It is set before setData, so it colours the border
          // unless the slide brings its own button colour.
          buttonColor = "#80ffffff";
          setData(position, sliderData);
          videoView = (VideoView) itemView.findViewById(R.id.video_view_slider);
          llProductImages = (LinearLayout) itemView.findViewById(R.id.ll_single_product_images);
          LinearLayout llLayoutBlur = (LinearLayout) itemView.findViewById(R.id.ll_slider_blur_layout);

          try {
            // Utils.isValidColor must accept the value before it is parsed. A value of "true"
            // gives plain white.
            if (!TextUtils.isEmpty(sliderData.getmSlideColor()) && Utils.isValidColor(sliderData.getmSlideColor())) {
              String color = sliderData.getmSlideColor();
              // For example, "#336699" becomes "336699" and then "#80336699", which puts alpha
              // 0x80 in front of the same RGB.
              String newColor = color.replace("#", "");
              // Slide color at half opacity
              llLayoutBlur.setBackgroundColor(sliderData.getmSlideColor().equals("true") ? Color.WHITE :
                  Color.parseColor("#80" + newColor));
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          if (videoView.isPlaying()) {
            videoView.stopPlayback();
          }
          final String blendVideoPath = sliderData.getmVideoLink();
          if (!TextUtils.isEmpty(blendVideoPath)) {
            Uri video = Uri.parse(blendVideoPath);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.start();
            // The fields move on to the next slide built, so the listeners keep this slide's views.
            final VideoView slideVideoView = videoView;
            final LinearLayout slideProductImages = llProductImages;
            // The product images stay visible until the player has prepared, and only then are
            // hidden.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                slideProductImages.setVisibility(View.GONE);
              }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mp) {
                slideVideoView.start();
              }
            });
          } else {
            videoView.setVisibility(View.GONE);
          }
          break;

        default:
          // An unknown type uses the hero-image layout and gets the same border treatment.
          itemView = inflater.inflate(R.layout.item_slider_hero_image, container, false);
          isBorderSet = true;
          setData(position, sliderData);
          break;
      }

      // lrSliderButton is the button that setData just found in this itemView. If a layout has no
      // lr_slider_button, the field is null, this call throws, and the page is never added to the
      // container.
      lrSliderButton.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
        @Override
        public void onComplete(LayoutRipple rippleView) {
          // position is captured per page, so each button opens its own slide's link.
          setClickEvent(position);
        }
      });

      // A tap anywhere on the page uses the same routing as the button, with two differences: the
      // product also gets setmProductId, and collections open through Utils.changeActivity.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            StoreDTO.HomeSlider data = homeSlidersList.get(position);
            // An empty link makes the tap do nothing.
            if (!TextUtils.isEmpty(data.getmButtonLink())) {
              // The stored domain and the link go to SliderRegex. In the returned map,
              // slider_module chooses the target and slider_module_id carries the id or slug for
              // the single-item cases.
              HashMap<String, String> headData = SliderRegex.getModuleData(StoreSharedPreference.getString("pref_domain", ""),
                  data.getmButtonLink());
              LogToastUtils.ShowLog("SLIDER_MODULE==" + headData.get("slider_module"));
              // A missing slider_module makes the switch throw on null. The catch then opens the
              // raw link in the web view.
              switch (headData.get("slider_module")) {
                case "slider_products":
                  Bundle bundle = new Bundle();
                  bundle.putString("product_type", "product_type_product");
                  // Swaps the main fragment container to the product list, with the product type
                  // passed in the bundle.
                  Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ProductListFragment,
                      mFragmentActivity.getSupportFragmentManager(), bundle, "");
                  break;

                case "slider_single_products":
                  // The module id is used as both ids of an otherwise empty ProductDTO, which is
                  // handed to the product detail screen.
                  final String slug = headData.get("slider_module_id");
                  ProductDTO productDTO = new ProductDTO();
                  productDTO.setmProductId(slug);
                  productDTO.setpId(slug);
                  Intent productDetailIntent = new Intent(mActivity, SplashBaseActivity.ProductDetailsClass);
                  productDetailIntent.putExtra("product_data", productDTO);
                  mActivity.startActivity(productDetailIntent);
                  Utils.setActivityTransitionAnimation(mActivity);
                  break;

                case "slider_categories":
                  Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.CategoryBaseListFragment,
                      mFragmentActivity.getSupportFragmentManager(), null, "");
                  break;

                case "slider_single_manufacturer":
                  final String manufacturerSlug = headData.get("slider_module_id");
                  Intent manufacturerDetailIntent = new Intent(mActivity, SplashBaseActivity.ManufacturerBaseClass);
                  manufacturerDetailIntent.putExtra("manufacturer_slug", manufacturerSlug);
                  manufacturerDetailIntent.putExtra("manufacturer_type", "manufacturer_type_slider");
                  mActivity.startActivity(manufacturerDetailIntent);
                  Utils.setActivityTransitionAnimation(mActivity);
                  break;

                case "slider_single_category":
                  final String categorySlug = headData.get("slider_module_id");
                  Intent categoryDetailIntent = new Intent(mActivity, SplashBaseActivity.CategoryDetailClass);
                  categoryDetailIntent.putExtra("category_slug", categorySlug);
                  categoryDetailIntent.putExtra("category_type", "category_type_slider");
                  LogToastUtils.ShowLog("categorySlug==" + categorySlug);
                  mActivity.startActivity(categoryDetailIntent);
                  Utils.setActivityTransitionAnimation(mActivity);
                  break;

                case "slider_single_collections":
                  String collectionId = headData.get("slider_module_id");
                  Intent collectionDetailIntent = new Intent(mActivity, SplashBaseActivity.CollectionDetailClass);
                  collectionDetailIntent.putExtra("collection_id", collectionId);
                  collectionDetailIntent.putExtra("collection_type", "collection_type_slider");
                  Utils.changeActivity(mActivity, collectionDetailIntent);
                  break;
                default:
                  // Any module without its own case opens the raw link in the web view.
                  Intent intent = new Intent(mActivity, WebViewActivity.class);
                  intent.putExtra("slider_url", data.getmButtonLink());
                  mActivity.startActivity(intent);
                  Utils.setActivityTransitionAnimation(mActivity);
                  break;
              }
            }
          } catch (Exception ex) {
            // Any failure in lookup or navigation falls back to opening the slide's raw link in
            // the web view.
            ex.printStackTrace();
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("slider_url", sliderData.getmButtonLink());
            mActivity.startActivity(intent);
            Utils.setActivityTransitionAnimation(mActivity);
          }

        }
      });
      ((ViewPager) container).addView(itemView);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the same view that was added to the container. destroyItem later receives it as
    // object.
    return itemView;
  }

  /**
   * Fills itemView from one slide's data and records which parts are shown in isTitleVisible,
   * isSubTitleVisible and isButtonVisible. Each part has its own try, so a bad value hides only
   * that part.
   */
  private void setData(int position, StoreDTO.HomeSlider sliderData) {
    // The inflater is fetched again here, although this method only looks up views.
    inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    ImageView imgSingleProductImage = (ImageView) itemView.findViewById(R.id.img_single_product_images);
    llNoImageLayout = (LinearLayout) itemView.findViewById(R.id.ll_no_image_found_main);
    TextView tvSliderTitle = (TextView) itemView.findViewById(R.id.tv_slider_title);
    tvSliderSubTitle = (TextView) itemView.findViewById(R.id.tv_slider_sub_title);
    TextView tvSliderButton = (TextView) itemView.findViewById(R.id.tv_slider_button);
    lrSliderButton = (LayoutRipple) itemView.findViewById(R.id.lr_slider_button);
    LinearLayout llSliderMainLayout = (LinearLayout) itemView.findViewById(R.id.ll_slider_main);
    // Set on every call, whatever the slide holds.
    isAdapterSet = true;

    try {
      // An image name at this index takes precedence over any colour. An empty name falls back to
      // the slide colour, then to white. A null slider colour or an unparsable colour throws, and
      // the catch paints white.
      if (mImages != null && !mImages[position].equals("")) {
        // The image is requested at screen width and 250dp high, cropped to fill. For example,
        // image a.jpg under store id s gives public id s/a.jpg.
        int height = Utils.dpToPx(250);
        int width = Utils.getScreenWidth(mActivity);
        String url = StoreFrontApplication.getCloudinaryContext().url().transformation(new Transformation().
            height(height).width(width).crop("fill")).generate(StoreSharedPreference.getString("pref_store_id", "") +
            "/" + mImages[position]);
        String imageURL = url.replace("n07t21i7", "ixteza");
        CloudinaryImageSetUtils.LoadImage(mActivity, imageURL, imgSingleProductImage);
      } else {
        if (!sliderData.getmSliderColor().equals("")) {
          imgSingleProductImage.setBackgroundColor(Color.parseColor(sliderData.getmSliderColor()));
        } else {
          imgSingleProductImage.setBackgroundColor(Color.WHITE);
        }
      }
    } catch (Exception ex) {
      imgSingleProductImage.setBackgroundColor(Color.WHITE);
      ex.printStackTrace();
    }

    try {
      // An empty title hides the view. A colour of "true" means white, and any other colour must
      // pass Utils.isValidColor before it is parsed.
      isTitleVisible = !TextUtils.isEmpty(sliderData.getmTitleText());
      if (isTitleVisible) {
        tvSliderTitle.setVisibility(View.VISIBLE);
        tvSliderTitle.setText(sliderData.getmTitleText());
        if (!TextUtils.isEmpty(sliderData.getmTitleColor()) && Utils.isValidColor(sliderData.getmTitleColor())) {
          tvSliderTitle.setTextColor(sliderData.getmTitleColor().equals("true") ? Color.WHITE : Color.parseColor(sliderData
              .getmTitleColor()));
        }
      } else {
        tvSliderTitle.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      tvSliderTitle.setVisibility(View.GONE);
      ex.printStackTrace();
    }

    try {
      // Works like the title, except that "true" maps to the subTitleColor field rather than
      // white.
      isSubTitleVisible = !TextUtils.isEmpty(sliderData.getmSubTitleText());
      if (isSubTitleVisible) {
        tvSliderSubTitle.setVisibility(View.VISIBLE);
        tvSliderSubTitle.setText(sliderData.getmSubTitleText());
        if (!TextUtils.isEmpty(sliderData.getmSubTitleColor()) && Utils.isValidColor(sliderData.getmSubTitleColor())) {
          tvSliderSubTitle.setTextColor(Color.parseColor(sliderData.getmSubTitleColor().equals("true") ? subTitleColor
              : sliderData.getmSubTitleColor()));
        }
      } else {
        tvSliderSubTitle.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      tvSliderSubTitle.setVisibility(View.GONE);
      ex.printStackTrace();
    }

    try {
      // Both the text and its ripple container are shown or hidden together, based on whether
      // button text is present.
      isButtonVisible = !TextUtils.isEmpty(sliderData.getmButtonText());
      if (isButtonVisible) {
        tvSliderButton.setVisibility(View.VISIBLE);
        lrSliderButton.setVisibility(View.VISIBLE);
        tvSliderButton.setText(sliderData.getmButtonText());
        if (!TextUtils.isEmpty(sliderData.getmButtonColor()) && Utils.isValidColor(sliderData.getmButtonColor())) {
          // buttonColor is a field, so this also sets the colour that setBorder uses below and the
          // colour later slides start from.
          buttonColor = sliderData.getmButtonColor().equals("true") ? "#ffffff" : sliderData.getmButtonColor();
          tvSliderButton.setTextColor(Color.parseColor(buttonColor));
        }

        // The border is drawn only when the layout set isBorderSet before this call.
        if (isBorderSet) {
          setBorder(lrSliderButton);
        }
      } else {
        tvSliderButton.setVisibility(View.GONE);
        lrSliderButton.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      tvSliderButton.setVisibility(View.GONE);
      lrSliderButton.setVisibility(View.GONE);
      ex.printStackTrace();
    }

    try {
      // Theme 1 swaps the slide's main layout background for the card drawable. Any other value
      // leaves the layout background unchanged.
      if (StoreSharedPreference.getInt("pref_app_theme", 0) == 1) {
        llSliderMainLayout.setBackgroundResource(R.drawable.drawable_card_bg);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the button background with a GradientDrawable that has only a 2-pixel stroke in the
   * current buttonColor. No fill colour is set on it.
   */
  private void setBorder(LayoutRipple lrSliderButton) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setStroke(2, Color.parseColor(buttonColor));
    lrSliderButton.setBackgroundDrawable(gradientDrawable);
  }


  /**
   * Routes a button tap for the slide at position. It uses the same module switch as the page
   * click, but products get only pId, and collections start with startActivity plus the transition
   * animation.
   */
  private void setClickEvent(int position) {
    StoreDTO.HomeSlider sliderData = homeSlidersList.get(position);
    try {
      // An empty link makes the button do nothing.
      if (!TextUtils.isEmpty(sliderData.getmButtonLink())) {
        HashMap<String, String> headData = SliderRegex.getModuleData(StoreSharedPreference.getString("pref_domain",
            ""), sliderData.getmButtonLink());
        // A null module throws here, and the catch opens the raw link in the web view.
        switch (headData.get("slider_module")) {
          case "slider_products":
            Bundle bundle = new Bundle();
            bundle.putString("product_type", "product_type_product");
            Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ProductListFragment,
                mFragmentActivity.getSupportFragmentManager(), bundle, "");
            break;

          case "slider_single_products":
            final String slug = headData.get("slider_module_id");
            ProductDTO productDTO = new ProductDTO();
            productDTO.setpId(slug);
            Intent intent = new Intent(mActivity, SplashBaseActivity.ProductDetailsClass);
            intent.putExtra("product_data", productDTO);
            mActivity.startActivity(intent);
            Utils.setActivityTransitionAnimation(mActivity);
            break;

          case "slider_categories":
            Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.CategoryBaseListFragment,
                mFragmentActivity.getSupportFragmentManager(), null, "");
            break;

          case "slider_single_manufacturer":
            final String manufacturerSlug = headData.get("slider_module_id");
            Intent manufacturerDetailIntent = new Intent(mActivity, SplashBaseActivity.ManufacturerBaseClass);
            manufacturerDetailIntent.putExtra("manufacturer_slug", manufacturerSlug);
            manufacturerDetailIntent.putExtra("manufacturer_type", "manufacturer_type_slider");
            mActivity.startActivity(manufacturerDetailIntent);
            Utils.setActivityTransitionAnimation(mActivity);
            break;

          case "slider_single_category":
            final String categorySlug = headData.get("slider_module_id");
            Intent categoryDetailIntent = new Intent(mActivity, SplashBaseActivity.CategoryDetailClass);
            categoryDetailIntent.putExtra("category_slug", categorySlug);
            categoryDetailIntent.putExtra("category_type", "category_type_slider");
            mActivity.startActivity(categoryDetailIntent);
            Utils.setActivityTransitionAnimation(mActivity);
            break;

          case "slider_single_collections":
            String collectionId = headData.get("slider_module_id");
            Intent collectionDetailIntent = new Intent(mActivity, SplashBaseActivity.CollectionDetailClass);
            collectionDetailIntent.putExtra("collection_id", collectionId);
            collectionDetailIntent.putExtra("collection_type", "collection_type_slider");
            mActivity.startActivity(collectionDetailIntent);
            Utils.setActivityTransitionAnimation(mActivity);
            break;
          default:
            Intent webViewIntent = new Intent(mActivity, WebViewActivity.class);
            webViewIntent.putExtra("slider_url", sliderData.getmButtonLink());
            mActivity.startActivity(webViewIntent);
            Utils.setActivityTransitionAnimation(mActivity);
            break;
        }
      }
    } catch (Exception ex) {
      // Falls back to the web view with the slide's raw link on any failure.
      ex.printStackTrace();
      Intent intent = new Intent(mActivity, WebViewActivity.class);
      intent.putExtra("slider_url", sliderData.getmButtonLink());
      mActivity.startActivity(intent);
      Utils.setActivityTransitionAnimation(mActivity);
    }
  }


  /**
   * The object must be the LinearLayout root returned by instantiateItem, so every slide layout
   * needs a LinearLayout at its root.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((LinearLayout) object);
  }
}
