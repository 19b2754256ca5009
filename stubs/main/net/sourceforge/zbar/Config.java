// Replacement for ZBar's Java API (served only with Android native code): scanner settings.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
