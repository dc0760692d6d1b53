/*
 * Shows a dialog listing launchable apps in a three-column grid with a search box, and passes the
 * tapped app's package to a caller-supplied listener. Setup builds the adapter over appList and
 * starts an unfiltered load, and each edit to the search box starts another load. Every load
 * rebuilds the app list from the package manager in the background, filters it by label and sorts
 * it. It then refills appList on the main thread and notifies the adapter.
 */
package com.pelrevia.navigationgestures.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.adapters.JMD_AppAdapter;
import com.pelrevia.navigationgestures.listener.PickAppListener;
import com.pelrevia.navigationgestures.objects.JMD_AppObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JMD_PickAppDialog1 extends Dialog {

    private RecyclerView rvApp;
    private EditText edtSearch;
    public Context context;
    public PickAppListener listener;
    public JMD_AppAdapter appAdapter;
    /**
     * Shared with the adapter; loads clear and refill this instance instead of assigning a new
     * list.
     */
    public ArrayList<JMD_AppObject> appList = new ArrayList<>();
    /**
     * Written only by searchApp.
     */
    public ArrayList<JMD_AppObject> searchList = new ArrayList<>();
    public ProgressBar pbLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmd_dialog_app_picker);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: declareUI needs rvApp from initUI and creates appAdapter, which the text
        // watcher from initAction reaches through updateRecyclerView.
        initUI();
        declareUI();
        initAction();
    }

    public JMD_PickAppDialog1(@NonNull Context context, PickAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void initUI() {
        rvApp = findViewById(R.id.rv_app);
        edtSearch = findViewById(R.id.edt_search);
        pbLoading = findViewById(R.id.pb_loading);
    }

    private void initAction() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reloading per keystroke is needed because appList has already been narrowed to
                // the last query's matches.
                updateRecyclerView(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void declareUI() {
        rvApp.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        rvApp.setHasFixedSize(true);
        appAdapter = new JMD_AppAdapter(context, appList, new PickAppListener() {
            @Override
            public void onAppPicked(String appPkg) {
                // Dismisses the dialog before handing the package to the caller.
                JMD_PickAppDialog1.this.dismiss();
                listener.onAppPicked(appPkg);
            }
        });
        rvApp.setAdapter(appAdapter);
        // An empty query lists every launchable app.
        updateRecyclerView("");
    }

    @SuppressLint("StaticFieldLeak")
    public void searchApp(String query) {
        if (query != null) {
            searchList.clear();
            for (JMD_AppObject app : appList) {
                if (app.getAppLabel().toLowerCase().contains(query.toLowerCase())) {
                    Log.e("match", app.getAppLabel() + "");
                    searchList.add(app);
                }
            }
        }
    }


    public void updateRecyclerView(String query) {
        new AsyncTask<Void, Void, ArrayList<JMD_AppObject>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clearing here, on the main thread, empties the grid until the background result
                // arrives.
                appList.clear();
                appAdapter.notifyDataSetChanged();
            }

            @Override
            protected ArrayList<JMD_AppObject> doInBackground(Void... voids) {
                PackageManager packageManager = context.getPackageManager();
                ArrayList<JMD_AppObject> apps = new ArrayList<>();
                ArrayList<JMD_AppObject> searchresult = new ArrayList<>();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Launcher activities of all installed apps; one package may appear more than
                // once.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                Log.e("list", list.size() + "");
                for (int i = 0; i < list.size(); i++) {
                    String pkgName = list.get(i).activityInfo.applicationInfo.packageName;
                    String appLabel = list.get(i).activityInfo.applicationInfo.loadLabel(packageManager).toString();
                    String icon = "android.resource://" + pkgName + "/" + list.get(i).activityInfo.applicationInfo.icon;
                    JMD_AppObject app = new JMD_AppObject(appLabel, pkgName, icon);
                    // Keeps the first activity seen for each package, so duplicates from
                    // multi-launcher apps are dropped.
                    if (!checkAppExists(pkgName, apps)) {
                        apps.add(app);
                    }
                }

                // Filtering lowercases both sides, so "MAP" matches "Maps"; a null or empty query
                // returns all apps.
                if (query != null && query.length() > 0) {
                    if (apps.size() > 0) {
                        for (JMD_AppObject app : apps) {
                            if (app.getAppLabel().toLowerCase().contains(query.toLowerCase())) {
                                Log.e("match", app.getAppLabel() + "");
                                searchresult.add(app);
                            }
                        }
                    } else {
                        // No apps or no matches both yield null, which onPostExecute renders as an
                        // empty grid.
                        return null;
                    }
                    if (searchresult.size() > 0) {
                        Collections.sort(searchresult, new Comparator<JMD_AppObject>() {
                            @Override
                            public int compare(JMD_AppObject o1, JMD_AppObject o2) {
                                return o1.getAppLabel().compareTo(o2.getAppLabel());
                            }
                        });
                        return searchresult;
                    } else {
                        return null;
                    }
                } else {
                    // Case-sensitive ordering: uppercase initials sort before lowercase ones.
                    Collections.sort(apps, new Comparator<JMD_AppObject>() {
                        @Override
                        public int compare(JMD_AppObject o1, JMD_AppObject o2) {
                            return o1.getAppLabel().compareTo(o2.getAppLabel());
                        }
                    });
                    return apps;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<JMD_AppObject> apps) {
                super.onPostExecute(apps);
                // A query typed before this one may have filled the list since it was cleared.
                appList.clear();
                if (apps != null && apps.size() > 0) {
                    appList.addAll(apps);
                    appAdapter.notifyDataSetChanged();
                    // Only a non-empty result hides the progress bar; after an empty one it stays
                    // visible.
                    pbLoading.setVisibility(View.GONE);
                } else {
                    // appList was cleared above; keep the adapter in sync
                    appAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Returns true on the first entry with an equal package name; an empty list returns false
     * without looping.
     */
    public boolean checkAppExists(String pkg, ArrayList<JMD_AppObject> apps) {
        if (apps.size() == 0) {
            return false;
        }
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPkgName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

}
