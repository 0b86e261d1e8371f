/*
 * Models manufacturer data read from a JSON API through Gson. The same ManufacturerDTO type serves
 * both as a single manufacturer and as a wrapper whose "response" key holds a list of
 * manufacturers. Equality and hash code depend only on the "_id" value, which governs how
 * instances behave in sets, maps and list lookups. Getters smooth over missing data: a null cover
 * list reads as empty, and the slug, declared as Object, is turned into a String whatever form it
 * holds.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManufacturerDTO implements Serializable {
    /**
     * "id" and "_id" are separate JSON keys with separate fields. getId reads the first and
     * getmManufacturerId reads the second.
     */
    @SerializedName("id")
    String id;
    public String type;
    @SerializedName("response")
    public List<ManufacturerDTO> mListManufacturer = new ArrayList<>();
    @SerializedName("coverImages")
    public List<MediaFileDTO> mManufacturerCoverImagesList = new ArrayList<>();
    @SerializedName("_id")
    String mManufacturerId;
    @SerializedName("name")
    String mManufacturerName;
    @SerializedName("industry")
    String mManufacturerIndustry;
    @SerializedName("shortDescription")
    String mManufacturerDescription;
    @SerializedName("website")
    String mManufacturerWebsite;
    @SerializedName("image")
    MediaFileDTO mManufacturerImage;
    /**
     * Typed Object so it can hold whatever value the "slug" key supplies. getmManufacturerSlug
     * converts it into a String.
     */
    @SerializedName("slug")
    Object mManufacturerSlug;

    /**
     * Stores the cover list by reference. id, type and the response list keep their defaults:
     * null, null and an empty list.
     */
    public ManufacturerDTO(String mManufacturerId, String mManufacturerName, String mManufacturerIndustry,
                           String mManufacturerDescription, String mManufacturerWebsite, MediaFileDTO mManufacturerImage,
                           List<MediaFileDTO> mManufacturerCoverImagesList, String mManufacturerSlug) {
        this.mManufacturerId = mManufacturerId;
        this.mManufacturerName = mManufacturerName;
        this.mManufacturerIndustry = mManufacturerIndustry;
        this.mManufacturerDescription = mManufacturerDescription;
        this.mManufacturerWebsite = mManufacturerWebsite;
        this.mManufacturerImage = mManufacturerImage;
        this.mManufacturerCoverImagesList = mManufacturerCoverImagesList;
        this.mManufacturerSlug = mManufacturerSlug;

    }

    public String getId() {
        return id;
    }

    public List<ManufacturerDTO> getmListManufacturer() {
        return mListManufacturer;
    }

    public String getmManufacturerId() {
        return mManufacturerId;
    }

    public String getmManufacturerName() {
        return mManufacturerName;
    }

    public String getmManufacturerDescription() {
        return mManufacturerDescription;
    }

    public String getmManufacturerWebsite() {
        return mManufacturerWebsite;
    }

    public List<MediaFileDTO> getmManufacturerCoverImagesList() {
        // A null list yields a fresh empty list that is not stored back, so items added to the
        // returned list are lost.
        return mManufacturerCoverImagesList == null ? new ArrayList<>() : mManufacturerCoverImagesList;
    }

    /**
     * Counts the same list without creating one, and gives 0 when it is null.
     */
    public int getImageSize() {
        return mManufacturerCoverImagesList == null ? 0 : mManufacturerCoverImagesList.size();

    }

    /**
     * A String is returned as it is, and a String array gives its first element. Anything else
     * gives its toString, and null gives "". For example, {"blue-steel", "steel"} returns
     * "blue-steel". An empty array throws inside the try; the catch prints the trace and returns
     * the same null-or-toString fallback.
     */
    public String getmManufacturerSlug() {
        try {
            if (mManufacturerSlug instanceof String) {
                return mManufacturerSlug.toString();
            } else if (mManufacturerSlug instanceof String[]) {
                return ((String[])mManufacturerSlug)[0];
            } else {
                return mManufacturerSlug == null ? "" : mManufacturerSlug.toString();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return mManufacturerSlug == null ? "" : mManufacturerSlug.toString();

        }
    }

    public MediaFileDTO getmManufacturerImage() {
        return mManufacturerImage;
    }

    public class ManufacturerDetailDTO implements Serializable {
        @SerializedName("_id")
        String mManufacturerId;
        @SerializedName("name")
        String mManufacturerName;
        @SerializedName("industry")
        String mManufacturerIndustry;
        @SerializedName("shortDescription")
        String mManufacturerDescription;
        @SerializedName("website")
        String mManufacturerWebsite;

        MediaFileDTO mManufacturerImage;
        public List<MediaFileDTO> mManufacturerCoverImagesList = new ArrayList<>();

        public String getmManufacturerId() {
            return mManufacturerId;
        }

        public String getmManufacturerName() {
            return mManufacturerName;
        }

        public String getmManufacturerIndustry() {
            return mManufacturerIndustry;
        }

        public String getmManufacturerDescription() {
            return mManufacturerDescription;
        }

        public String getmManufacturerWebsite() {
            return mManufacturerWebsite;
        }

        public MediaFileDTO getmManufacturerImage() {
            return mManufacturerImage;
        }

        public void setmManufacturerImage(MediaFileDTO mManufacturerImage) {
            this.mManufacturerImage = mManufacturerImage;
        }

        public List<MediaFileDTO> getmManufacturerCoverImagesList() {
            return mManufacturerCoverImagesList;
        }

        public void setmManufacturerCoverImagesList(List<MediaFileDTO> mManufacturerCoverImagesList) {
            this.mManufacturerCoverImagesList = mManufacturerCoverImagesList;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ManufacturerDTO)) return false;

        ManufacturerDTO that = (ManufacturerDTO) o;

        // Identity is the manufacturer id alone; two without an id (such as list wrappers) are equal.
        return getmManufacturerId() != null ? getmManufacturerId().equals(that.getmManufacturerId()) : that.getmManufacturerId() == null;
    }

    @Override
    public int hashCode() {
        // The id alone, as equals compares only the id.
        return getmManufacturerId() != null ? getmManufacturerId().hashCode() : 0;
    }
}
