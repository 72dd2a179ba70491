// Stand-in for the ConvenientBanner library, which no registry serves (see README).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
