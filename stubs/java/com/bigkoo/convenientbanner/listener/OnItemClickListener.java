package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's page click listener (com.bigkoo.convenientbanner, not served).
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
