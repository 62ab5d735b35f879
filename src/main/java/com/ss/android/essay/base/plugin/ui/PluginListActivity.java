/*
 * Shows a screen listing installed plugin package names, each with its version code. init runs the
 * base init, finds the list view, asks PluginPackageManager once for the installed packages and
 * hands that list to a private adapter. The list is not fetched again, so the rows show the
 * installed set as of when the screen was initialised. Pressing back finishes the screen; when it
 * is the root of its task, it then starts the app's own launch intent so the user stays in the
 * app.
 */
package com.ss.android.essay.base.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.List;

public class PluginListActivity extends BaseActivity {
    /**
     * Every method guard in this class passes this redirect to PatchProxy; when isSupport accepts
     * the call, the arguments are forwarded and the method's own body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.plugin_list;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1679, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1679, new Class[0], void.class);
            return;
        }
        // A back press while the activity is already finishing does nothing, so the launch intent
        // cannot be started twice.
        if (!isFinishing()) {
            Intent intent = null;
            // Only the task root asks for a launch intent; an activity with others beneath it just
            // finishes and reveals them.
            if (isTaskRoot()) {
                intent = DownloadFileUtils.getLaunchIntentForPackage(this, getPackageName());
            }
            finish();
            // The launch intent lookup can yield null, in which case back simply closes the
            // screen.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1680, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1680, new Class[0], void.class);
            return;
        }
        super.init();
        // The title view can be absent from this layout, so the title text is set only when one
        // exists.
        if (this.mTitleView != null) {
            this.mTitleView.setText("\u63d2\u4ef6\u4fe1\u606f\u5217\u8868");
        }
        this.listView = (ListView) findViewById(R.id.plugin_list);
        // The adapter keeps this same list reference, so the rows reflect the packages reported at
        // this moment.
        PluginListAdapter adapter = new PluginListAdapter(this, PluginPackageManager.getInstalledPackages());
        this.listView.setAdapter(adapter);
    }

    /**
     * Adapter over plugin package names; each row shows a name and, when it is positive, that
     * plugin's version code.
     */
    private static class PluginListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private List<String> packageNames;

        public PluginListAdapter(Context context, List<String> packageNames) {
            this.context = context;
            this.packageNames = packageNames;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1676, new Class[0], int.class)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1676,
                        new Class[0], int.class)).intValue();
            }
            // A null list counts as zero rows, so the list view never asks getView for a position
            // in it.
            return this.packageNames != null ? this.packageNames.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1677,
                    new Class[]{int.class}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                        1677, new Class[]{int.class}, Object.class);
            }
            return this.packageNames != null ? this.packageNames.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id because the names carry no id of their own.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect,
                    false, 1678, new Class[]{int.class, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this,
                        changeQuickRedirect, false, 1678, new Class[]{int.class, View.class, ViewGroup.class},
                        View.class);
            }
            // A recycled row passed in by the list is reused; a new one is inflated only when none
            // is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.plugin_item, null);
            }
            TextView pluginTitle = (TextView) convertView.findViewById(R.id.plugin_package_name);
            TextView pluginVersionCode = (TextView) convertView.findViewById(R.id.plugin_version_code);
            // Either text view may be missing from the row layout, so each is filled only if
            // found.
            if (pluginTitle != null) {
                pluginTitle.setText(this.packageNames.get(position));
            }
            if (pluginVersionCode != null) {
                // The version code is looked up on every bind of a row rather than cached in the
                // adapter.
                int versionCode = PluginPackageManager.getPluginVersionCode(this.packageNames.get(position));
                // Zero or a negative value counts as no version, e.g. a plugin reported with code
                // 0 shows only its name.
                if (versionCode > 0) {
                    pluginVersionCode.setText(String.valueOf(versionCode));
                } else {
                    // Clearing the text matters because a recycled row can still hold the previous
                    // plugin's version code.
                    pluginVersionCode.setText("");
                }
            }
            return convertView;
        }
    }
}
