/*
 * Collects phone identity and radio data (device ID, subscriber ID, SIM serial, operator, SIM
 * state, ICC IDs, voicemail number and serving-cell location) for one process-wide instance built
 * from the application context. Each public getter checks the needed runtime permission through
 * AntiFraudUtils.hasPermission, catches failures and logs them, and returns an empty string, null
 * or 0 instead of throwing. Cell location is found through a chain of reflective calls: the base
 * TelephonyManager or an optional multi-SIM variant, then slot-specific and vendor methods, and
 * finally the per-cell list. getCellInfo turns that location into string pairs. getIccIds is
 * static and uses only the context passed to it.
 */
package com.bytedance.common.antifraud.functionlality;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bytedance.common.antifraud.utils.AntiFraudUtils;
import com.bytedance.common.utility.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 手机IMEI 等信息
 */
public class TelephonyInfo {
    /**
     * Created once by getInstance and never replaced, so the context given on the first call
     * decides the state for the whole process.
     */
    private static TelephonyInfo instance = null;
    /**
     * Stays null when the constructor got a null context or the service lookup threw; every getter
     * checks for that and falls back to its default.
     */
    private TelephonyManager telephonyManager = null;
    /**
     * Holds the application context rather than the caller's, so an Activity passed in is not kept
     * alive by the singleton.
     */
    private Context context = null;

    /**
     * A null context is tolerated and leaves both fields null, so later calls return empty or
     * default values instead of crashing.
     */
    private TelephonyInfo(Context context) {
        if (context != null) {
            try {
                this.context = context.getApplicationContext();
                telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                Logger.e("Telephony", "Get telephonyManager failed: " + e.getMessage());
            }
        }
    }

