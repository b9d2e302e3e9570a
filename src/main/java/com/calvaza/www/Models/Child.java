package com.calvaza.www.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row model for one product, shown as a child under Parent.
 */
public class Child implements Parcelable {

    /**
     * "H" for an orchard product, "C" for a farm product.
     */
    private String childTag;
    private String childTitle;
    private String childImageUrl;
    /**
     * The product's latin code, which is also the name of its checklist folder.
     */
    private String product;
    private int pid;

    public Child(String childTag, String childTitle, String childImageUrl, String product, int pid) {
        this.childTag = childTag;
        this.childTitle = childTitle;
        this.childImageUrl = childImageUrl;
        this.product = product;
        this.pid = pid;
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them.
     */
    protected Child(Parcel in) {
        childTag = in.readString();
        childTitle = in.readString();
        childImageUrl = in.readString();
        product = in.readString();
        pid = in.readInt();
    }

    /**
     * Android looks this field up by the exact name CREATOR to rebuild a Child from a Parcel.
     * Renaming it breaks unparcelling.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Write order here is the contract for the Parcel constructor above. Change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so a missing title or URL
        // survives the round trip.
        dest.writeString(childTag);
        dest.writeString(childTitle);
        dest.writeString(childImageUrl);
        dest.writeString(product);
        dest.writeInt(pid);
    }

    public String getChildTitle() {
        return childTitle;
    }

    public String getChildImageUrl() {
        return childImageUrl;
    }

    public String getProduct() {
        return product;
    }

    public int getPid() {
        return pid;
    }
}
