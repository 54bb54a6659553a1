/*
 * Stand-in for Google Play in-app billing's Purchase; billing is not rebuilt, and the stand-in
 * IabHelper never makes one. See README, "Stand-ins".
 */
package brarevia.nowaweb.com.solwatch.util;

/** A bought item. */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
