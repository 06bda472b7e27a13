/*
 * Shows Province entries as RecyclerView rows: each holder inflates the province row layout, and
 * each bind sets the name parsed from HTML, a bold font and a six-cornered polygon background. The
 * font is loaded once in the constructor and reused for every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.drawable.StarDrawable;

import com.beeducated.pk.result.R;
import com.albevia.allresults.model.Province;

import java.util.ArrayList;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder> {

    /**
     * Held as passed in; getItemCount and binding read it directly, so edits made elsewhere must
     * be followed by a notify call.
     */
    ArrayList<Province> items;
    Typeface typeface;

    public ProvinceAdapter(Context context, ArrayList<Province> items) {
        this.items = items;
        // Loading here rather than in onBindViewHolder reads the asset only once per adapter
        // instance.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Black.ttf");
    }

    @Override
    public void onBindViewHolder(ProvinceViewHolder holder, int position) {
        holder.nameView.setText(AppUtils.fromHtml(items.get(position).getName()));

        // Below API 16 setBackground is unavailable and the row keeps its layout background.
        // Creating the drawable per bind means its path is rebuilt from that row's own bounds.
        if (Build.VERSION.SDK_INT >= 16)
            holder.container.setBackground(new StarDrawable(Color.parseColor("#1672da"),6));

        holder.nameView.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.province_item_layout,parent,false);

        return new ProvinceAdapter.ProvinceViewHolder(view);
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private LinearLayout container;

        public ProvinceViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.province_item_view);
            container = itemView.findViewById(R.id.itemLayout);
        }
    }
}
