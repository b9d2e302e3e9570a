package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of Product is under the products key. Callers index it by
 * pid - 1, so the server's order matters.
 */
public class Products {
    @SerializedName("products")
    @Expose
    private List<Product> products;

    /**
     * The list itself, in the server's order. A missing entry shifts every pid - 1 lookup after
     * it.
     */
    public List<Product> getProducts() {
        return products;
    }
}
