/*
 * Lists apps in a RecyclerView, one row per entry of the given list. Each row loads the entry's
 * icon from its URI string with Glide and shows the label that JMD_Utils finds for its package
 * name. A tap hands that row's package name to the PickAppListener. The adapter holds the list
 * passed in, so the item count and rows follow that list object.
 */
package com.pelrevia.navigationgestures.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.listener.PickAppListener;
import com.pelrevia.navigationgestures.objects.JMD_AppObject;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

import java.util.ArrayList;

public class  JMD_AppAdapter extends RecyclerView.Adapter<JMD_AppAdapter.ViewHolder> {

    /**
     * Called with the tapped row's package name, with no null check, so it must be set before any
     * row is clicked.
     */
    public PickAppListener listener;
    private Context context;
    public ArrayList<JMD_AppObject> appList;

    public JMD_AppAdapter(Context context, ArrayList<JMD_AppObject> appList, PickAppListener listener) {
        this.context = context;
        this.appList = appList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jmd_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // thumbnail(0.5f) shows a half-size copy of the icon first while the full one loads.
        Glide.with(context).load(Uri.parse(appList.get(position).getIcon())).thumbnail(0.5f).into(holder.im_icon_app);
        holder.tv_app_name.setText(JMD_Utils.getApplicationLabel(context, appList.get(position).getPkgName()));
        // The click listener is set again on every bind because recycled rows are reused for other
        // positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppPicked(appList.get(position).getPkgName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_icon_app;
        public TextView tv_app_name;

        ViewHolder(View itemView) {
            super(itemView);
            im_icon_app = itemView.findViewById(R.id.im_icon_app);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
