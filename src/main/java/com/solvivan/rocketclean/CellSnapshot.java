/*
 * Holds one cell's mcc, mnc, lac, cid and carrier; numeric fields start at -1 until assigned.
 */
package com.solvivan.rocketclean;

public final class CellSnapshot {

    int mcc = -1;
    int mnc = -1;

    int lac = -1;
    int cid = -1;

    String carrier;

}
