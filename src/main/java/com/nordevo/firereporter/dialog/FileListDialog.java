/*
 * Shows a list of files in a dialog and reports which one the user taps. The constructor stores a
 * copy of the list in the fragment arguments; initView sets up the RecyclerView, and initData
 * reads the list back from the arguments, attaches the adapter, and shows either the list or an
 * empty view. FileListAdapter reads the shared mData field for every count and bind, and forwards
 * row taps to the listener set through setOnItemClickListener.
 */
package com.nordevo.firereporter.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.TimeUtils;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.network.bean.FileListBean;
import com.nordevo.firereporter.view.CustomRecyclerViewDivider;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：文件列表对话框
 */
public class FileListDialog extends BaseDialogFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Created in the constructor but attached to the RecyclerView only in initData.
     */
    private FileListAdapter mAdapter;
    /**
     * Read at tap time, so a listener set after the dialog is shown still receives clicks; while
     * it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Replaced in initData by the list read from the arguments; the adapter reads this field
     * directly, so it must hold that list before any row is bound.
     */
    private List<FileListBean.DataBean> mData;//数据源
    private static final String ARG_FILES = "files";

    /**
     * Starts with an empty list, so initData() shows the empty view. When the framework recreates
     * the dialog through this constructor, it then restores the arguments, and with them the list.
     */
    public FileListDialog() {
        this(new ArrayList<>());
    }

    /**
     * @param list 要显示的文件集合
     */
    public FileListDialog(List<FileListBean.DataBean> list) {
        // A copy of the list is kept in the arguments, which outlive a recreation; initData reads
        // it back, so the caller's later changes to the list do not reach the adapter.
        mData = list;
        mAdapter = new FileListAdapter();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILES, new ArrayList<>(list));
        setArguments(args);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_file_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        CustomRecyclerViewDivider divider = new CustomRecyclerViewDivider(getContext(), 0, 1, getResources().getColor(R.color.colorUnderline, null));
        mRecyclerView.addItemDecoration(divider);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        mData = (List<FileListBean.DataBean>) requireArguments().getSerializable(ARG_FILES);
        // Uses the RecyclerView found in initView, so initView must have run before this method.
        mRecyclerView.setAdapter(mAdapter);
        QMUIEmptyView emptyView = findViewById(R.id.empty_view);
        // The empty check runs once, when the data is set up. A list that fills up later does not
        // switch the views back. (A null list already throws in the constructor.)
        if (mData.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitleText("这里空空如也");
            emptyView.setTitleColor(getResources().getColor(R.color.colorDialogText, null));
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public int attachLayoutRes() {
        return R.layout.dialog_file_list;
    }


    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(FileListDialog dialog, FileListBean.DataBean file);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 文件列表条目适配器
     */
    private class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileListViewHolder> {
        /**
         * One formatter reused for every row; the pattern puts a fixed prefix before month/day and
         * hour:minute, with no year.
         */
        private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("更新时间：MM/dd HH:mm", Locale.CHINA);

        @NonNull
        @Override
        public FileListAdapter.FileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated unattached, because RecyclerView adds item views to itself.
            View view = getLayoutInflater().inflate(R.layout.item_file, mRecyclerView, false);
            return new FileListAdapter.FileListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FileListAdapter.FileListViewHolder holder, int position) {
            FileListBean.DataBean file = mData.get(position);
            String name = file.getName();
            // The extension check ignores case, so both "Plan.pdf" and "Plan.PDF" are shown as
            // "Plan"; other names are shown whole.
            if (name.toLowerCase().endsWith(".pdf")) {
                name = name.substring(0, name.length() - 4);
            }
            holder.tvName.setText(name);

            // The add time is first passed through TimeUtils.parse6Bits, and whatever it returns
            // is formatted with the pattern above.
            String time = simpleDateFormat.format(TimeUtils.parse6Bits(file.getAddTime()));
            holder.tvTime.setText(time);
            // Each bind replaces the previous listener, so a recycled row always reports the file
            // at its current position.
            holder.rootView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(FileListDialog.this, file);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list read from the arguments once initData has run.
            return mData.size();
        }

        /**
         * 内部类ViewHolder
         */
        public class FileListViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView tvName, tvTime;

            /**
             * Looks up the three views once per holder, so binding a row never searches its view
             * tree again.
             */
            public FileListViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root_view);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
