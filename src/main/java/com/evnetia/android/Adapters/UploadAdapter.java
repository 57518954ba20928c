/*
 * Binds a list of Uploads entries to list rows, reusing each inflated row through a ViewHolder
 * stored as the view's tag. Folders get a fixed folder icon, blank size and download fields, and
 * their name and creation date. Files get an icon looked up from their extension, a readable size
 * from getFileSize, and a download count. getItemViewType sorts entries into four groups using the
 * folder, back and public flags.
 */
package com.evnetia.android.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetia.android.Models.Uploads.Uploads;
import com.evnetia.android.R;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class UploadAdapter extends BaseAdapter {

    private Context context;
    private List<Uploads> uploads;

    public UploadAdapter(Context context, List<Uploads> uploads) {
        this.context = context;
        this.uploads = uploads;
    }


    @Override
    public int getCount() {
        return uploads.size();
    }

    @Override
    public Uploads getItem(int position) {
        return uploads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which runs from 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. A folder that is not back gives 0, a back folder gives 1, a
        // public file gives 2 and any other file gives 3, so each entry gets exactly one type.
        if (uploads.get(position).isFolder() && !uploads.get(position).isBack()) {
            return 0;
        } else if (uploads.get(position).isFolder() && uploads.get(position).isBack()) {
            return 1;
        } else if (!uploads.get(position).isFolder() && uploads.get(position).isPublic()) {
            return 2;
        } else {
            return 3;
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.upload_list_item, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        // A recycled view already carries its holder and the previous row's values. Both branches
        // therefore set every field, and folders clear size and downloads rather than keep an
        // earlier file's text.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Uploads data = uploads.get(position);
        // getIdentifier returns 0 when no drawable exists with that name. For example, "notes.pdf"
        // looks up type_pdf. A name with no extension looks up type_ and, if that is missing too,
        // falls back to type_default.
        int id = context.getResources().getIdentifier("type_" +
                FilenameUtils.getExtension(data.getName()), "drawable", context.getPackageName());
        if (id == 0) {
            id = R.drawable.type_default;
        }
        if (data.isFolder()) {
            holder.type_image.setImageResource(R.drawable.ic_folder_black);
            holder.name_text.setText(data.getName());
            holder.size_text.setText("");
            holder.date_text.setText(data.getCreated());
            holder.downloads_text.setText("");
        } else {
            holder.type_image.setImageResource(id);
            holder.name_text.setText(data.getName());
            // The size string must parse as a long; anything non-numeric throws
            // NumberFormatException.
            holder.size_text.setText(getFileSize(Long.parseLong(data.getSize())));
            holder.date_text.setText(data.getCreated());
            holder.downloads_text.setText(data.getDownloads());
        }
        return convertView;
    }

    /**
     * The thresholds are strict, so exactly 1024 stays in bytes and shows as "1024.0". Example:
     * 1536000 exceeds 1048576, giving 1.46484375, which is trimmed to "1.46M".
     */
    private String getFileSize(long size) {
        double myFileSize = size;
        String fileSize = "";
        String header;
        if (myFileSize > 1024 * 1024 * 1024) {
            fileSize = (Double.valueOf((myFileSize / 1024 / 1024 / 1024)).toString());
            header = "G";
        } else if (myFileSize > 1024 * 1024) {
            fileSize = (Double.valueOf((myFileSize / 1024 / 1024)).toString());
            header = "M";
        } else if (myFileSize > 1024) {
            fileSize = (Double.valueOf((myFileSize / 1024)).toString());
            header = "K";
        } else {
            fileSize = (Double.valueOf(myFileSize).toString());
            header = "";
        }
        // keep at most two decimal places
        return fileSize.replaceFirst("^(\\d+\\.\\d?\\d?).*", "$1") + header;
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
     * comes back.
     */
    public static String getFileExt(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    /**
     * Caches the five row views so that getView avoids repeated findViewById lookups on recycled
     * rows.
     */
    private class ViewHolder {
        ImageView type_image;
        TextView name_text;
        TextView size_text;
        TextView date_text;
        TextView downloads_text;

        private ViewHolder(View itemView) {
            type_image = itemView.findViewById(R.id.type_image);
            name_text = itemView.findViewById(R.id.name_text);
            size_text = itemView.findViewById(R.id.size_text);
            date_text = itemView.findViewById(R.id.date_text);
            downloads_text = itemView.findViewById(R.id.downloads_text);
            itemView.setTag(this);
        }
    }
}
