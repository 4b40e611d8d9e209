package com.elmetra.clubx.base.entity;

/**
 * Article category: id is sent as the "category" query, name is the tab title.
 */
public class Category {
    private long id;
    private String name;

    public Category() {
    }

    public Category(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
