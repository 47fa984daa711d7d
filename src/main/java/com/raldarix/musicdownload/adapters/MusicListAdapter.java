/*
 * Shows search results as rows with a title, an artist and a remote cover, and starts
 * Player_Activity with the chosen track's details. RealMainActivity passes in its own result list,
 * so rows appear as that activity adds to it and notifies the adapter.
 */
package com.raldarix.musicdownload.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.items.MainElementsWebItems;
import com.raldarix.musicdownload.player.Player_Activity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MMHolder> {

    ArrayList<MainElementsWebItems> arrayList = new ArrayList<>();
    Context mCtx;

    /**
     * Keeps the caller's list rather than a copy, replacing the empty list the field starts with.
     */
    public MusicListAdapter(ArrayList<MainElementsWebItems> arrayList , Context mCtx) {
        this.arrayList = arrayList;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public MMHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_single_item,parent,false);
        return new MMHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MMHolder holder, final int position) {

        holder.titleText.setText(arrayList.get(position).getTitle());
        holder.subText.setText(arrayList.get(position).getArtist_name());
        // getImage must not be null, because isEmpty is called on it. An empty string falls back
        // to the arrow drawable instead of being passed to Picasso.
        if (!arrayList.get(position).getImage().isEmpty()) {
            // resize gives centerCrop the target size it requires, and cropping to 450 by 450
            // makes every cover square.
            Picasso.get()
                    .load(arrayList.get(position).getImage())
                    .placeholder(R.drawable.ic_navigate_next)
                    .error(R.drawable.ic_navigate_next)
                    .centerCrop()
                    .resize(450, 450)
                    .into(holder.imageView);
        } else {
            // a recycled row drops the image that it showed, or was loading, for another track
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_navigate_next);
        }

        // Besides the extras MainElementsWebAdapter sends, this intent also carries musicId and
        // licence. Every value is read from the item at the position captured when the row was
        // bound.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, Player_Activity.class);
                intent.putExtra("audiourl",arrayList.get(position).getAudio_url());
                intent.putExtra("downloadurl",arrayList.get(position).getAudiodownload_url());
                intent.putExtra("musicId",arrayList.get(position).getAlbum_name());
                intent.putExtra("duration",arrayList.get(position).getDuration());
                intent.putExtra("licence",arrayList.get(position).getLicense_url());
                intent.putExtra("artistname",arrayList.get(position).getArtist_name());
                intent.putExtra("artistid",arrayList.get(position).getArtist_id());
                intent.putExtra("musicname",arrayList.get(position).getTitle());
                intent.putExtra("image",arrayList.get(position).getImage());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Each holder looks up its views once and reuses them on every rebind.
     */
    public class MMHolder extends RecyclerView.ViewHolder {
        ImageView imageView ;
        TextView titleText,subText;
        LinearLayout linearLayout;

        public MMHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_list_imageview);
            titleText = itemView.findViewById(R.id.music_list_musicname);
            subText = itemView.findViewById(R.id.music_list_authorname);
            linearLayout = itemView.findViewById(R.id.music_list_linearlayout);
        }
    }
}