    /**
     * The lock is taken only while no instance exists, and the second null check stops two racing
     * threads from each building one; on later calls the context argument is ignored.
     */
    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (TelephonyInfo.class) {
                if (instance == null) {
                    instance = new TelephonyInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" when the permission is missing, no manager exists, the platform returns null, or
     * the call throws, so callers never see null.
     */
    public String getImei() {
        String strDeviceId = "";
        try {
            if (AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && telephonyManager != null) {
                strDeviceId = telephonyManager.getDeviceId();
            }
            if (strDeviceId == null) {
                strDeviceId = "";
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getImei failed: " + e.getMessage());
        }
        return strDeviceId;
    }

    /**
     * Finds TelephonyManager.getDeviceId(int) by reflection so the slot variant is tried without a
     * direct compile-time call. Unlike getImei, a null returned by the platform is passed straight
     * back. A missing method or denied access lands in the catch and yields "".
     */
    public String getImeiForSlot(int slot) {
        String strDeviceId = "";
        try {
            if (AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (telephonyManager != null) {
                    Method method = TelephonyManager.class
                            .getMethod("getDeviceId", new Class[]{int.class});
                    if (method != null) {
                        strDeviceId = (String) method.invoke(telephonyManager, slot);
                        Logger.i("Telephony", "imei"+ slot + ": " + strDeviceId);
                        return strDeviceId;
                    }

                }
                // Reached only when the manager is null; it keeps the "" default for a permitted
                // caller without a manager.
                strDeviceId = "";
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getImei failed: " + e.getMessage());
        }
        return strDeviceId;
    }

    /**
     * No permission check here: the operator code comes first, and when it is null or empty (for
     * example with no SIM, where the code is "") the network operator name is used instead. A null
     * name becomes "".
     */
    public String getSimOperator() {
        String operator = "";
        try {
            if (telephonyManager != null) {
                operator = telephonyManager.getSimOperator();
                if (operator == null || operator.isEmpty()) {
                    operator = telephonyManager.getNetworkOperatorName();
                }
                if (operator == null) {
                    operator = "";
                }
            }
        } catch (Exception e) {
            Logger.e("Telephony", "Get network Operator failed: " + e.getMessage());
        }
        return operator;
    }

    /**
     * Same pattern as getImei: the subscriber ID, or "" for missing permission, no manager, a null
     * value or an exception.
     */
    public String getImsi() {
        String imsi = "";
        try {
            if (AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && telephonyManager != null) {
                imsi = telephonyManager.getSubscriberId();
            }
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getImsi failed: " + e.getMessage());
        }
        return imsi;
    }

    /**
     * SIM serial from the shared manager, normalized to "" on every failure path.
     */
    public String getIccId2() {
        String iccid = "";
        try {
            if (AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    && telephonyManager != null) {
                iccid = telephonyManager.getSimSerialNumber();
            }
            if (iccid == null) {
                iccid = "";
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getIccId failed: " + e.getMessage());
        }
        return iccid;
    }

    /**
     * 0 is returned both for a missing manager and for a thrown call; it equals
     * TelephonyManager.SIM_STATE_UNKNOWN, so callers cannot tell those cases from a real unknown
     * state.
     */
    public int getSimState() {
        try {
            if (telephonyManager != null) {
                return telephonyManager.getSimState();
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getSimStatus failed: " + e.getMessage());

        }
        return 0;
    }

    /**
     * Detects which telephony class this platform provides: 1 if MSimTelephonyManager can be
     * loaded, otherwise 2 if TelephonyManager2 can, otherwise 0 for the standard class. Each call
     * repeats the class lookups, and a failed first lookup is logged even on ordinary devices.
     */
    private int getTelephonyType() {
        int telephonyType = 0;
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            telephonyType = 1;
        } catch (Exception e) {
            Logger.e("Telephony",
                    "class.forname android.telephony.MSimTelephonyManager failed: "
                            + e.getMessage());
            try {
                Class.forName("android.telephony.TelephonyManager2");
                telephonyType = 2;
            } catch (Exception e1) {
                Logger.e("Telephony",
                        "class.forname android.telephony.TelephonyManager2 failed: "
                                + e1.getMessage());
            }
        }

        return telephonyType;
    }

    /**
     * Looks the service up by name through the stored context and returns null when there is no
     * context or the lookup throws.
     */
    private Object getSystemService2(String serviceName) {
        Object service = null;
        try {
            if (context != null) {
                service = context.getApplicationContext().getSystemService(serviceName);
            }
        } catch (Exception e) {
            Logger.e("Telephony", "getSystemService " + serviceName + " failed: " + e.getMessage());
        }
        return service;
    }

    /**
     * Maps the detected type to a service name: 0 to the standard phone service, 1 to
     * "phone_msim", 2 to "phone2". The result can be null, which getCellLocation checks.
     */
    private Object getTelephonyService() {
        Object telephonyService = null;

        switch (getTelephonyType()) {
            case 0:
                telephonyService = getSystemService2(Context.TELEPHONY_SERVICE);
                break;
            case 1:
                telephonyService = getSystemService2("phone_msim");
                break;
            case 2:
                telephonyService = getSystemService2("phone2");
                break;
            default:
                break;
        }
        return telephonyService;
    }

    /**
     * Loads the class that matches the same type code through the system class loader. A load
     * failure is logged and null is returned; getCellLocation then fails on isInstance inside its
     * outer catch and returns null.
     */
    private Class<?> getTelephonyManagerClass() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Class<?> TelephonyClass = null;
        String className = null;
        switch (getTelephonyType()) {
            case 0:
                className = "android.telephony.TelephonyManager";
                break;
            case 1:
                className = "android.telephony.MSimTelephonyManager";
                break;
            case 2:
                className = "android.telephony.TelephonyManager2";

                break;
            default:
                break;
        }
        try {
            TelephonyClass = loader.loadClass(className);
        } catch (Exception e) {
            Logger.e("Telephony", "loadClass " + className + " failed: " + e.getMessage());
        }
        return TelephonyClass;
    }

    /**
     * Builds the parameter list from the runtime classes of the arguments and maps Integer to int,
     * so a call with 0 resolves getCellLocation(int) rather than getCellLocation(Integer).
     * getDeclaredMethod searches only the object's own runtime class, not its superclasses, so a
     * method declared higher up raises NoSuchMethodException. A null argument or a null return
     * value throws NullPointerException.
     */
    private int invokeIntMethod(Object object, String method, Object... object2) throws Exception {
        Class<?> clazz = object.getClass();
        Class<?>[] clsArr = new Class[object2.length];
        for (int i = 0; i < object2.length; i++) {
            clsArr[i] = object2[i].getClass();
            if (clsArr[i] == Integer.class) {
                clsArr[i] = Integer.TYPE;
            }
        }
        Method declaredMethod = clazz.getDeclaredMethod(method, clsArr);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        Object invoke = declaredMethod.invoke(object, object2);
        return ((Integer) invoke).intValue();
    }

    /**
     * Same lookup rules as invokeIntMethod, but the raw result is returned, so null is possible
     * and callers check for it.
     */
    private Object invokeObjectMethod(Object object, String method, Object... object2) throws Exception {
        Class<?> clazz = object.getClass();
        Class<?>[] clsArr = new Class[object2.length];
        for (int i = 0; i < object2.length; i++) {
            clsArr[i] = object2[i].getClass();
            if (clsArr[i] == Integer.class) {
                clsArr[i] = Integer.TYPE;
            }
        }
        Method declaredMethod = clazz.getDeclaredMethod(method, clsArr);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        return declaredMethod.invoke(object, object2);
    }

    /**
     * Converts the first usable entry of a getAllCellInfo list into a CellLocation. Codes are 1
     * GSM, 2 WCDMA, 3 LTE, 4 CDMA and 0 for any other kind. The loop stops at the first entry
     * whose identity object is not null.
     */
    private CellLocation getCellLocationFromCellInfo(List<?> cellInfoList) {
        if (cellInfoList == null || cellInfoList.isEmpty()) {
            return null;
        }
        CellLocation location = null;
        CdmaCellLocation cdmaLocation = null;
        int type = 0;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (int i = 0; i < cellInfoList.size(); i++) {
            Object object = cellInfoList.get(i);
            // Null entries are skipped without touching type, so a null last entry leaves the
            // previous entry's code in force for the final choice.
            if (object == null) {
                continue;
            }
            try {
                Class<?> CellInfoGsmClass = null;
                Class<?> CellInfoWcdmaClass = null;
                Class<?> CellInfoLteClass = null;
                Class<?> CellInfoCdmaClass = null;

                // The four classes are loaded again for each entry. If any of them is missing on
                // the platform, every entry fails in the catch and null is returned.
                CellInfoGsmClass = loader.loadClass("android.telephony.CellInfoGsm");
                CellInfoWcdmaClass = loader.loadClass("android.telephony.CellInfoWcdma");
                CellInfoLteClass = loader.loadClass("android.telephony.CellInfoLte");
                CellInfoCdmaClass = loader.loadClass("android.telephony.CellInfoCdma");

                if (CellInfoGsmClass.isInstance(object)) {
                    type = 1;
                } else if (CellInfoWcdmaClass.isInstance(object)) {
                    type = 2;
                } else if (CellInfoLteClass.isInstance(object)) {
                    type = 3;
                } else if (CellInfoCdmaClass.isInstance(object)) {
                    type = 4;
                } else {
                    type = 0;
                }

                if (type > 0) {
                    Object cellInfoObject = null;
                    if (type == 1) {
                        cellInfoObject = CellInfoGsmClass.cast(object);
                    } else if (type == 2) {
                        cellInfoObject = CellInfoWcdmaClass.cast(object);
                    } else if (type == 3) {
                        cellInfoObject = CellInfoLteClass.cast(object);
                    } else if (type == 4) {
                        cellInfoObject = CellInfoCdmaClass.cast(object);
                    }

                    // A null identity keeps the loop going to the next entry. The type code stays
                    // set, which can affect the final choice if no later entry breaks out.
                    Object cellIdentifyObject = invokeObjectMethod(cellInfoObject, "getCellIdentity");
                    if (cellIdentifyObject != null) {
                        if (type == 4) {
                            // CDMA identity supplies system, network and base station IDs plus a
                            // base station position, all copied into one CdmaCellLocation in the
                            // argument order setCellLocationData expects.
                            cdmaLocation = new CdmaCellLocation();
                            int systemId = invokeIntMethod(cellIdentifyObject, "getSystemId");
                            int networkId = invokeIntMethod(cellIdentifyObject, "getNetworkId");
                            int basestationId = invokeIntMethod(cellIdentifyObject, "getBasestationId");
                            int longitude = invokeIntMethod(cellIdentifyObject, "getLongitude");
                            int latitude = invokeIntMethod(cellIdentifyObject, "getLatitude");
                            cdmaLocation.setCellLocationData(basestationId, latitude, longitude, systemId, networkId);
                            break;
                        } else {
                            int id0;
                            int id1;
                            // LTE has no LAC or CID, so its tracking area code and cell identity
                            // go into GsmCellLocation's lac and cid. For example, tac 4660 and ci
                            // 1234567 come back as lac 4660 and cid 1234567.
                            if (type == 3) {
                                id0 = invokeIntMethod(cellIdentifyObject, "getTac");
                                id1 = invokeIntMethod(cellIdentifyObject, "getCi");
                            } else {
                                id0 = invokeIntMethod(cellIdentifyObject, "getLac");
                                id1 = invokeIntMethod(cellIdentifyObject, "getCid");
                            }
                            GsmCellLocation cellLocation = new GsmCellLocation();
                            cellLocation.setLacAndCid(id0, id1);
                            location = cellLocation;
                            break;
                        }
                    }
                }
            } catch (Exception e1) {
                Logger.e("Telephony", "castCellLocation failed: "
                        + e1.getMessage());
            }

        }

        // The last detected cell type decides which location is returned
        return type == 4 ? cdmaLocation : location;
    }

    /**
     * Needs fine or coarse location permission, otherwise null. The fallbacks run in order and
     * each one runs only while the result is still null. Errors in the no-argument and vendor
     * calls are dropped on purpose so that the next method is still tried.
     */
    public CellLocation getCellLocation() {
        CellLocation cellLocation = null;
        if (AntiFraudUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || AntiFraudUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Object telephonyService = getTelephonyService();
            if (telephonyService != null) {
                try {
                    Class<?> TelephonyManagerc = getTelephonyManagerClass();
                    // The service is used only if it is an instance of the detected class.
                    // Otherwise result stays null and the method returns null without trying any
                    // fallback.
                    boolean bIsTelephonyManager = TelephonyManagerc.isInstance(telephonyService);
                    Object result = null;
                    if (bIsTelephonyManager) {
                        Object obj = TelephonyManagerc.cast(telephonyService);
                        try {
                            result = invokeObjectMethod(obj, "getCellLocation");
                        } catch (Exception e1) {
                        }

                        if (result == null) {
                            // Slot 1 is only tried when slot 0 returned nothing without failing
                            try {
                                result = invokeObjectMethod(obj, "getCellLocation", 0);
                                if (result == null) {
                                    result = invokeObjectMethod(obj, "getCellLocation", 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (result == null) {
                            try {
                                // Vendor method with only slot 1 tried. Its failure is expected on
                                // most devices and is ignored.
                                result = invokeObjectMethod(obj, "getCellLocationGemini", 1);
                            } catch (Exception e) {
                            }
                        }

                        if (result == null) {
                            List<?> cellInfoList;
                            try {
                                // Last resort: the full cell list, with any reflective failure
                                // treated as an empty list so that the converter returns null.
                                cellInfoList = (List<?>) invokeObjectMethod(obj, "getAllCellInfo");
                            } catch (Exception e1) {
                                cellInfoList = null;
                            }
                            result = getCellLocationFromCellInfo(cellInfoList);
                        }

                    }
                    if (result != null) {
                        // A non-CellLocation result from a vendor method throws ClassCastException
                        // here; the outer catch logs it, and null is returned.
                        cellLocation = (CellLocation) result;
                    }
                } catch (Exception e) {
                    Logger.e("Telephony", "getCellLocation failed: " + e.getMessage());
                }
            }
        }
        return cellLocation;
    }

    /**
     * Returns null without location permission, an empty map when no location is found, and
     * otherwise "type" set to "gsm" with "cid" and "lac", or to "cdma" with "bid", "nid", "sid",
     * "lat" and "lng". All values are decimal strings.
     */
    public HashMap<String, String> getCellInfo() {
        HashMap<String, String> info = null;
        if (AntiFraudUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || AntiFraudUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            info = new HashMap<String, String>();
            try {
                CellLocation cellLocation = getCellLocation();
                // When the reflective chain yields nothing, the public getCellLocation of the
                // shared manager is tried directly.
                if (cellLocation == null && telephonyManager != null) {
                    cellLocation = telephonyManager.getCellLocation();
                }
                if (cellLocation != null) {
                    if (cellLocation instanceof GsmCellLocation) {
                        info.put("type", "gsm");
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                        info.put("cid", String.valueOf(gsmCellLocation.getCid()));
                        info.put("lac", String.valueOf(gsmCellLocation.getLac()));
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        info.put("type", "cdma");
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                        info.put("bid", String.valueOf(cdmaCellLocation.getBaseStationId()));
                        info.put("nid", String.valueOf(cdmaCellLocation.getNetworkId()));
                        info.put("sid", String.valueOf(cdmaCellLocation.getSystemId()));
                        info.put("lat", String.valueOf(cdmaCellLocation.getBaseStationLatitude()));
                        info.put("lng", String.valueOf(cdmaCellLocation.getBaseStationLongitude()));
                    }
                }
            } catch (Exception e) {
                Logger.e("Telephony", "getCellInfo failed: " + e.getMessage());
            }
        }
        return info;
    }

    /**
     * Uses the passed context instead of the singleton and returns null for a null context or
     * missing permission. The array can also be null when no subscription is active or an error
     * hits before allocation.
     */
    public static String[] getIccIds(Context context) {
        if (context == null) {
            return null;
        }
        if (!AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        String[] strArr = null;
        try {
            // From API 22, one ICC ID is returned for each active subscription; for example, two
            // active SIMs give an array of length 2, in list order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> infoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (infoList != null && !infoList.isEmpty()) {
                    strArr = new String[infoList.size()];
                    for (int i = 0; i < infoList.size(); i++) {
                        strArr[i] = infoList.get(i).getIccId();
                    }
                }
            } else {
                // Before API 22, a one-element array holds the single SIM serial, or null there
                // when the value is not a String.
                strArr = new String[1];
                Object obj = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                if (obj instanceof String) {
                    strArr[0] = (String) obj;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return strArr;
    }

    /**
     * null means no manager, no permission, a thrown call, or a platform value that is itself
     * null; these cases are not told apart.
     */
    public String getVoiceMailNumber() {
        if (telephonyManager != null && AntiFraudUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                return telephonyManager.getVoiceMailNumber();
            } catch (Exception localException) {
                return null;
            }
        }
        return null;
    }
}
