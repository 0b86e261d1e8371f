package com.ixteza.library.dto;

/**
 * One push message kept on the device for the notification list: its title, text, image URL
 * ("" when it has none), type ("product", "collection", ...) and the push's payload JSON.
 */
public class NotificationDTO {
    String mTitle;
    String mMessage;
    String mImageUrl;
    String mType;
    String mPayload;

    public NotificationDTO(String mTitle, String mMessage, String mImageUrl, String mType, String mPayload) {
        this.mTitle = mTitle;
        this.mMessage = mMessage;
        this.mImageUrl = mImageUrl;
        this.mType = mType;
        this.mPayload = mPayload;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmMessage() {
        return mMessage;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmType() {
        return mType;
    }

    public String getmPayload() {
        return mPayload;
    }
}
