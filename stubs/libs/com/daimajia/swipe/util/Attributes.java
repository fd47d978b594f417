// Stand-in for the unserved daimajia swipe library: only the members this app calls.
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single: opening one row closes the other open rows. Multiple: rows open independently.
     */
    public enum Mode {
        Single, Multiple
    }
}
