/*
 * Stand-in for recyclerview-animators' ScaleInAnimationAdapter: the only served version of that
 * library is built on androidx's RecyclerView and cannot wrap an android.support.v7 adapter. It
 * hands each call on to the adapter it wraps and scales each item in as it is bound.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final float FROM = 0.5f;
    private static final int DURATION = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @SuppressWarnings("unchecked")
    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);

        AnimatorSet scaleIn = new AnimatorSet();
        scaleIn.playTogether(ObjectAnimator.ofFloat(holder.itemView, "scaleX", FROM, 1f),
                ObjectAnimator.ofFloat(holder.itemView, "scaleY", FROM, 1f));
        scaleIn.setDuration(DURATION);
        scaleIn.start();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }
}
