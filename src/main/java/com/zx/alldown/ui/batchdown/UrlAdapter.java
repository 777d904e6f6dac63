/*
 * RecyclerView adapter over a list of UrlBean paths. Each row is a plain TextView created in code,
 * and binding shows only the last path segment. The list reference is kept as given, so later
 * changes to it show only after the caller notifies the adapter.
 */
package com.zx.alldown.ui.batchdown;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

/** 视频号网格：每格显示文件名 */
public class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.ViewHolder> {
    private List<UrlBean> list;

    public UrlAdapter(List<UrlBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Padding is in raw pixels: 16 on left and right, 24 on top and bottom.
        textView.setPadding(16, 24, 16, 24);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // File.getName keeps only the last segment, e.g. "/storage/x/a.mp4" shows as "a.mp4".
        holder.name.setText(new File(list.get(position).getPath()).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The row view is the TextView itself, so name and itemView are the same object.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
