/*
 * Holds a sale's price and item count; either being non-positive means empty.
 */
package hu.evviro.vsellwand.model;

public record SellResult(double price, int itemCount) {

    public boolean isEmpty() {
        return this.itemCount <= 0 || this.price <= 0;
    }

}
