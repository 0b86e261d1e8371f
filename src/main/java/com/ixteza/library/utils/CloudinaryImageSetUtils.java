/*
 * Turns media-file IDs into image URLs and loads them into ImageViews or Targets with Picasso. The
 * ic_image_loading drawable serves as the placeholder, as the error image, and as the fallback
 * when there is no media or building the URL fails. Two overloads build the URL through
 * Utils.generateCloudinaryUrl. The others go through setImageUrl, which builds a Cloudinary URL
 * whose transformation depends on which sizes are zero. Every Picasso request is tagged with the
 * activity, so all of them can be paused or cancelled by that tag together.
 */
package com.ixteza.library.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cloudinary.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.helper.Constants;

import java.util.List;

public class CloudinaryImageSetUtils implements Constants {

    /**
     * Only the first media file is used, and height is not forwarded because 0 is passed in its
     * place. isBackground affects only the fallback drawable, since a loaded image always goes
     * into the view's image.
     */
    public static void SetImageLayout(Activity mActivity, boolean isMultiImages, boolean isBackground,
                                      ImageView imageView, List<MediaFileDTO> mMediaFileDTOList, int width, int height) {
        try {

            if (mMediaFileDTOList != null && mMediaFileDTOList.size() > 0) {
                LoadImage(mActivity, Utils.generateCloudinaryUrl(mMediaFileDTOList.get(0).getmMediaFileID(), width, 0), imageView);
            } else {
                if (isBackground)
                    imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_image_loading));
                else
                    imageView.setImageResource(R.drawable.ic_image_loading);
            }

        } catch (Exception e) {
            // Any failure here, such as a null imageView argument being skipped, falls back to the
            // loading drawable in the same slot that isBackground selects.
            e.printStackTrace();
            if (isBackground)
                imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_image_loading));
            else
                imageView.setImageResource(R.drawable.ic_image_loading);
        }

    }

    public static void LoadImage(Activity mActivity, String url, ImageView imageView) {
        // Tagging by activity lets Picasso.pauseTag or cancelTag act on every request this
        // activity started.
        Picasso.with(mActivity).load(url).placeholder(R.drawable.ic_image_loading).error(R.drawable.ic_image_loading).tag(mActivity).into(imageView);
    }

    /**
     * In this overload the bitmap reaches the caller through the Target callbacks, not an
     * ImageView.
     */
    public static void LoadImage(Activity mActivity, String url, Target target) {
        Picasso.with(mActivity).load(url).placeholder(R.drawable.ic_image_loading).error(R.drawable.ic_image_loading).tag(mActivity).into(target);
    }

    /**
     * Unlike the first overload, this one passes both width and height to generateCloudinaryUrl,
     * and the image arrives asynchronously in imageView.
     */
    public static Bitmap SetImageLayout(Activity mActivity, List<MediaFileDTO> mMediaFileDTOList,
                                        ImageView imageView, boolean isShowFullImage, int width, int height) {
        Bitmap bitmap = null;
        try {

            if (mMediaFileDTOList != null && mMediaFileDTOList.size() > 0) {
                LoadImage(mActivity, Utils.generateCloudinaryUrl(mMediaFileDTOList.get(0).getmMediaFileID(), width, height), imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_image_loading);
            }

        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_image_loading);
        }

        return bitmap;
    }

    public static void SetImageLayout(Activity mActivity, ImageView imageView, boolean isShowFullImage, List<MediaFileDTO> mMediaFileDTOList, int width, int height) {
        try {

            if (mMediaFileDTOList != null && mMediaFileDTOList.size() > 0) {
                if (isShowFullImage) {
                    // Every file is loaded into the same imageView in turn, and Picasso drops the
                    // earlier request on a view when a new one arrives, so the last file in the
                    // list is the one shown.
                    for (MediaFileDTO mMediaFileDTO : mMediaFileDTOList)
                        setImageUrl(mActivity, imageView, mMediaFileDTO.getmMediaFileID(), width, height);
                } else {
                    setImageUrl(mActivity, imageView, mMediaFileDTOList.get(0).getmMediaFileID(), width, height);
                }
            } else {
                imageView.setImageResource(R.drawable.ic_image_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_image_loading);
        }
    }

    /**
     * A null DTO shows the loading drawable, and a non-null one is sent to setImageUrl with the
     * sizes unchanged.
     */
    public static void SetImageLayout(Activity mActivity, ImageView imageView, MediaFileDTO mMediaFileDTO, int width, int height) {
        try {

            if (mMediaFileDTO != null) {
                setImageUrl(mActivity, imageView, mMediaFileDTO.getmMediaFileID(), width, height);
            } else {
                imageView.setImageResource(R.drawable.ic_image_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_image_loading);
        }
    }


    /**
     * The public ID is the stored "pref_store_id" plus "/" plus mediaFileID, and a zero size means
     * that dimension is left unset. With (0,0) only a face-centred fill is applied, with (300,0)
     * the image is 300 wide and face-centred, and with (0,200) it is 200 high with no gravity.
     */
    public static void setImageUrl(Activity mActivity, ImageView imageView, String mediaFileID, int width, int height) {

        String url = "";
        if (width == 0 && height == 0) {
            // Each branch replaces a fixed substring in the generated URL in the same way before
            // the URL is logged.
            url = StoreFrontApplication.getCloudinaryContext()
                    .url()
                    .transformation(new Transformation().crop("fill").gravity("face"))
                    .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileID).replace("n07t21i7", "ixteza");
        } else if (height == 0) {
            url = StoreFrontApplication.getCloudinaryContext()
                    .url()
                    .transformation(new Transformation().width(width).crop("fill").gravity("face"))
                    .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileID).replace("n07t21i7", "ixteza");
        } else if (width == 0) {
            url = StoreFrontApplication.getCloudinaryContext()
                    .url()
                    .transformation(new Transformation().height(height).crop("fill"))
                    .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileID).replace("n07t21i7", "ixteza");
        } else {
            // When both sizes are given, the image is filled to both.
            url = StoreFrontApplication.getCloudinaryContext()
                    .url()
                    .transformation(new Transformation().width(width).height(height).crop("fill"))
                    .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileID).replace("n07t21i7", "ixteza");
        }
        LogToastUtils.ShowLog("url==" + url);
        // If the request fails, Picasso shows the error drawable set in LoadImage.
        LoadImage(mActivity, url, imageView);
    }


}
