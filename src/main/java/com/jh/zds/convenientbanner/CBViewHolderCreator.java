package com.jh.zds.convenientbanner;

/**
 * Makes a holder for each page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
