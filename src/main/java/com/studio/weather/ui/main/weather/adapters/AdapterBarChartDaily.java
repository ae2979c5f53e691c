package com.studio.weather.ui.main.weather.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.DateUtils;
import com.utils.Logger;
import com.studio.weather.ui.base.BaseViewHolder;

import great.apps.games.weather.live.R;

import java.util.List;

/**
 * Adapter that draws one vertical bar per day, sized from BarData values against a shared scale.
 */
public class AdapterBarChartDaily extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Full chart height in dp, converted to pixels before scaling. It is static, so every instance
     * uses the same value.
     */
    public static int barMaxHeight = 120;
    private Context context;
    private List<BarData> items;

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChartItemDaily;
        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;
        @BindView(R.id.ll_container_chart_daily)
        LinearLayout llContainerChartDaily;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void clear() {

        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            StringBuilder stringBuilderMin = new StringBuilder();
            StringBuilder stringBuilderMax = new StringBuilder();
            stringBuilderMin.append(" ").append(items.get(position).minTemp);
            stringBuilderMax.append(" ").append(items.get(position).maxTemp);
            // The degree mark is added only on API 21 and above. trim drops the leading space, so
            // the text starts with the number.
            if (Build.VERSION.SDK_INT >= 21) {
                stringBuilderMin.append("ᵒ");
                stringBuilderMax.append("ᵒ");
            }
            tvTempMin.setText(stringBuilderMin.toString().trim());
            tvTempMax.setText(stringBuilderMax.toString().trim());

            // Sizes are set again on every bind because a recycled holder keeps the sizes of its
            // previous item.
            applyBarLayout(ivChartItemDaily, tvTempMax, llContainerChartDaily, items.get(position));

        }


        /**
         * apply layout with data
         * -height for bar icon
         * -topMargin for bar (temp_max)
         * -height for container
         *
         * @param child1     : icon bar
         * @param child2     : tv temp max
         * @param container  : container of bar
         * @param chartScale : data to compute height
         */
        private void applyBarLayout(View child1, View child2, LinearLayout container, BarData chartScale) {
            try {
                // This is integer arithmetic, and the pixel height is divided by maxTempRange before
                // multiplying. For example, 360 px / 30 = 12 px per unit, so a tempRange of 10
                // gives 120 px. A zero maxTempRange throws, and the catch below logs it and leaves the
                // previous sizes in place.
                int barHeight = DateUtils.dpToPx(context, barMaxHeight) / chartScale.maxTempRange * chartScale.tempRange;
                // The top margin moves the max label down by the day's distance below the highest
                // temperature. With the numbers above, highestMaxTemp 30 and maxTemp 25 give 5 units,
                // which is 60 px.
                int topMargin = DateUtils.dpToPx(context, barMaxHeight) / chartScale.maxTempRange * Math.abs(chartScale.highestMaxTemp - chartScale.maxTemp);
                // set height of icon bar
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) child1.getLayoutParams();
                params1.height = barHeight;
                child1.setLayoutParams(params1);

                // set topMargin of text temp_max
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) child2.getLayoutParams();
                params2.topMargin = topMargin;
                child2.setLayoutParams(params2);

                // set height of container
                LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) container.getLayoutParams();
                // chartHeight is used as given, with no dp conversion or scaling.
                containerParam.height = chartScale.chartHeight;
                container.setLayoutParams(containerParam);
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    public AdapterBarChartDaily(Context context, List<BarData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chart_daily, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }
}
