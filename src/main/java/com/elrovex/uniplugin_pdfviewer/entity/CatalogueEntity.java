/*
 * Carries one catalogue entry from the plug-in's options into the reader: a title, a page index
 * and a level that sets the row's indent. Until they are set, page and level are 0 and title is
 * null. Parcelling writes the three fields and the Parcel constructor reads them back in the same
 * order, a string then two ints, so both sides must change together.
 */
package com.elrovex.uniplugin_pdfviewer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One catalogue entry: its title, its zero-based page and its indent level.
 */
public class CatalogueEntity implements Parcelable {
    private String title;
    private int page;
    private int titleLevel;

    public CatalogueEntity() {
    }

    protected CatalogueEntity(Parcel in) {
        title = in.readString();
        page = in.readInt();
        titleLevel = in.readInt();
    }

    public static final Creator<CatalogueEntity> CREATOR = new Creator<CatalogueEntity>() {
        @Override
        public CatalogueEntity createFromParcel(Parcel in) {
            return new CatalogueEntity(in);
        }

        @Override
        public CatalogueEntity[] newArray(int size) {
            return new CatalogueEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(page);
        dest.writeInt(titleLevel);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(int titleLevel) {
        this.titleLevel = titleLevel;
    }
}
