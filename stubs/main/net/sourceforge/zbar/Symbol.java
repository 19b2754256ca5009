// Replacement for ZBar's Java API (served only with Android native code): one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
