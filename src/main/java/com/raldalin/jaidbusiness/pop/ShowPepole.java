/*
 * Bottom dialog that lists PriceBean entries, showing each entry's people field. A tap passes the
 * row view, the item and its position to the registered OnItemClickListener. recyclerView is set
 * only in initDialog, so Setdata must run after it. Unlike the size dialogs that share this
 * layout, a tap here leaves the dialog open.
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
import com.raldalin.jaidbusiness.bean.PriceBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShowPepole extends BaseDialog {


    private RecyclerView recyclerView;
    private Myadapter myadapter;
    private com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener listener;

    public void setHintDialogListener(com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new adapter and click handler, replacing the previous list completely.
     */
    public void Setdata(List<PriceBean> list) {
        myadapter = new Myadapter(R.layout.item_text_ca, list);
        recyclerView.setAdapter(myadapter);
        myadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The item is read from the adapter's current data, so the position indexes
                    // the list passed to the latest Setdata.
                    listener.onItemClick(view, myadapter.getData().get(position), position);
                }
            }
        });
    }


    public ShowPepole(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_pepole, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        AtyUtils.InitRecyclerView(context, recyclerView, 1);

        // Full width at the bottom, with the system dialog animation, the same as the other list
        // dialogs in this package.
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_Dialog);
    }


    public class Myadapter extends BaseQuickAdapter<PriceBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<PriceBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PriceBean item) {
            helper.setText(R.id.tv_name, item.people);
        }
    }

}
