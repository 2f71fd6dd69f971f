/*
 * Binds result numbers, checking each question's 1-based number when its SelectorModel is marked
 * correct.
 */
package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.mvp.presenter.TrainingResultPresenter

class TrainingSelectorResultAdapter : BaseAdapter<TrainingResultPresenter.SelectorModel>(R.layout.item_selector2_layout){

    override fun convert(helper: BaseViewHolder, item: TrainingResultPresenter.SelectorModel) {

        // Numbers follow the adapter position, not any field of the model.
        helper.setText(R.id.text,(helper.adapterPosition+1).toString())
        helper.setChecked(R.id.text,item.isCorrect)

    }


}
