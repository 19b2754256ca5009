// Replacement for ZBar's Java API (served only with Android native code): the barcodes of a scan.
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
