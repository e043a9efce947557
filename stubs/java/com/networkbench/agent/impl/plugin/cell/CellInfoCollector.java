/* Stand-in for the NetworkBench (Tingyun) agent's CellInfoCollector: not served by any registry; reads the cells that TelephonyManager sees, of the given types (gsm, wcdma, lte; all if none), at most limit (no limit if 0). */
package com.networkbench.agent.impl.plugin.cell;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.networkbench.agent.impl.NBSAppAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CellInfoCollector {

    private static final CellInfoCollector instance = new CellInfoCollector();

    public static CellInfoCollector getInstance() {
        return instance;
    }

    public List<CellInfo> collect(JSONArray types, int limit) {
        List<CellInfo> cells = new ArrayList<>();
        Context context = NBSAppAgent.getContext();
        if (context == null) {
            return cells;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<android.telephony.CellInfo> all = telephony.getAllCellInfo();
        if (all == null) {
            return cells;
        }
        for (android.telephony.CellInfo info : all) {
            CellInfo cell = toCell(info);
            if (cell != null && wanted(types, cell.type)) {
                cells.add(cell);
                if (cells.size() == limit) {
                    break;
                }
            }
        }
        return cells;
    }

    private static boolean wanted(JSONArray types, String type) {
        if (types == null || types.length() == 0) {
            return true;
        }
        for (int i = 0; i < types.length(); i++) {
            if (type.equals(types.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static CellInfo toCell(android.telephony.CellInfo info) {
        if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            return new CellInfo("gsm", info.isRegistered(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
                    ((CellInfoGsm) info).getCellSignalStrength().getDbm());
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            return new CellInfo("wcdma", info.isRegistered(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
                    ((CellInfoWcdma) info).getCellSignalStrength().getDbm());
        } else if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            return new CellInfo("lte", info.isRegistered(), id.getMcc(), id.getMnc(), id.getTac(), id.getCi(),
                    ((CellInfoLte) info).getCellSignalStrength().getDbm());
        }
        return null;
    }
}
