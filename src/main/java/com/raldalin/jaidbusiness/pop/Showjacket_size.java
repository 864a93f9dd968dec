/*
 * Bottom dialog listing plain strings in the dialog_pepole layout. A tap reports the view, the
 * string and its position to the OnItemClickListener and then closes the dialog. recyclerView
 * comes from initDialog, so Setdata must follow it, and each Setdata call installs a new adapter.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseDialog;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Showjacket_size extends BaseDialog {


    private RecyclerView recyclerView;
    private Myadapter myadapter;
    private com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener listener;

    public void setHintDialogListener(com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener listener) {
        this.listener = listener;
    }

    public Showjacket_size(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_pepole, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        AtyUtils.InitRecyclerView(context, recyclerView, 1);

        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_Dialog);
    }

    public void Setdata(List<String> list ) {
        myadapter = new Myadapter(R.layout.item_text_ca, list);
        recyclerView.setAdapter(myadapter);
        myadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemClick(view, myadapter.getData().get(position), position);
                }
                // Closes after notifying, and also when no listener is set.
                dismissDialog();
            }
        });
    }

    public class Myadapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows the string itself in tv_name.
            helper.setText(R.id.tv_name, item);
        }
    }

}
