/*
 * Shows one card per Survey asking the user to rate the visit with that survey's visit code, using
 * a rating bar, a comment box and a commit button. It runs inside the splash screen activity and
 * reads the Hawk key-value store to decide whether the rating bar appears. A commit click shows
 * the card's progress view and passes the rating, the comment text, the card's views and its
 * position to commitSurvey.
 */
package com.calvaza.www.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Activities.SplashScreenActivity;
import com.calvaza.www.Models.Survey;
import com.calvaza.www.R;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class SurveysAdapter extends RecyclerView.Adapter<SurveysAdapter.MyViewHolder> {
    Context context;
    List<Survey> surveyList;
    SplashScreenActivity activity;

    public SurveysAdapter(Context context, List<Survey> surveyList) {
        this.context = context;
        this.surveyList = surveyList;
        // Construction fails unless the context is a SplashScreenActivity. Hawk is initialised
        // here so the Hawk.contains check in onBindViewHolder can read stored keys.
        activity = (SplashScreenActivity) context;
        Hawk.init(context).build();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_layout, parent, false);
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Survey s = surveyList.get(position);
        holder.question.setText("به بازدید کد " + s.getVisitCode()+" امتیاز دهید.");

        // When an ExpertCode key is stored the rating bar is hidden, though getRating() still
        // reads it on commit.
        if (Hawk.contains("ExpertCode")) {
            holder.ratingBar.setVisibility(View.GONE);
        }
        // The comment text and rating are read when the button is tapped, so they carry whatever
        // the user entered before tapping.
        holder.commitSurveyButton.setOnClickListener(view -> {
            holder.progressbar.setVisibility(View.VISIBLE);
            holder.progressbar.setVisibility(View.VISIBLE);
            commitSurvey(s, holder.ratingBar.getRating(), holder.comment.getText().toString(), holder.progressbar, holder.touchDisabler, position);
        });
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    /**
     * Views of survey_layout; progressbar and touchDisabler are handed to commitSurvey rather than
     * used by the adapter itself.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView question;
        AppCompatRatingBar ratingBar;
        EditText comment;
        TextView commitSurveyButton;
        CardView progressbar;
        LinearLayout touchDisabler;

        MyViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question_text);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            comment = itemView.findViewById(R.id.input_comment);
            commitSurveyButton = itemView.findViewById(R.id.commit_survey_button);
            progressbar = itemView.findViewById(R.id.progress_bar);
            touchDisabler = itemView.findViewById(R.id.touch_disabler);

        }
    }

    private void commitSurvey(Survey survey, final float rate, String comment, CardView progressbar, LinearLayout touchdisabler, int index) {
    }

    private void answeringSuccess(int position) {
        surveyList.remove(position);
        if (surveyList.size() == 0) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

}
