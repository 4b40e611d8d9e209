/*
 * Response body for the article category list fetched by getCategoriesRep.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Category;

import java.util.List;

public class CategoriesRep  {
    public List<Category> categories;
}
