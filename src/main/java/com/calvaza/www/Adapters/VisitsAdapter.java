/*
 * Shows one row per visit with expert, city, product, area, date, visit code and a status line.
 * Numeric fields are printed through DecimalFormat as plain digits, and the date digits are
 * regrouped with slashes. stateToStatus picks the status line from the visit's type, whether an
 * expert is assigned, its state and its status.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.VisitStatus;
import com.calvaza.www.R;

import java.text.DecimalFormat;
import java.util.List;

public class VisitsAdapter extends RecyclerView.Adapter<VisitsAdapter.MyViewHolder> {
    final List<VisitStatus> dataList;
    final Context context;

    public VisitsAdapter(List<VisitStatus> data, Context context) {
        dataList = data;
        this.context = context;
    }


    @Override
    public VisitsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visits_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VisitStatus visitStatus = dataList.get(position);
        // The expert name is only set when present. Otherwise it is cleared so a recycled holder
        // does not show the previous row's name.
        if (visitStatus.getExpertName() != null) {
            holder.expertName.setText(visitStatus.getExpertName());
        } else {
            holder.expertName.setText("");
        }
        holder.city.setText(visitStatus.getCity());
        holder.productName.setText(visitStatus.getProduct());
        holder.area.setText(scientificDoubleToNormal(visitStatus.getArea()));
        // The date int is printed as plain digits and then split into groups of 4, 2 and the rest,
        // so 12345678 shows as "1234/56/78".
        holder.visitDate.setText(convertDateToUserFriendlyFormat(scientificNumberToNormal(visitStatus.getDate())));
        holder.visitCode.setText(visitStatus.getVisitCode());
        holder.status.setText(stateToStatus(visitStatus));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private String scientificNumberToNormal(int number) {
        DecimalFormat numberFormat = new DecimalFormat("########");
        return numberFormat.format(number);
    }

    /**
     * Keeps at most five fractional digits and drops trailing zeros: 3.0 gives "3", and 0.25 gives
     * "0.25" with its leading 0 kept.
     */
    private String scientificDoubleToNormal(double number) {
        DecimalFormat numberFormat = new DecimalFormat("##0.#####");
        return numberFormat.format(number);
    }

    /**
     * Input shorter than 6 characters makes substring throw, and the method then returns ""
     * instead of a partial date.
     */
    private String convertDateToUserFriendlyFormat(String date) {
        String friendlyDate = "";
        try {
            friendlyDate = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);
        } catch (Exception e) {
            return friendlyDate;
        }
        return friendlyDate;
    }

    /**
     * Checks run in order and the first match wins. The type must not be null, and for type
     * "visit" the state must not be null either; status is read only when the state is "done". For
     * example, type "visit" with state "done" and status "pending" gets the unknown label.
     */
    private String stateToStatus(VisitStatus visitStatus) {
        if (visitStatus.getType().equals("request") && !visitStatus.isHasExpert()) {
            return "وضعیت: پردازش درخواست";
        } else if (visitStatus.getType().equals("request") && visitStatus.isHasExpert()) {
            return "وضعیت: انجام بازدید";
        } else if (visitStatus.getType().equals("visit") && (visitStatus.getState().equals("dataCheck") || visitStatus.getState().equals("dataProcessCheck"))) {
            return "وضعیت: پردازش بازدید";
        } else if (visitStatus.getType().equals("visit") && (visitStatus.getState().equals("analysCheck") || visitStatus.getState().equals("educationCheck"))) {
            return "وضعیت: در حال تکمیل گزارش";
        } else if (visitStatus.getType().equals("visit") && visitStatus.getState().equals("done") && visitStatus.getStatus().equals("done")) {
            return "وضعیت: ارسال به داشبورد";
        } else {
            return "وضعیت نامشخص";
        }
    }

    /**
     * Holds the row's seven text views, looked up once so that each bind only sets their text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView expertName, city, productName, area, visitDate, visitCode, status;

        public MyViewHolder(View itemView) {
            super(itemView);
            expertName = itemView.findViewById(R.id.expert_name_text);
            city = itemView.findViewById(R.id.city_text);
            productName = itemView.findViewById(R.id.product_name_text);
            area = itemView.findViewById(R.id.area_text);
            visitDate = itemView.findViewById(R.id.visit_date_text);
            visitCode = itemView.findViewById(R.id.visit_code_text);
            status = itemView.findViewById(R.id.status_text);
        }
    }
}
