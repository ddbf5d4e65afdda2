/*
 * Stand-in for the SenseTime ID-card SDK (not served): the side of the card a scan reads.
 */
package com.sensetime.idcard;

public class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK
    }
}
