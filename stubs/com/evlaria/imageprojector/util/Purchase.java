// Part of the stand-in for Google Play in-app billing (see IabHelper).
package com.evlaria.imageprojector.util;

public class Purchase {

    private final String sku, developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
