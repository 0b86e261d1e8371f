package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The membership:getAll reply ({"groups": [...], "currentGroups": [...]}), and each of its
 * entries: a membership group (its id, name, price, duration in days and description) or a
 * membership the customer holds (its group under "type", and until when it is valid).
 */
public class MembershipDTO {
    @SerializedName("groups")
    List<MembershipDTO> groupsList;
    @SerializedName("currentGroups")
    List<MembershipDTO> currentGroupList;
    @SerializedName("_id")
    String _id;
    @SerializedName("name")
    String name;
    @SerializedName("price")
    float price;
    @SerializedName("duration")
    int duration;
    @SerializedName("description")
    String description;
    @SerializedName("type")
    MembershipDTO type;
    @SerializedName("validity")
    String validity;
    transient int[] bgColor;

    public List<MembershipDTO> getGroupsList() {
        return groupsList;
    }

    public List<MembershipDTO> getCurrentGroupList() {
        return currentGroupList;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public MembershipDTO getType() {
        return type;
    }

    public String getValidity() {
        return validity;
    }

    public int[] getBgColor() {
        return bgColor;
    }

    public void setBgColor(int[] bgColor) {
        this.bgColor = bgColor;
    }
}
