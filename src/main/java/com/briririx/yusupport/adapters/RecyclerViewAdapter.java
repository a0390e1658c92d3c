/*
 * Binds each Data item of a ResponseModel to a card showing its name and an image loaded with
 * Picasso, scaled to Util.newWidth while keeping the aspect ratio. A tap on a card passes the
 * holder's current Data to the listener supplied by the hosting fragment.
 */
package com.briririx.yusupport.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briririx.yusupport.R;
import com.briririx.yusupport.model.Data;
import com.briririx.yusupport.model.ResponseModel;
import com.briririx.yusupport.utils.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.DataViewHolder> {

    ResponseModel responseModel;
    Context mContext;
    onCardImageClickListener mOnCardImageClickListener;

    public RecyclerViewAdapter(ResponseModel responseModel, Context context,
                               onCardImageClickListener onCardImageClickListener) {
        this.responseModel = responseModel;
        mContext = context;
        mOnCardImageClickListener = onCardImageClickListener;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item, parent, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Storing the item on the holder lets the click listener, set once per holder, report
        // whichever item is bound after recycling.
        holder.data = responseModel.getData().get(position);
        holder.cardname.setText(responseModel.getData().get(position).getName());
        String url = responseModel.getData().get(position).getCard_image_url();
        if (url != null && !url.isEmpty()) {
            Picasso.with(mContext).load(url).transform(new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                    // Multiplies before dividing to keep integer precision; for example, with a
                    // width of 400 and an 800×600 source, 400*600/800 gives a height of 300.
                    int newHeight = Util.newWidth * source.getHeight() / source.getWidth();
                    Bitmap result = Bitmap.createScaledBitmap(source, Util.newWidth, newHeight, true);
                    // When createScaledBitmap creates a new bitmap, Picasso expects the
                    // transformation to recycle the source; if the same bitmap comes back, it must
                    // not be recycled.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                }

                @Override
                public String key() {
                    // Picasso adds this key to its cache key, so every load using this transform
                    // shares the same suffix.
                    return "transformation desiredWidth";
                }
            }).into(holder.cardimage);
        } else {
            // Cancels a load still pending for a recycled view and clears the image it may still
            // show when this item has no URL.
            Picasso.with(mContext).cancelRequest(holder.cardimage);
            holder.cardimage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return responseModel.getData().size();
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {

        public Data data;
        CardView cv;
        ImageView cardimage;
        TextView cardname;

        public DataViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            cardname = (TextView) itemView.findViewById(R.id.cardname);
            cardimage = (ImageView) itemView.findViewById(R.id.cardimage);
            // The listener is attached once per holder, and the item it reports is read from data
            // at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnCardImageClickListener.cardImageClicked(data);
                }
            });
        }
    }

    /**
     * Implemented by the list fragments to open the detail screen for a tapped card.
     */
    public interface onCardImageClickListener {
        void cardImageClicked(Data data);
    }
}
