// Stand-in for the Play billing helper (no billing service here): a product's price.
package com.ixtafen.learn_to_draw.utils.billing;

public class ProductInfo {
	private final String price;

	public ProductInfo(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
