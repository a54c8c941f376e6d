package com.sydelix.lcm.sdk.bank;

/**
 * A virtual-currency bundle sold in the store, named by its store SKU.
 */
public class VCBundle {

    private final String sku;

    public VCBundle(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
