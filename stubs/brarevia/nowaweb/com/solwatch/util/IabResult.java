/*
 * Stand-in for Google Play in-app billing's result (the billing helper's IabResult); billing is
 * not rebuilt. See README, "Stand-ins".
 */
package brarevia.nowaweb.com.solwatch.util;

/** The outcome of a billing call. */
public class IabResult {
    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
