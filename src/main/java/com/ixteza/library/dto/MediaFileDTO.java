/*
 * Describes an uploaded media file as returned by a JSON API and mapped through Gson. The "docs"
 * list lets one MediaFileDTO act as a page of files, and each entry is again a MediaFileDTO.
 * Optional metadata and uploader details are held in inner classes.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaFileDTO implements Serializable {
    @SerializedName("docs")
    public List<MediaFileDTO> mListSelectMediaFile;

    @SerializedName("_id")
    String mMediaID;

    @SerializedName("url")
    String mMediaUrl;

    @SerializedName("metadata")
    public MediaMetaData mMediaMetaData;

    @SerializedName("fileId")
    String mMediaFileID;

    @SerializedName("title")
    String mMediaTitle;

    @SerializedName("altText")
    String mMediaAltText;

    @SerializedName("caption")
    String mMediaCaption;

    @SerializedName("type")
    String mMediaType;

    @SerializedName("store")
    String mMediaStore;

    @SerializedName("department")
    String mMediaDepartment;

    List<String> mMediaTags = new ArrayList<>();
    MediaUploader mMediaUploader;

    //check media file
    @Expose(serialize = false, deserialize = false)
    boolean mMediaCheck = false;

    /**
     * Gson can build instances through this constructor, so parsed objects start with an empty
     * mMediaTags list and mMediaCheck set to false.
     */
    public MediaFileDTO() {
    }
    /**
     * Sets only the id, url, type and file id. Metadata, title, caption and the other fields stay
     * null.
     */
    public MediaFileDTO(String mMediaID,  String mMediaUrl, String mMediaType, String mMediaFileID) {
        this.mMediaID = mMediaID;
        this.mMediaUrl = mMediaUrl;
        this.mMediaType = mMediaType;
        this.mMediaFileID = mMediaFileID;
    }

    public String getmMediaID() {
        return mMediaID;
    }

    /**
     * A null url becomes "", so callers always get a non-null string.
     */
    public String getmMediaUrl() {
        return mMediaUrl == null ? "" : mMediaUrl;
    }

    public MediaFileDTO.MediaMetaData getmMediaMetaData() {
        return mMediaMetaData;
    }

    public String getmMediaFileID() {
        return mMediaFileID;
    }

    public String getmMediaType() {
        return mMediaType;
    }

    /**
     * A non-static inner class, as is MediaMetaData below. Each instance needs an enclosing
     * MediaFileDTO, and Java serialization writes that outer object along with it.
     */
    public class MediaUploader implements Serializable{

        @SerializedName("type")
        String mMediaUploaderType;

        @SerializedName("id")
        String mMediaUploaderID;

        @SerializedName("name")
        String mMediaUploaderName;

    }

    public class MediaMetaData implements Serializable {

        @SerializedName("_id")
        String mMediaMetaDataID;

        @SerializedName("name")
        public String mMediaMetaDataName;

        @SerializedName("size")
        String mMediaMetaDataSize;

        @SerializedName("type")
        String mMediaMetaDataType;

        public String getmMediaMetaDataName() {
            return mMediaMetaDataName;
        }
    }
}
