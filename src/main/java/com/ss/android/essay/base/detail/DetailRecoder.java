/*
 * Keeps a line-per-entry log file in the app's external files directory and sends its contents to
 * Crashlytics as a non-fatal exception. Callers add entries with appendLog and trigger a report
 * with reportNotEnter; both first check the detail-enter monitor flag in AppData and delete the
 * file when it is off. The report wraps the file's lines in DetailNotEnterException, whose message
 * joins them. One shared instance holds the file path, fixed when it is first created.
 */
package com.ss.android.essay.base.detail;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.app.AppData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责记录详情页未进入日志, 以及上报
 */
public class DetailRecoder {

    // Robust 热修复补丁分发入口
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 详情页未进入的异常
     */
    public static class DetailNotEnterException extends Exception {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Holds its own copy of the given lines, so later changes to the caller's list do not
         * alter the message; a null list leaves it empty.
         */
        private List<String> mLogs = new ArrayList<>();

        public DetailNotEnterException(List<String> logs) {
            if (logs != null) {
                mLogs.addAll(logs);
            }
        }

        @Override
        public String getMessage() {
            // When an installed Robust patch supports this method, its result is returned and the
            // body below is skipped; every method here opens with the same guard.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 967, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 967,
                        new Class[0], String.class);
            }

            // Each line gets its own trailing newline, so lines "a" and "b" give "a\nb\n", and no
            // lines give an empty message.
            StringBuilder sb = new StringBuilder();
            for (String p : mLogs) {
                sb.append(p + "\n");
            }
            return sb.toString();
        }
    }

    private Context context;
    private String logFilePath;//日志文件路径
    private DetailRecoder() {
        context = AppContext.getInstance();
        // The directory and file name are joined as strings once here, so every read, write and
        // delete uses this same path.
        logFilePath = context.getExternalFilesDir(null) + File.separator + "detail_not_enter.log";
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation builds the instance exactly once.
     */
    private static class SingletonHolder {
        public static final DetailRecoder instance = new DetailRecoder();
    }

    public static DetailRecoder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 读取日志文件
     *
     * @return 返回文件每一行
     */
    @SuppressWarnings("unchecked")
    private List<String> readLogLines() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 968, new Class[0], List.class)) {
            return (List<String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 968,
                    new Class[0], List.class);
        }

        BufferedReader br = null;
        try {
            // Reads with the platform default charset, the same one the PrintWriter writes with.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(logFilePath)));
            List<String> logs = new ArrayList<>();
            String line = null;
            while ((line = br.readLine()) != null) {
                logs.add(line);
            }

            return logs;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception, so callers get an empty list instead of null.
        return new ArrayList<>();
    }

    /**
     *   添加日志. 如果超过100条, 则舍弃之前的, 保留最新的
     * @param log 日志字符串
     */
    public void appendLog(String log) {
        if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, 969, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, 969, new Class[]{String.class}, void.class);
            return;
        }

        // Checked on every call, so switching the monitor off discards the stored lines at the
        // next append.
        if (!AppData.inst().getDetailEnterMonitor()) {//监控未开启, 不记录
            deleteLogFile();
            return;
        }

        List<String> logs = readLogLines();

        // Only a count of exactly 100 takes this branch: with 100 lines read, the first is removed
        // and the new one added, and all 100 are written back. Any other count goes to the append
        // branch.
        if (logs.size() == 100) {//去掉第一条旧的, 添加最新的, 依然保持100条
            logs.remove(0);
            logs.add(log);

            PrintWriter out = null;
            try {
                // Opened without append, so the file is truncated and replaced by the whole
                // trimmed list.
                out = new PrintWriter(new FileOutputStream(logFilePath), true);

                for (String p : logs) {
                    out.println(p);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } else {//直接追加
            PrintWriter out = null;
            try {
                // Append mode adds the single new line at the end and creates the file if it is
                // absent.
                out = new PrintWriter(new FileOutputStream(logFilePath, true), true);
                out.println(log);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * 上报没进入的情况
     */
    public void reportNotEnter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 970, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 970, new Class[0], void.class);
            return;
        }

        if (!AppData.inst().getDetailEnterMonitor()) {//监控未开启, 不上报
            deleteLogFile();
            return;
        }

        // Reads the file at report time without clearing it, so the same lines are sent again in
        // later reports; a missing file sends an empty message.
        Crashlytics.logException(new DetailNotEnterException(readLogLines()));
    }

    /**
     * 删除日志文件
     */
    private void deleteLogFile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 971, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 971, new Class[0], void.class);
            return;
        }

        File file = new File(logFilePath);
        // A missing file is left alone, so calling this repeatedly does nothing extra.
        if (file.exists()) {
            file.delete();
        }
    }
}
