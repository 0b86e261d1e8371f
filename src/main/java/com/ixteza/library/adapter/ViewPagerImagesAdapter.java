/*
 * Builds the pages of a ViewPager from a list of media files, in one of three modes chosen by the
 * pagerType string: an inline product gallery, a full-screen zoomable product gallery, or a
 * home-page slider with title, subtitle and button text. Each call to instantiateItem inflates one
 * page, switches it to image or video display based on the media type, and wires click listeners
 * that open the full-screen gallery or follow a slider link. Video pages get a looping player, a
 * background-loaded preview frame and a play overlay that toggles with a pause button through the
 * player's play/pause listener. Slider pages read a second list, homeSlidersList, at the same
 * position as the media list.
 */
package com.ixteza.library.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloudinary.Transformation;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.ProductDetailsBaseActivity;
import com.ixteza.library.ProductImagesActivity;
import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.helper.SliderRegex;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.CustomVideoView;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter whose page count comes from the media list; pagerType decides both how each page
 * is filled and what a tap on it does.
 */
public class ViewPagerImagesAdapter extends PagerAdapter implements Constants {
    /**
     * Media shown on the pages, indexed by page position; the media type of each entry picks image
     * or video handling.
     */
    private List<MediaFileDTO> mImages = new ArrayList<>();
    /**
     * Slider settings (colors, texts, link) read by position alongside mImages in the home-slider
     * mode; starts as an empty list unless the second constructor supplies one.
     */
    private List<StoreDTO.HomeSlider> homeSlidersList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Only set by the second constructor; the slider click handler needs it to reach the support
     * fragment manager.
     */
    private FragmentActivity mFragmentActivity;
    private LayoutInflater inflater;
    private String eventAction;
    public LinearLayout llNoImageLayout;
    /**
     * Holds the most recently inflated page and is what instantiateItem returns.
     */
    private View itemView;
    /**
     * Expected values are the three strings matched in instantiateItem; any other value leaves the
     * page unfilled and its click does nothing.
     */
    public String pagerType;
    private int IMAGE_LOADING_HEIGHT;
    private String productName;


    /**
     * @param mActivity           mActivity
     * @param mImages             images list
     * @param eventAction         eventAction
     * @param pagerType           one of pager_product_images, pager_product_images_full_screen or pager_home_slider
     */
    public ViewPagerImagesAdapter(Activity mActivity, String productName, List<MediaFileDTO> mImages, String eventAction, String pagerType, int IMAGE_LOADING_HEIGHT) {
        // This constructor leaves homeSlidersList empty and mFragmentActivity null, both of which
        // the home-slider code reads, so it fits the two product gallery modes.
        this.mActivity = mActivity;
        this.mImages = mImages;
        this.eventAction = eventAction;
        this.pagerType = pagerType;
        this.IMAGE_LOADING_HEIGHT = IMAGE_LOADING_HEIGHT;
        this.productName = productName;
    }

    public ViewPagerImagesAdapter(Activity mActivity, List<MediaFileDTO> mImages, List<StoreDTO.HomeSlider> homeSlidersList, String eventAction, String pagerType, int IMAGE_LOADING_HEIGHT) {
        this.mActivity = mActivity;
        // The cast throws ClassCastException unless the activity is a FragmentActivity;
        // productName stays null with this constructor.
        this.mFragmentActivity = (FragmentActivity) mActivity;
        this.mImages = mImages;
        this.homeSlidersList = homeSlidersList;
        this.eventAction = eventAction;
        this.pagerType = pagerType;
        this.IMAGE_LOADING_HEIGHT = IMAGE_LOADING_HEIGHT;
    }

