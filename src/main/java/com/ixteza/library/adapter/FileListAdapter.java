/*
 * Binds the caller's list, without copying it, to rows of one text view each. The tap handler is
 * set on every bind, so the listener gets the DTO now shown in that row.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.library.R;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The product's downloadable files by name; a tap hands the file to the listener.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    /**
     * The caller's own list; changes to it need a notify call before they show.
     */
    private final List<MediaFileDTO> mFileList;
    /**
     * Called with the tapped row's file, so it must not be null while rows can be tapped.
     */
    private final FileViewHolder.ClickListener mListener;

    public FileListAdapter(Activity mActivity, List<MediaFileDTO> mFileList, FileViewHolder.ClickListener mListener) {
        this.mFileList = mFileList;
        this.mListener = mListener;
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFileName;

        public FileViewHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tv_file_name);
        }

        public interface ClickListener {
            void onItemClicked(MediaFileDTO data);
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final MediaFileDTO mediaFileDTO = mFileList.get(position);
        // The name comes from the file's metadata, which must be present for every row.
        holder.tvFileName.setText(mediaFileDTO.getmMediaMetaData().getmMediaMetaDataName());
        // Set on every bind, so a recycled row reports the file it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClicked(mediaFileDTO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }
}
