// Stand-in for the Play billing helper (no billing service here): a purchase of one SKU.
package com.ixtafen.learn_to_draw.utils.billing;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
