/*
 * Shows the comments of one match through the PtrAdapter base and lets the user delete a comment
 * from its row. Tapping a row's delete control opens a confirmation dialog. Confirming sends a
 * delete request with the match id and the comment id, and only a successful reply removes the
 * comment from the shared list and animates its row out. The list stays unchanged on failure and
 * on cancel.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.CommentHolder;
import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommentModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import java.util.List;

public class CommentAdapter extends PtrAdapter<Comment> {
    /**
     * The match whose comments are shown; it is sent with every delete request.
     */
    int match_id;

    public CommentAdapter(int match_id, List<Comment> list, Context context) {
        super(list, context);
        this.match_id=match_id;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent) {
        View   view = View. inflate(mContext, R.layout.comment_item_layout, null);

        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base binding runs first and comment rows are then filled here; other holder types
        // get only the base binding.
        super.onBindViewHolder(holder, position);
        if(holder instanceof CommentHolder){
            final CommentHolder commentHolder= (CommentHolder) holder;
            final Comment comment = mList.get(position);
            commentHolder.updateView(comment);
            // The handler captures the comment object itself, so the later removal targets that
            // entry even if rows have moved in the meantime.
            commentHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog(comment,commentHolder.getAdapterPosition());
                }
            });
        }
    }

    private void showAlertDialog(final Comment comment, final int position) {
       new DialogUtil(mContext).createAlertDialog("是否删除这条评论？", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               CommentModel commentModel=new CommentModel();
               commentModel.deleteComment(match_id, comment.getId(), new DataCallback<OKRep>() {
                   @Override
                   public void onSuccess(OKRep okRep) {
                       super.onSuccess(okRep);
                       // The index is looked up again when the reply arrives, because other
                       // deletions may have shifted the list since the dialog opened; -1 means the
                       // comment is already gone and nothing is removed.
                       int index = mList.indexOf(comment);
                       if (index >= 0) {
                           // The entry is removed from mList before notifyItemRemoved, so the
                           // count the RecyclerView reads matches the change it is told about.
                           mList.remove(index);
                           notifyItemRemoved(index);
                       }
                   }

                   @Override
                   public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                       // A failed request leaves the list and rows as they were; only the
                       // callback's base handling runs.
                       super.onFailure(error);
                   }
               });
           }
       }, new DialogInterface.OnClickListener() {
           // The cancel button's handler does nothing of its own.
           @Override
           public void onClick(DialogInterface dialog, int which) {

           }
       }).show();
    }

}