    @Override
    public int getCount() {
        // The count is taken from mImages only, so in slider mode homeSlidersList must have at
        // least as many entries, or get(position) below throws and the outer catch swallows it.
        return mImages.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        try {
            // attachToRoot is false on the next line, so the page is added to the container
            // explicitly near the end of this method.
            inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.item_pager_images, container, false);
            // Locate the views in item_pager_images.xml
            final ImageView imgProduct = (ImageView) itemView.findViewById(R.id.img_single_product_images);
            // The field is reassigned on every instantiateItem call, so it holds the no-image
            // layout of the most recently created page. The Target callbacks below read this
            // page's own layout through the local of the same name.
            final LinearLayout llNoImageLayout = this.llNoImageLayout = (LinearLayout) itemView.findViewById(R.id.ll_no_image_found_main);
            final TextView tvSliderTitle = (TextView) itemView.findViewById(R.id.tv_slider_title);
            final TextView tvSliderSubTitle = (TextView) itemView.findViewById(R.id.tv_slider_sub_title);
            final TextView tvSliderButton = (TextView) itemView.findViewById(R.id.tv_slider_button);
            final SubsamplingScaleImageView imgProductZoom = (SubsamplingScaleImageView) itemView.findViewById(R.id.img_single_product_images_zoom);

            final CustomVideoView videoView = (CustomVideoView) itemView.findViewById(R.id.video_view_pager);
            final FrameLayout flVideo = (FrameLayout) itemView.findViewById(R.id.fl_video_view_pager);
            final LinearLayout llVideoViewPager = (LinearLayout) itemView.findViewById(R.id.ll_video_view_pager);
            final ImageView imgVideoThumbnail = (ImageView) itemView.findViewById(R.id.img_video_thubnail);
            final ImageView imgVideoPause = (ImageView) itemView.findViewById(R.id.img_video_pause);
            // Read before the mode switch, so an out-of-range position throws here and goes
            // straight to the outer catch.
            final MediaFileDTO mediaFileDTO = mImages.get(position);

            // A media type other than image or video in the two product modes leaves the page's
            // views in their inflated state.
            switch (pagerType) {
                case "pager_product_images_full_screen":
                    try {
                        if (mImages != null) {
                            if (mediaFileDTO.getmMediaType().equals("image")) {
                                flVideo.setVisibility(View.GONE);
                                imgProduct.setVisibility(View.VISIBLE);
                                imgProductZoom.setVisibility(View.VISIBLE);
                                // Load the full screen image into the zoomable view
                                String mMediaUrl = Utils.generateCloudinaryUrl(mediaFileDTO.getmMediaFileID(), 0, 1000);

                                // When the URL contains the first cloud-name substring, it is
                                // swapped for the second before loading.
                                if (mMediaUrl.contains("YOUR_OLD_CLOUDINARY_CLOUD_NAME")) {
                                    mMediaUrl = mMediaUrl.replace("YOUR_OLD_CLOUDINARY_CLOUD_NAME", "YOUR_CLOUDINARY_CLOUD_NAME") ;
                                }

                                // The bitmap goes to the zoomable view via ImageSource.bitmap and
                                // the plain ImageView is hidden; on failure or while loading
                                // nothing changes, so the no-image layout keeps its inflated
                                // visibility.
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        llNoImageLayout.setVisibility(View.GONE);
                                        imgProduct.setVisibility(View.GONE);
                                        imgProductZoom.setVisibility(View.VISIBLE);
                                        imgProductZoom.setImage(ImageSource.bitmap(bitmap));
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                };
                                CloudinaryImageSetUtils.LoadImage(mActivity, mMediaUrl, target);

                            } else if (mediaFileDTO.getmMediaType().equals("video")) {
                                // Video entries hide both image views and show the video frame
                                // instead; see setVideoView.
                                setVideoView(flVideo, imgProduct, imgProductZoom, imgVideoPause, imgVideoThumbnail, llVideoViewPager, videoView, mediaFileDTO);
                            }
                        } else {
                            imgProduct.setImageResource(R.drawable.ic_image_loading);
                        }
                    } catch (Exception e) {
                        // Any exception while setting up the page, for example a null media type,
                        // falls back to the loading placeholder image.
                        imgProduct.setImageResource(R.drawable.ic_image_loading);
                        e.printStackTrace();
                    }
                    break;
                case "pager_product_images":
                    try {
                        if (mImages != null) {
                            if (mediaFileDTO.getmMediaType().equals("image")) {
                                flVideo.setVisibility(View.GONE);
                                imgProduct.setVisibility(View.VISIBLE);
                                imgProductZoom.setVisibility(View.VISIBLE);
                                String mMediaUrl = Utils.generateCloudinaryUrl(mediaFileDTO.getmMediaFileID(), 0, 500);

                                if (mMediaUrl.contains("YOUR_OLD_CLOUDINARY_CLOUD_NAME")) {
                                    mMediaUrl = mMediaUrl.replace("YOUR_OLD_CLOUDINARY_CLOUD_NAME", "YOUR_CLOUDINARY_CLOUD_NAME") ;
                                }

                                // Here the image is loaded straight into the ImageView, and the
                                // no-image layout is hidden at once rather than when the load
                                // finishes.
                                CloudinaryImageSetUtils.LoadImage(mActivity, mMediaUrl, imgProduct);
                                llNoImageLayout.setVisibility(View.GONE);
                            } else if (mediaFileDTO.getmMediaType().equals("video")) {
                                setVideoView(flVideo, imgProduct, imgProductZoom, imgVideoPause, imgVideoThumbnail, llVideoViewPager, videoView, mediaFileDTO);
                            }
                        } else {
                            imgProduct.setImageResource(R.drawable.ic_image_loading);
                        }
                    } catch (Exception e) {
                        imgProduct.setImageResource(R.drawable.ic_image_loading);
                        e.printStackTrace();
                    }
                    break;
                case "pager_home_slider":
                    // Slider pages never play video; only an image or a plain color fills the
                    // page.
                    videoView.setVisibility(View.GONE);
                    // Uses the same index as the media entry, pairing each slide's media with its
                    // text and color settings.
                    final StoreDTO.HomeSlider homeSlider = homeSlidersList.get(position);

                    try {
                        if (mImages != null) {
                            if (mediaFileDTO.getmMediaType().equals("image")) {
                                // The public id is the stored store id, a slash, then the media
                                // file id (store "s1" and file "abc" give "s1/abc"), transformed
                                // with a fill crop and then given the same cloud-name swap.
                                String mMediaUrl = StoreFrontApplication.getCloudinaryContext().url()
                                        .transformation(new Transformation().crop("fill"))
                                        .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileDTO.getmMediaFileID()).replace("YOUR_OLD_CLOUDINARY_CLOUD_NAME", "YOUR_CLOUDINARY_CLOUD_NAME");

                                // The loaded bitmap becomes the ImageView background, converted to
                                // a drawable, rather than its image content.
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        llNoImageLayout.setVisibility(View.GONE);
                                        imgProduct.setBackground(Utils.ConvertBitmapTODrawable(mActivity, bitmap));
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                };
                                CloudinaryImageSetUtils.LoadImage(mActivity, mMediaUrl, target);
                            } else {
                                // Non-image slides use the slide color as a background; a color
                                // string Color.parseColor rejects throws and the catch below shows
                                // the placeholder instead.
                                if (!homeSlider.getmSliderColor().equals("")) {
                                    imgProduct.setBackgroundColor(Color.parseColor(homeSlider.getmSliderColor()));
                                } else {
                                    imgProduct.setImageResource(R.drawable.ic_image_loading);
                                }
                            }
                        }
                    } catch (Exception e) {
                        imgProduct.setImageResource(R.drawable.ic_image_loading);
                        e.printStackTrace();
                    }


                    try {
                        // Title, subtitle and button each have their own try block, so a bad value
                        // in one hides only that view and leaves the others intact.
                        if ((!TextUtils.isEmpty(homeSlider.getmTitleText()))) {
                            tvSliderTitle.setVisibility(View.VISIBLE);
                            tvSliderTitle.setText(homeSlider.getmTitleText());
                            if ((!TextUtils.isEmpty(homeSlider.getmTitleColor()))) {
                                if (Utils.isValidColor(homeSlider.getmTitleColor())) {
                                    // The value "true" means white; any other value is parsed as a
                                    // color, and only after Utils.isValidColor accepts it,
                                    // otherwise the default text color stays.
                                    tvSliderTitle.setTextColor(homeSlider.getmTitleColor().equals("true") ? Color.WHITE : Color.parseColor(homeSlider.getmTitleColor()));
                                }
                            }
                        } else {
                            tvSliderTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        tvSliderTitle.setVisibility(View.GONE);
                        e.printStackTrace();
                    }


                    try {
                        if ((!TextUtils.isEmpty(homeSlider.getmSubTitleText()))) {
                            tvSliderSubTitle.setVisibility(View.VISIBLE);
                            tvSliderSubTitle.setText(homeSlider.getmSubTitleText());
                            if ((!TextUtils.isEmpty(homeSlider.getmSubTitleColor()))) {
                                if (Utils.isValidColor(homeSlider.getmSubTitleColor())) {
                                    tvSliderSubTitle.setTextColor(homeSlider.getmSubTitleColor().equals("true") ? Color.WHITE : Color.parseColor(homeSlider.getmSubTitleColor()));
                                }
                            }
                        } else {
                            tvSliderSubTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        tvSliderSubTitle.setVisibility(View.GONE);
                        e.printStackTrace();
                    }


                    try {
                        if ((!TextUtils.isEmpty(homeSlider.getmButtonText()))) {
                            tvSliderButton.setVisibility(View.VISIBLE);
                            tvSliderButton.setText(homeSlider.getmButtonText());
                            if ((!TextUtils.isEmpty(homeSlider.getmButtonColor()))) {
                                // Unlike title and subtitle, the button color is not checked by
                                // Utils.isValidColor first, so an unparsable value throws and the
                                // catch hides the whole button.
                                tvSliderButton.setTextColor(homeSlider.getmButtonColor().equals("true") ? Color.WHITE : Color.parseColor(homeSlider.getmButtonColor()));
                            }
                        } else {
                            tvSliderButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        tvSliderButton.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    break;


                default:
                    break;
            }

            // The listener captures this page's position, which both the gallery extra and the
            // slider lookup rely on.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (pagerType) {
                            case "pager_product_images":
                                // Opens the full-screen gallery at the tapped image, passing the
                                // position and product name as extras.
                                Intent mIntent = new Intent(mActivity, ProductImagesActivity.class);
                                mIntent.putExtra("product_selected_position", position);
                                mIntent.putExtra("product_name", productName);
                                mActivity.startActivity(mIntent);
                                Utils.setActivityTransitionAnimation(mActivity);
                                break;
                            // Taps in full-screen mode do nothing.
                            case "pager_product_images_full_screen":
                                break;
                            case "pager_home_slider":
                                // Slides with an empty link ignore taps; otherwise the link and
                                // the stored server URL are parsed into a module name and a module
                                // id.
                                final StoreDTO.HomeSlider homeSlider = homeSlidersList.get(position);
                                if (!TextUtils.isEmpty(homeSlider.getmButtonLink())) {
                                    String mSliderData = homeSlider.getmButtonLink();
                                    String mStoreUrl = StoreSharedPreference.getString("pref_server_url", "");

                                    String sliderModule;
                                    String sliderModuleId;
                                    HashMap<String, String> sliderListData = SliderRegex.getModuleData(mStoreUrl, mSliderData);
                                    sliderModule = sliderListData.get("slider_module");
                                    sliderModuleId = sliderListData.get("slider_module_id");

                                    Intent intent;

                                    // A null module name throws here and is caught below; the
                                    // category modules currently lead nowhere.
                                    switch (sliderModule) {
                                        case "slider_single_products":

                                            // Only the product id is set, so the details screen
                                            // receives a ProductDTO carrying just that id.
                                            ProductDTO mProductDTO = new ProductDTO();
                                            mProductDTO.setpId(sliderModuleId);
                                            intent = new Intent(mActivity, ProductDetailsBaseActivity.class);
                                            intent.putExtra("product_data", mProductDTO);
                                            mActivity.startActivity(intent);
                                            Utils.setActivityTransitionAnimation(mActivity);
                                            break;
                                        case "slider_products":
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("product_type", "product_type_product");
                                            // Swaps in the product list fragment through
                                            // mFragmentActivity, which only the second constructor
                                            // sets.
                                            Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.ProductListFragment,
                                                    mFragmentActivity.getSupportFragmentManager(), mBundle, "");
                                            break;
                                        case "slider_single_category":
                                        case "slider_categories":
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Tapping the play overlay starts playback and hides the preview frame and the
            // overlay.
            llVideoViewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.start();
                    imgVideoThumbnail.setVisibility(View.GONE);
                    llVideoViewPager.setVisibility(View.GONE);
                }
            });
            // The inflated page itself is the key object returned to the pager, matched in
            // isViewFromObject and removed in destroyItem.
            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return itemView;
    }


    /**
     * Switches a page to video mode, points the player at the media URL, and links the overlay,
     * pause button and player state so the overlay shows whenever playback is paused.
     */
    private void setVideoView(final FrameLayout flVideo, final ImageView imgProduct, final SubsamplingScaleImageView zoomView, final ImageView imgVideoPause, final ImageView imgVideoThumbnail, final LinearLayout llVideoViewPager, final CustomVideoView videoView, final MediaFileDTO mediaFileDTO) {

        flVideo.setVisibility(View.VISIBLE);
        imgProduct.setVisibility(View.GONE);
        zoomView.setVisibility(View.GONE);
        llVideoViewPager.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(mediaFileDTO.getmMediaUrl()));

        //Setting video preview
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bmThumbnail;
                    // The frame is fetched off the UI thread and set on it. A null frame leaves
                    // whatever image the thumbnail view already had.
                    bmThumbnail = retriveVideoFrameFromVideo(mediaFileDTO.getmMediaUrl());
                    if (bmThumbnail != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imgVideoThumbnail.setImageBitmap(bmThumbnail);
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();

        // Once prepared, the player restarts the clip from the beginning when it ends.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });


        imgVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
            }
        });


        // Play hides the overlay and shows the pause button; pause does the reverse, so exactly
        // one of the two is visible after either event.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                llVideoViewPager.setVisibility(View.GONE);
                imgVideoPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
                llVideoViewPager.setVisibility(View.VISIBLE);
                imgVideoPause.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Opens the video at the given path, takes the frame closest to time 1 (getFrameAtTime counts
     * in microseconds), and returns it, which can be null when no frame is available.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 14 on, the overload taking a header map is used, here with an empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps any failure in a plain Throwable whose message ends with the original message;
            // the retriever is still released by the finally block.
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                // Released on both the success and failure paths so the native retriever resources
                // are freed.
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of item_pager_images to be a FrameLayout, or it throws
        // ClassCastException.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
