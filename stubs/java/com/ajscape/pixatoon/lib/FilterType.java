// Stand-in for pixatoon's FilterType (com.ajscape.pixatoon.lib, not served by any registry): the
// filters FilterManager can select.
package com.ajscape.pixatoon.lib;

public enum FilterType {
    GRAY_CARTOON
}
