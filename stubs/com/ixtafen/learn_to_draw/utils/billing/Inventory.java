// Stand-in for the Play billing helper (no billing service here): the products a query found.
package com.ixtafen.learn_to_draw.utils.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, ProductInfo> products = new HashMap<>();

	public ProductInfo getProduct(String sku) {
		// Nothing fills this map in this stub, so every SKU gives null.
		return products.get(sku);
	}
}
