/*
 * Feeds TaskRecord items into an AutoRollRecyleView. The base AutoRollAdapter calls oBindView,
 * which binds each record's avatar, username and a caller-supplied text. The constructor's
 * callback decides that text, so the same adapter can show differently worded records.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.task.TaskRecord;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class TaskRecordAdapter extends AutoRollRecyleView.AutoRollAdapter<TaskRecordAdapter.DynamicViewHolder,TaskRecord> {

    private TaskRecordCallback mCallback;

    /**
     * callback must not be null, because DynamicViewHolder.bind calls it for every row without a
     * check.
     */
    public TaskRecordAdapter(int orientation,TaskRecordCallback callback) {
        super(orientation);
        mCallback = callback;
    }

    @Override
    protected void oBindView(DynamicViewHolder holder, int position) {
        // Unlike NyedTopAdapter, no position is passed, because these rows look the same wherever
        // they appear.
        holder.bind(getData(position));
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_record, null));
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_task_record)
        TextView taskRecord;
        @BindView(R.id.avatar_view)
        ImageView mAvatar;
        @BindView(R.id.name_view)
        TextView nameView;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

        public void bind(TaskRecord taskRecord){
            ImageLoader.loadAvatar(mAvatar.getContext(),taskRecord.headurl,mAvatar);
            nameView.setText(taskRecord.username);
            // The callback supplies the whole record line, so this adapter holds no formatting
            // rules of its own.
            this.taskRecord.setText(mCallback.getDisplayText(taskRecord));

        }
    }


/**
 * Implemented by the owner of the adapter to turn a TaskRecord into its display line.
 */
public interface  TaskRecordCallback{
        String getDisplayText(TaskRecord taskRecord);
    }

}
