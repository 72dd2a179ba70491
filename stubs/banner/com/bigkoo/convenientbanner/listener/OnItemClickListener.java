// Stand-in for the ConvenientBanner library, which no registry serves (see README).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
