/*
 * Binds questionnaire status records to RecyclerView rows. Each row shows the product's Persian
 * name, the creation date converted to the Persian calendar, the questionnaire code and a status
 * label. onBindViewHolder reads the record at the row's position. It sends the date through
 * convertDateToPersian and the state fields through setStatus, and both return plain strings for
 * the holder's TextViews. The list is held by reference, so the row count follows whatever the
 * caller's list contains.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.QuestionnaireStatus;
import com.calvaza.www.R;
import com.calvaza.www.Utils.DateConverter;

import java.util.List;

public class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionnaireAdapter.MyViewHolder> {

    //------------------------------------------------------------|Variables
     List<QuestionnaireStatus> questionnaireStatusList;
     Context context;
    //------------------------------------------------------------|Constructor
    public QuestionnaireAdapter(List<QuestionnaireStatus> questionnaireStatusList, Context context) {
        this.questionnaireStatusList = questionnaireStatusList;
        this.context = context;
    }
    //------------------------------------------------------------|MyViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView productName, requestDate, questionnaireCode, status;
        public MyViewHolder(View view) {
            super(view);
            productName = view.findViewById(R.id.product_name_text);
            questionnaireCode = view.findViewById(R.id.questionnaire_code_text);
            requestDate = view.findViewById(R.id.request_date_text);
            status = view.findViewById(R.id.status_text);
        }
    }
    //------------------------------------------------------------|Adapter Methods
    @Override
    public QuestionnaireAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row gets the parent's layout params but is not attached (false), because
        // RecyclerView attaches and recycles item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questionnaire_layout, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(QuestionnaireAdapter.MyViewHolder holder, int position) {
        // Position indexes the held list directly, so the list must not shrink or reorder unless
        // the adapter is notified; otherwise get(position) can go out of range.
        QuestionnaireStatus questionnaireStatus = questionnaireStatusList.get(position);
        holder.productName.setText(questionnaireStatus.getProductInfo().getPersianName());
        holder.requestDate.setText(convertDateToPersian(questionnaireStatus.getCreatedAt()));
        holder.questionnaireCode.setText(questionnaireStatus.getQuestionnaireCode());
        holder.status.setText(setStatus(questionnaireStatus));
    }
    @Override
    public int getItemCount() {return questionnaireStatusList.size();}
    //------------------------------------------------------------|Custom Functions
    // e.g. "20211108" -> "2021/11/08"
    private String convertDateToUserFriendlyFormat(String stringDate) {
        try {
            return stringDate.substring(0, 4) + "/" + stringDate.substring(4, 6) + "/" + stringDate.substring(6);
        }catch (Exception e){
            return "";
        }
    }
    private String setStatus(QuestionnaireStatus questionnaireStatus){
        // && binds tighter than ||, so this is true when the state is neither
        // QUESTIONNAIRE_SUPPORT nor QUESTIONNAIRE_MANAGEMENT, or the payment SMS was sent, or the
        // status is not PROCESSING. Only a SUPPORT or MANAGEMENT state with no SMS and a
        // PROCESSING status falls to the final else and gets the questionnaire-review label. For
        // example, SUPPORT, SMS false and PROCESSING gives that label, while the same record with
        // SMS true enters this branch and gets the awaiting-payment label.
        if(!questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_SUPPORT")
                && !questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_MANAGEMENT")
                || questionnaireStatus.getPayment().isSmsSent()
                || !questionnaireStatus.getStatus().equals("PROCESSING")) {
            // The checks run in order and the first match wins. A MANAGEMENT record marked
            // COMPLETED fails this PROCESSING check and reaches the dashboard label further down.
            // Anything unmatched gets the archive label, which has no status prefix.
            if((questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_SUPPORT")
                    || questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_MANAGEMENT"))
            && questionnaireStatus.getPayment().isSmsSent()
            && questionnaireStatus.getStatus().equals("PROCESSING"))
                return "وضعیت: در انتظار پرداخت";
            else if(questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_MEAL_PLAN_WRITING"))
                return "وضعیت: در حال نگارش برنامه غذایی";
            else if(questionnaireStatus.getCurrentState().equals("EDUCATION_MANAGEMENT"))
                return "وضعیت: در حال کنترل و تایید";
            else if(questionnaireStatus.getCurrentState().equals("QUESTIONNAIRE_MANAGEMENT")
                    && questionnaireStatus.getStatus().equals("COMPLETED"))
                return "وضعیت: ارسال به داشبورد";
            else
                return "بایگانی";
        }
        else
            return "وضعیت: بررسی پرسشنامه";
    }
    //------------------------------------------------------------|convertDateToPersian Function
    private String convertDateToPersian(String dateCreatedAt){
        // The year is read from characters 0-3, the month from 5-6 and the day from 8-9, so
        // "2021-11-08..." gives "2021", "11" and "08".
        try {
            String year = dateCreatedAt.substring(0, 4);
            String month = dateCreatedAt.substring(5, 7);
            String day = dateCreatedAt.substring(8, 10);
            // Leading zeros are dropped before parsing, so "08" becomes "8".
            if (month.startsWith("0"))
                month = month.substring(1);
            if (day.startsWith("0"))
                day = day.substring(1);
            DateConverter converter = new DateConverter();
            converter.gregorianToPersian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            // The converted date is joined as year/month/day with no zero padding.
            return String.valueOf(converter.getYear()) + "/" +
                    String.valueOf(converter.getMonth()) + "/" +
                    String.valueOf(converter.getDay());
        }catch (Exception e){
            // A null, too-short or non-numeric date throws inside the try and yields an empty
            // string, so the bind does not fail.
            return "";
        }
    }
}
//---------------------------------------------------------------------------------------------|End
