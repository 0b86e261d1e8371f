package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One customer's rating of a product, with the review text and the customer's name.
 */
public class RatingAndReviewsDTO implements Serializable {
    @SerializedName("rating")
    String rating;

    @SerializedName("review")
    String review;

    @SerializedName("customerName")
    String customerName;

    public String getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getCustomerName() {
        return customerName;
    }
}
