package com.talredex.Mirivex.Common.Parser;

import android.os.Parcelable;

import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * A SAX handler whose parsed model can be kept in the cache folder as a Parcel. When isToCache()
 * is true, DownloadOrRetrieveTask writes getModelData() (TYPE_PARCELABLE) or getModelList()
 * (TYPE_PARCELABLE_LIST) to getCacheFileName() after a parse, and reads it back through
 * setModelData() or into getModelList() with getModelCreator() instead of downloading while the
 * file is fresh.
 */
public abstract class BaseParser extends DefaultHandler {

    public enum ParcelType {
        TYPE_PARCELABLE, TYPE_PARCELABLE_LIST
    }

    public abstract ParcelType getParcelType();

    public abstract Parcelable.Creator getModelCreator();

    public abstract Parcelable getModelData();

    public abstract void setModelData(Parcelable cachedData);

    public abstract String getCacheFileName();

    public abstract List<? extends Parcelable> getModelList();

    public abstract boolean isToCache();
}
