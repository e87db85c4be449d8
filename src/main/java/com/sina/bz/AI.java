package com.sina.bz;

/**
 * An app entry of a promotion list: its package name and whether it is still promoted (living).
 */
public class AI {

	private final String package_name;
	private final boolean living;

	public AI(String package_name, boolean living) {
		this.package_name = package_name;
		this.living = living;
	}

	public String getPackage_name() {
		return package_name;
	}

	public boolean isLiving() {
		return living;
	}
}
