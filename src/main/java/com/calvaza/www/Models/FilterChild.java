/*
 * Parcelable holder for one filter option's title. Its Parcel constructor reads back the single
 * string that writeToParcel writes, and CREATOR lets Android rebuild it. A null title survives the
 * round trip as null.
 */
package com.calvaza.www.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterChild implements Parcelable {

    private String filterChildTitle ;

    /**
     * Stores the title as given, with no null or empty check.
     */
    public FilterChild(String filterChildTitle) {
        this.filterChildTitle = filterChildTitle;
    }

    protected FilterChild(Parcel in) {
        filterChildTitle = in.readString();
    }

    /**
     * Required static factory Android looks up by name to unparcel instances.
     */
    public static final Creator<FilterChild> CREATOR = new Creator<FilterChild>() {
        @Override
        public FilterChild createFromParcel(Parcel in) {
            return new FilterChild(in);
        }

        @Override
        public FilterChild[] newArray(int size) {
            return new FilterChild[size];
        }
    };

    public String getFilterChildTitle() {
        return filterChildTitle;
    }

    public void setFilterChildTitle(String filterChildTitle) {
        this.filterChildTitle = filterChildTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filterChildTitle);
    }
}
