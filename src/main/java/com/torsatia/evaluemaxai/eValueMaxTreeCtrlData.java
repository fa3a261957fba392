/*
 * Plain holder for one tree row: id, display name, level, and group and selection flags, set and
 * read by the tree control.
 */
package com.torsatia.evaluemaxai;

/**
 * One row of eValueMaxTreeCtrl: its id, name and level, and whether it is a group and selected.
 */
public class eValueMaxTreeCtrlData {
    private long mId;
    private String mName;
    private int mLevel;
    /**
     * mSelected and mGroup start false until they are set.
     */
    private boolean mSelected;
    private boolean mGroup;

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public void setGroup(boolean group) {
        mGroup = group;
    }
}
