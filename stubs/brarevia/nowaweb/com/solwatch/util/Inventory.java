/*
 * Stand-in for Google Play in-app billing's Inventory; billing is not rebuilt. See README,
 * "Stand-ins".
 */
package brarevia.nowaweb.com.solwatch.util;

/** What the user owns: nothing, as no purchase can be made here. */
public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }
}
