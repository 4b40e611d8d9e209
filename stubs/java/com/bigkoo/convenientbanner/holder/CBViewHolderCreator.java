package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory (com.bigkoo.convenientbanner, not served): one
 * new Holder per page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
