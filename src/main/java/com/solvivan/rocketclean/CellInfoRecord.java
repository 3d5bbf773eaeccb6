/*
 * Flattens an Android CellInfo of type GSM, CDMA, WCDMA or LTE into a record of a '#'-separated
 * cell key, a signal strength in dBm and a caller-supplied network type, and serializes it to JSON
 * with keys id, ss and nt. A CellInfo of any other type leaves every field at its default, so
 * toJson yields no id, ss 0 and nt 0.
 */
package com.solvivan.rocketclean;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfoRecord {

    private static final String TAG = CellInfoRecord.class.getSimpleName();

    String cellKey;
    int signalDbm;
    int networkType;

    public CellInfoRecord() {
    }

    /**
     * Each branch stores iRatType unchanged as networkType. The WCDMA branch alone checks the
     * runtime SDK level, because CellInfoWcdma needs API 18.
     */
    @TargetApi(18)
    public CellInfoRecord(CellInfo cellInfo, String carrier, String mccmnc, int iRatType) {
        if (cellInfo instanceof CellInfoGsm) {
            networkType = iRatType;
            signalDbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
            CellIdentityGsm id = ((CellInfoGsm) cellInfo).getCellIdentity();
            // GSM passes -1 and Integer.MAX_VALUE so the last two fields stay empty: carrier X,
            // mccmnc 46000, lac 4101, cid 12345 gives "X#46000#4101#12345##".
            cellKey = buildCellKey(carrier, mccmnc, id.getLac(), id.getCid(), -1, Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoCdma) {
            networkType = iRatType;
            signalDbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
            CellIdentityCdma id = ((CellInfoCdma) cellInfo).getCellIdentity();
            // CDMA uses the four-field form without mccmnc, for example "X#1#2#3" for system 1,
            // network 2, base station 3.
            cellKey = buildKey(carrier, id.getSystemId(), id.getNetworkId(), id.getBasestationId());
        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
            networkType = iRatType;
            signalDbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
            CellIdentityWcdma id = ((CellInfoWcdma) cellInfo).getCellIdentity();
            // WCDMA fills the fifth field with the PSC and leaves the sixth empty.
            cellKey = buildCellKey(carrier, mccmnc, id.getLac(), id.getCid(), id.getPsc(), Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoLte) {
            networkType = iRatType;
            signalDbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
            CellIdentityLte id = ((CellInfoLte) cellInfo).getCellIdentity();
            // LTE puts the TAC in the lac slot, the CI in the basestationId slot and the PCI in
            // the sixth field, leaving the fifth empty.
            cellKey = buildCellKey(carrier, mccmnc, id.getTac(), id.getCi(), -1, id.getPci());
        }
    }

    public static String buildKey(String carrier, int systemId, int networkId, int baseStationId) {
        return carrier + "#" + systemId + "#" + networkId + "#" + baseStationId;
    }

    // Unknown values (-1 and Integer.MAX_VALUE) are written as empty fields
    public static String buildCellKey(String carrier, String mncmcc, int lac, int basestationId, int isDualSim, int cdmaCellId) {
        // Fields always appear in the same order with five separators, so positions stay aligned
        // even when trailing values are empty.
        StringBuilder append = new StringBuilder().append(carrier)
                .append("#").append(mncmcc)
                .append("#").append(lac)
                .append("#").append(basestationId)
                .append("#").append(isDualSim == -1 ? "" : isDualSim)
                .append("#");
        // Typed as Object so either an empty string or the boxed number can be appended.
        Object obj = cdmaCellId == Integer.MAX_VALUE ? "" : cdmaCellId;
        return append.append(obj).toString();
    }

    /**
     * A JSONException is swallowed and the object is returned with whatever keys were already put.
     * ss is omitted when the reading is Integer.MAX_VALUE, which Android uses for an unavailable
     * value.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", cellKey);
            if (signalDbm != Integer.MAX_VALUE) {
                json.put("ss", signalDbm);
            }
            json.put("nt", networkType);
        } catch (JSONException jsonException) {
        }
        return json;
    }

}
