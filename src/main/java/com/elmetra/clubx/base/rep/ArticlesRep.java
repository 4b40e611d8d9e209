/*
 * Response wrapper for the article lists returned by the board queries.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Article;

import java.util.List;

public class ArticlesRep {
    public List<Article> articles;
}
