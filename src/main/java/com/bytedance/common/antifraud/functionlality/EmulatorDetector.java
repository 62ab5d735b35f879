/*
 * Produces a seven-digit emulator fingerprint and offers separate static checks for emulator,
 * test-harness and device-hardware signs. A lazily created singleton holds only the application
 * context, which the IMEI and carrier checks hand to TelephonyInfo. buildEmulatorCode runs the
 * instance checks in a fixed order and turns each boolean into one digit. The static helpers take
 * their inputs as arguments or a Context and keep no state. Most checks log and swallow
 * exceptions, so a failed probe reads as "not an emulator".
 */
package com.bytedance.common.antifraud.functionlality;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;

import com.bytedance.common.antifraud.util.AntiFraudUtils;
import com.bytedance.common.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EmulatorDetector
{
    private final Context appContext;

    @SuppressLint({"StaticFieldLeak"})
    private static EmulatorDetector instance = null;

    /**
     * The first caller's context decides the stored one; contexts passed on later calls are
     * ignored once the instance exists.
     */
    public static EmulatorDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (EmulatorDetector.class) {
                if (instance == null) {
                    instance = new EmulatorDetector(context);
                }
            }
        }
        return instance;
    }

    private EmulatorDetector(Context context)
    {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold an activity.
        this.appContext = context.getApplicationContext();
    }

    private String[] emulatorSocketPaths = { "/dev/socket/qemud", "/dev/qemu_pipe" };

    private String[] emulatorDrivers = { "goldfish" };

    private static final String[] fakeImeis = { "000000000000000", "012345678912345" };

    private String[] emulatorFilePaths = { "/sys/qemu_trace", "/system/bin/qemu-props" };

    private String[] blankImeis = { "000000000000000" };

    private String[] emulatorPhoneNumbers = { "15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584" };

    private int toBit(boolean value)
    {
        int i = 0;
        if (value) {
            i = 1;
        }
        return i;
    }

    public String buildEmulatorCode()
    {
        // Digit order is fixed: socket, driver, qemu file, signal, blank IMEI, build props,
        // carrier. For example, a device where only the goldfish driver and build props match
        // gives "0100010". The fourth digit is always 0 because hasNoEmulatorSignal returns a
        // constant.
        return String.format(Locale.CHINA, "%d%d%d%d%d%d%d", new Object[] {
                Integer.valueOf(toBit(hasQemuSocket())),
                Integer.valueOf(toBit(hasGoldfishDriver())),
                Integer.valueOf(toBit(hasQemuFile())),
                Integer.valueOf(toBit(hasNoEmulatorSignal())),
                Integer.valueOf(toBit(hasFakeImei())),
                Integer.valueOf(toBit(hasEmulatorBuildProps())),
                Integer.valueOf(toBit(hasAndroidCarrierName()))
        });
    }

    private boolean hasQemuSocket()
    {
        boolean bool = false;
        try
        {
            String[] paths = this.emulatorSocketPaths;
            int i = paths.length;
            int j = 0;
            while (j < i)
            {
                String str = paths[j];
                // Returns on the first path that exists, so one match is enough. A
                // SecurityException from exists() is caught below and reported as false.
                if (new File(str).exists()) {
                    return true;
                }
                j++;
            }
            return bool;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return bool;
    }

    private boolean hasGoldfishDriver()
    {
        boolean bool = false;
        File driversFile = new File("/proc/tty/drivers");
        // A missing or unreadable drivers file counts as "no emulator" without touching the
        // stream.
        if ((!driversFile.exists()) || (!driversFile.canRead())) {
            return bool;
        }
        InputStream stream = null;
        try
        {
            // Sizes the buffer from the reported file length and issues one read, then matches by
            // substring: any listed driver name anywhere in the text gives true.
            byte[] buffer = new byte[(int) driversFile.length()];
            stream = new FileInputStream(driversFile);
            stream.read(buffer);
            String str = new String(buffer);
            String[] drivers = emulatorDrivers;
            int i = drivers.length;
            int j = 0;
            while (j < i)
            {
                String s = drivers[j];
                if (str.contains(s)) {
                    return true;
                }
                j++;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the early return inside the loop, so the stream is
            // closed once opened.
            AntiFraudUtils.closeStream(stream);
        }
        return bool;
    }

    private boolean hasQemuFile()
    {
        boolean bool = false;
        try
        {
            String[] paths = this.emulatorFilePaths;
            int i = paths.length;
            int j = 0;
            while (j < i)
            {
                String str = paths[j];
                if (new File(str).exists()) {
                    return true;
                }
                j++;
            }
            return bool;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return bool;
    }

    private boolean hasNoEmulatorSignal()
    {
        return false;
    }

    private boolean hasFakeImei()
    {
        boolean bool = false;
        try
        {
            // Without phone-state permission the IMEI is never read and the result is false. Only
            // blankImeis is checked here, not the larger static fakeImeis list.
            if (AntiFraudUtils.hasPermission(this.appContext, "android.permission.READ_PHONE_STATE"))
            {
                String str = TelephonyInfo.getInstance(this.appContext).getImei();
                String[] imeis = this.blankImeis;
                int i = imeis.length;
                int j = 0;
                while (j < i)
                {
                    String blank = imeis[j];
                    // Called on the blank value, so a null IMEI compares unequal instead of
                    // throwing.
                    if (blank.equalsIgnoreCase(str)) {
                        return true;
                    }
                    j++;
                }
                return bool;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return bool;
    }

    private boolean hasAndroidCarrierName()
    {
        try
        {
            // Lowercasing lets "Android" in any case match. A null operator throws here and is
            // reported as false.
            String str = TelephonyInfo.getInstance(this.appContext).getSimOperator().toLowerCase();
            return str.equals("android");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    private boolean hasEmulatorBuildProps()
    {
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // Each comparison is exact and case-sensitive, and any single match makes the whole result
        // true.
        return ("unknown".equals(board)) || ("unknown".equals(bootloader)) || ("generic".equals(brand)) || ("generic".equals(device)) || ("sdk".equals(model)) || ("sdk".equals(product)) || ("goldfish".equals(hardware));
    }

    static boolean hasGravitySensor(Context context)
    {
        try
        {
            SensorManager sensorManager = (SensorManager)context.getSystemService("sensor");
            // -1 is Sensor.TYPE_ALL, so every sensor is scanned until the first gravity sensor.
            List<Sensor> sensors = sensorManager.getSensorList(-1);
            Iterator<Sensor> iterator = sensors.iterator();
            do
            {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (iterator.next().getType() != 9); // 9 == Sensor.TYPE_GRAVITY
            return true;
        }
        catch (Exception exception)
        {
            // Also covers a missing sensor service, whose null manager throws on use.
            exception.printStackTrace();
        }
        return false;
    }

    static boolean hasGpsProvider(Context context)
    {
        boolean bool = false;
        LocationManager locationManager = (LocationManager)context.getSystemService("location");
        if (locationManager == null) {
            return bool;
        }
        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return bool;
        }
        // "gps" is the name of LocationManager.GPS_PROVIDER, so any device that lists a GPS
        // provider returns true, whether or not it is enabled.
        return providers.contains("gps");
    }

    public static boolean isSuspiciousPhone(Context context, String imei, String[] imeis, String phoneNumber)
    {
        boolean imeisVaild = false;
        // 0 is PackageManager.PERMISSION_GRANTED, so the passed IMEI is compared only when
        // phone-state permission is held.
        boolean isValid = (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0);
        if (isValid)
        {
            String[] fakes = fakeImeis;
            int length = fakes.length;
            for (int i = 0; i < length; i++)
            {
                String fake = fakes[i];
                // The OR keeps a match once found, so later entries cannot reset it. The loop
                // still visits every entry.
                imeisVaild = (imeisVaild) || (StringUtils.equal(fake, imei));
            }
        }
        // The IMEI array and the phone number are compared whatever the permission state.
        if (imeis != null)
        {
            int length = imeis.length;
            for (int i = 0; i < length; i++) {
                imeisVaild = (imeisVaild) || (StringUtils.equal(imeis[i], "310260000000000"));
            }
        }
        boolean phoneNumberValid = StringUtils.equal(phoneNumber, "15552175049");
        return (imeisVaild) || (phoneNumberValid);
    }

    public static boolean isEmulatorBuild(String deviceName, String modelName, String hardWareName, String tag)
    {
        // Device, model and hardware use substring tests that treat null as no match, while the
        // tag must equal the value exactly.
        boolean device = deviceName != null && deviceName.contains("generic");
        boolean model = modelName != null && modelName.contains("generic");
        boolean hardware = hardWareName != null && hardWareName.contains("goldfish");
        boolean tagValid = StringUtils.equal(tag, "android-test");
        return device || model || hardware || tagValid;
    }

    public static boolean isMonkeyRunning()
    {
        boolean running = ActivityManager.isUserAMonkey();
        // isRunningInTestHarness exists only from API 11, so older releases rely on the monkey
        // flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            running = running || ActivityManager.isRunningInTestHarness();
        }
        return running;
    }

    public static boolean hasThermalZone()
    {
        return pathExists("/sys/class/thermal/thermal_zone0");
    }

    // Treats a path as present unless opening it fails with "No such file or directory"
    static boolean pathExists(String path)
    {
        // Empty or null paths count as absent.
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            try
            {
                // Reached only when exists() says no. A successful open, or a failure whose
                // message lacks the "no such file" wording (such as a permission error), leaves
                // the path counted as present.
                new FileInputStream(file);
            }
            catch (FileNotFoundException exception)
            {
                if (exception.getMessage().contains("No such file or directory")) {
                    return false;
                }
            }
        }
        return true;
    }
}
