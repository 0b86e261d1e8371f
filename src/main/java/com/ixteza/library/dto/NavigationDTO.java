package com.ixteza.library.dto;

import android.graphics.Bitmap;

/**
 * One row of the main screen's drawer menu, or one icon of ImageDataBase: the label (the name the
 * icon is stored under), its icon as a Bitmap for the menu or as PNG bytes for the table, and
 * whether the row is a divider, shown, and open to logged-in users only.
 */
public class NavigationDTO {
    String mNavigationMenu;
    Bitmap mNavigationIcon;
    byte[] mImage;
    boolean isDivider;
    boolean isVisible;
    boolean isLoginRequired;
    String mRedirectLink;

    public NavigationDTO(String mNavigationMenu, Bitmap mNavigationIcon, byte[] mImage, boolean isDivider, boolean isVisible, boolean isLoginRequired) {
        this.mNavigationMenu = mNavigationMenu;
        this.mNavigationIcon = mNavigationIcon;
        this.mImage = mImage;
        this.isDivider = isDivider;
        this.isVisible = isVisible;
        this.isLoginRequired = isLoginRequired;
    }

    public String getNavigationMenu() {
        return mNavigationMenu;
    }

    public String getImageName() {
        return mNavigationMenu;
    }

    public Bitmap getNavigationIcon() {
        return mNavigationIcon;
    }

    public byte[] getImage() {
        return mImage;
    }

    public boolean isDivider() {
        return isDivider;
    }

    /**
     * The store-defined link of the row ("category:slug", a URL, ...).
     */
    public void setRedirectLink(String mRedirectLink) {
        this.mRedirectLink = mRedirectLink;
    }
}
