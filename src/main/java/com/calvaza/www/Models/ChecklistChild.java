/*
 * Holds one checklist entry's condition, position and type descriptions, a tag, and two string
 * lists, and lets Android move it between components through a Parcel. writeToParcel and the
 * Parcel constructor must handle the six fields in the same order, the four strings first and then
 * the two lists. CREATOR is the hook Android uses to rebuild instances.
 */
package com.calvaza.www.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChecklistChild implements Parcelable
{
    private String checklistChildConditionDesc;
    private String checklistChildPositionDesc;
    private String checklistChildTypeDesc;
    private String checklistChildTag;
    /**
     * Either list may be null: writeStringList records a null list and createStringArrayList gives
     * null back, so readers must check before iterating.
     */
    private ArrayList<String> base64;
    private ArrayList<String> imageSources;

    public ChecklistChild(String checklistChildConditionDesc, String checklistChildPositionDesc, String checklistChildTypeDesc, String checklistChildTag, ArrayList<String> base64, ArrayList<String> imageSources)
    {
        this.checklistChildConditionDesc = checklistChildConditionDesc;
        this.checklistChildPositionDesc = checklistChildPositionDesc;
        this.checklistChildTypeDesc = checklistChildTypeDesc;
        this.checklistChildTag = checklistChildTag;
        this.base64 = base64;
        this.imageSources = imageSources;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping any two lines, or
     * adding a field to one method but not the other, puts every later value in the wrong field.
     */
    protected ChecklistChild(Parcel in)
    {
        checklistChildConditionDesc = in.readString();
        checklistChildPositionDesc = in.readString();
        checklistChildTypeDesc = in.readString();
        checklistChildTag = in.readString();
        base64 = in.createStringArrayList();
        imageSources = in.createStringArrayList();
    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ChecklistChild> CREATOR = new Creator<ChecklistChild>()
    {
        @Override
        public ChecklistChild createFromParcel(Parcel in)
        {
            return new ChecklistChild(in);
        }

        @Override
        public ChecklistChild[] newArray(int size)
        {
            return new ChecklistChild[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors, which fits because only strings and string
     * lists are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(checklistChildConditionDesc);
        dest.writeString(checklistChildPositionDesc);
        dest.writeString(checklistChildTypeDesc);
        dest.writeString(checklistChildTag);
        // A list of three strings is written as its size 3 followed by each string, and
        // createStringArrayList reads that back into a new ArrayList.
        dest.writeStringList(base64);
        dest.writeStringList(imageSources);
    }

    public String getChecklistChildConditionDesc()
    {
        return checklistChildConditionDesc;
    }

    public void setChecklistChildConditionDesc(String checklistChildConditionDesc)
    {
        this.checklistChildConditionDesc = checklistChildConditionDesc;
    }

    public String getChecklistChildPositionDesc()
    {
        return checklistChildPositionDesc;
    }

    public void setChecklistChildPositionDesc(String checklistChildPositionDesc)
    {
        this.checklistChildPositionDesc = checklistChildPositionDesc;
    }

    public String getChecklistChildTypeDesc()
    {
        return checklistChildTypeDesc;
    }

    public void setChecklistChildTypeDesc(String checklistChildTypeDesc) {
        this.checklistChildTypeDesc = checklistChildTypeDesc;
    }

    public String getChecklistChildTag() {
        return checklistChildTag;
    }

    public void setChecklistChildTag(String checklistChildTag) {
        this.checklistChildTag = checklistChildTag;
    }

    public ArrayList<String> getBase64() {
        return base64;
    }

    public void setBase64(ArrayList<String> base64) {
        this.base64 = base64;
    }

    public ArrayList<String> getImageSources() {
        return imageSources;
    }

    public void setImageSources(ArrayList<String> imageSources) {
        this.imageSources = imageSources;
    }
}
