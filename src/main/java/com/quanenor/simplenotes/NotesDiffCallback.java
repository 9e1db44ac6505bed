package com.quanenor.simplenotes;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.selsaria.databasemanager.NoteModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Compares note lists for RecyclerView updates. Notes are matched by subject, so notes that share
 * a subject count as the same item.
 */
public class NotesDiffCallback extends DiffUtil.Callback {

    private List<NoteModel> oldList;
    private List<NoteModel> newList;

    public NotesDiffCallback(List<NoteModel> oldList, List<NoteModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getNote_subject().equals(newList.get(newItemPosition).getNote_subject());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        String dateString=oldList.get(oldItemPosition).getNote_updatedate();
        long updateateInMillis = 0;
        // note_updatedate is stored as MyFunctions.getDateTime(). A note saved in the last 5000 ms
        // counts as changed. A parse failure leaves 0, which counts as unchanged. Only the old
        // item's date is read: the editor updates the listed note itself.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            Date mDate = sdf.parse (dateString);
            updateateInMillis = mDate.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return (updateateInMillis<System.currentTimeMillis()-5000);


    }

    @Nullable @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
