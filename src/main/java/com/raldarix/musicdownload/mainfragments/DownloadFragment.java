/*
 * Lists the files saved in the MusicDownloads folder on external storage in a vertical
 * RecyclerView, once read access to storage is granted. onCreateView builds the list and adapter
 * around one shared ArrayList. It then either scans the folder at once or asks for the permission,
 * and onRequestPermissionsResult scans after a grant. getMedia refills the shared list, so the
 * adapter must be attached before any scan runs. getFileSize and convertSecondsToHMmSs are static
 * formatting helpers.
 */
package com.raldarix.musicdownload.mainfragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.adapters.DownloadedListAdapter;
import com.raldarix.musicdownload.items.DownloadedList;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadFragment extends Fragment {
    RecyclerView downloadedList;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager layoutManager;
    File root;

    /**
     * Shared with the adapter: getMedia changes this same list and then notifies the adapter, so
     * it must not be replaced by a new list.
     */
    ArrayList<DownloadedList> downloadedArray = new ArrayList<DownloadedList>();

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    final int MY_PERMISSION = 1;

    public DownloadFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_download, container, false);
        downloadedList = v.findViewById(R.id.downloaded_list);
        layoutManager = new LinearLayoutManager(getContext());
        downloadedList.setLayoutManager(layoutManager);
        // Must name the same folder BackgroundDownload writes into, or finished downloads will not
        // show here.
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicDownloads/");
        // coding for recyclerview downloaded list items
        recyclerAdapter = new DownloadedListAdapter(downloadedArray, getContext());
        downloadedList.setAdapter(recyclerAdapter);

        // Without the permission the scan is deferred, and the list stays empty until
        // onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // Both branches send the same request, so no explanation is shown before the
                // system dialog.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSION);

            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSION);
            }
        } else {
            getMedia(root);
        }
        return v;
    }

    /**
     * Clearing first lets a second scan, such as one after a late grant, replace entries instead
     * of duplicating them. If the folder does not exist, listFiles returns null, the loop throws,
     * and the catch leaves the list empty. Every entry in the folder, including subfolders,
     * becomes an item.
     */
    public void getMedia(File path){
        downloadedArray.clear();

        try {
            for (File file : path.listFiles()){
                String fileName= file.getName();
                String filePath = file.getPath();
                String fileSize= getFileSize(file.length());

                DownloadedList downListItem = new DownloadedList(1, fileName, fileSize, fileSize, filePath );
                downloadedArray.add(downListItem);
                // Notifying inside the loop redraws once per file; the list is complete only after
                // the last pass.
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536 bytes, log10(1536)/log10(1024) is
     * about 1.06, truncated to 1, so 1536/1024 = 1.5 gives "1.5 KB". Zero or negative sizes return
     * "0" with no unit, which also keeps log10 away from non-positive input.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Splits a count of seconds into hours, minutes and seconds, padding the last two to two
     * digits: 3725 gives 1, 2 and 5, printed as "1:02:05".
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 12;
        return String.format("%d:%02d:%02d", h,m,s);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked once more before the folder is read into the
                    // existing list.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                        getMedia(root);
                    }

                } else {
                    // A denial leaves the list empty; the folder is not read until a later grant.
                    Toast.makeText(getContext(), "No Permission Granted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
