// Stand-in for the pressure trend of ahmadnemati's WindView library (not available here).
package com.github.ahmadnemati.wind.enums;

public enum TrendType {
    /**
     * Only UP exists in this stub, unlike the library, which also has DOWN, so onDraw here never
     * draws the down arrow.
     */
    UP
}
