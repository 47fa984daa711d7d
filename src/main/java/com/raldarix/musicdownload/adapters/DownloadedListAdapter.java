/*
 * Lists downloaded files with each one's title, duration and location, and opens a file in another
 * app when its title is tapped. The adapter reads the caller's list directly, so the caller must
 * notify it after changing that list.
 */
package com.raldarix.musicdownload.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.items.DownloadedList;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadedListAdapter extends RecyclerView.Adapter<DownloadedListAdapter.MMHolder> {

    ArrayList<DownloadedList> arrayList = new ArrayList<>();
    Context mCtx ;

    /**
     * The list is raw, but every element must be a DownloadedList or binding fails with a
     * ClassCastException. The context is what starts the viewer activity.
     */
    public DownloadedListAdapter(ArrayList arrayList, Context context) {
        this.arrayList = arrayList;
        this.mCtx = context;
    }

    @NonNull
    @Override
    public MMHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaded_list_row,parent,false);
        return new MMHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MMHolder holder, final int position) {
        holder.downloaded_title.setText(arrayList.get(position).getTitle());
        holder.downloaded_duration.setText(arrayList.get(position).getDuration());
        holder.downloaded_location.setText(arrayList.get(position).getLocation());
        // The handler captures the bound position, so a tap opens the file of whichever item is at
        // that index when it is tapped.
        holder.downloaded_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(arrayList.get(position).getLocation());
                Uri path = Uri.fromFile(file);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String url = path.toString();
                // The MIME type is guessed from the file name's extension; for example, a path
                // ending in .txt gives text/plain. An unknown extension gives null, and the intent
                // is then sent without a type.
                String mimetype = URLConnection.guessContentTypeFromName(url);
                intent.setDataAndType(path, mimetype);
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MMHolder extends RecyclerView.ViewHolder {
        TextView downloaded_title, downloaded_duration,downloaded_location;
        public MMHolder(@NonNull View itemView) {
            super(itemView);
            downloaded_title = itemView.findViewById(R.id.downloaded_title);
            downloaded_duration = itemView.findViewById(R.id.downloaded_duration);
            downloaded_location = itemView.findViewById(R.id.downloaded_location);
        }
    }
}
