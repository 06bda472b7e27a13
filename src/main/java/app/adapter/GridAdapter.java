/*
 * Shows Course entries as rows in a RecyclerView, inflating a row layout per holder and, on each
 * bind, setting the HTML-parsed course name, a bold font and a six-cornered StarDrawable
 * background. The context from the constructor is kept because the font is loaded during binding,
 * not ahead of time.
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
import com.albevia.allresults.model.Course;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    private Context context;
    /**
     * Item count and bound text both come from this list, so any outside change to it needs a
     * matching notify call on the adapter.
     */
    private ArrayList<Course> items;

    public GridAdapter(Context context, ArrayList<Course> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {

        holder.nameView.setText(AppUtils.fromHtml(items.get(position).getName()));

        // The background is set only on API 16 and up, where setBackground is available. Each bind
        // builds a fresh drawable, so a recycled row never shares path state with another row.
        if (Build.VERSION.SDK_INT >= 16)
            holder.container.setBackground(new StarDrawable(Color.parseColor("#1672da"),6));

        // The font asset is read from the stored context on every bind, so that context must still
        // be usable whenever RecyclerView binds rows.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Black.ttf");
        holder.nameView.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_layout,parent,false);

        return new GridViewHolder(view);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private LinearLayout container;

        public GridViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_view);
            container = itemView.findViewById(R.id.course_linearlayout);
        }
    }
}
