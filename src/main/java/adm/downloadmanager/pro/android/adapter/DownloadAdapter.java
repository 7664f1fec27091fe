/*
 * Binds each download of a DownloadList to a row whose ViewHolder is also its own refresher. run()
 * draws the item and reposts itself on the row view every second while the item runs. Taps and
 * long presses act through the service binder and the list, and each path first drops any queued
 * refresh, so a row never has two refresh chains or keeps drawing an item it no longer shows.
 */
package adm.downloadmanager.pro.android.adapter;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.common.ProgressDrawable;
import adm.downloadmanager.pro.android.download.DownloadItem;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row for each download of the list: name, state and bytes, over a bar of its progress. A tap
 * pauses a running download or resumes it, a long press cancels it.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private Activity activity;
    private DownloadManagerService.LocalBinder binder;
    private DownloadList downloads;

    public DownloadAdapter(Activity activity, DownloadManagerService.LocalBinder binder, DownloadList downloads, boolean linear) {
        this.activity = activity;
        this.binder = binder;
        this.downloads = downloads;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.download_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder may still have a refresh queued for its previous item. Removing it
        // before drawing keeps the row from switching back to that item, and run() then starts a
        // new chain if the new item runs.
        holder.item = downloads.getDownload(position);
        holder.itemView.removeCallbacks(holder);
        holder.run();
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements Runnable, View.OnClickListener, View.OnLongClickListener {
        private TextView name, state, size;
        private ProgressDrawable progress;
        private DownloadItem item;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            state = (TextView) view.findViewById(R.id.state);
            size = (TextView) view.findViewById(R.id.size);
            // Set as the row background, so the bar fills in behind the three text views.
            progress = new ProgressDrawable(activity, R.color.progress_background, R.color.progress_foreground);
            view.setBackgroundDrawable(progress);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /** Shows the item as it is now, and again every second while it runs. */
        @Override
        public void run() {
            name.setText(item.name);
            // An error code other than -1 wins over finished, and only a download with neither
            // shows running or paused.
            if (item.errorCode != -1) {
                state.setText(activity.getString(R.string.state_error, item.errorCode));
            } else if (item.finished) {
                state.setText(R.string.state_complete);
            } else {
                state.setText(item.running ? R.string.state_running : R.string.state_paused);
            }
            size.setText(activity.getString(R.string.progress_bytes, item.downloaded, item.fileSize));
            // Fraction fetched, from 0 to 1: 262144 of 524288 bytes gives 0.5. Before the size is
            // known (0), the bar stays empty instead of dividing by zero.
            progress.setProgress(item.fileSize > 0 ? (float) item.downloaded / item.fileSize : 0);
            if (item.running) {
                // The chain ends by itself: once the item stops running, this last pass draws its
                // final state and posts nothing more.
                itemView.postDelayed(this, 1000);
            }
        }

        @Override
        public void onClick(View view) {
            if (item.running) {
                binder.stopDownload(item);
            } else {
                binder.startDownload(item);
            }
            // Drops the queued refresh before redrawing, since run() posts a new one if the item
            // now runs.
            itemView.removeCallbacks(this);
            run();
        }

        @Override
        public boolean onLongClick(View view) {
            // Removes the item at this holder's current position. The whole list is redrawn
            // because every later row moves up by one.
            downloads.cancelDownload(getAdapterPosition());
            notifyDataSetChanged();
            return true;
        }
    }
}
