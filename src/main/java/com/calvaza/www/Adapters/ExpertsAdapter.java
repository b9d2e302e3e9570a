/*
 * Feeds a RecyclerView with expert cards followed by a single "show more" card. getItemViewType
 * marks the final list position as the show-more type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then either wires the button to open a web-view fragment or
 * fills in the expert's avatar, titled name, activity fields, degree and province. Private helpers
 * build the display strings, and manageFragment swaps a fragment into the activity's container
 * after recording its tag in a shared Constants field.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ExpertsWebViewFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.Expert;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class ExpertsAdapter extends RecyclerView.Adapter {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder's switch, so
     * the two methods must stay in step.
     */
    final int EXPERT_LAYOUT = 0;
    final int SHOW_MORE_LAYOUT = 1;


    private final Context context;
    /**
     * The last entry is never drawn as an expert, because its position is rendered as the
     * show-more card, so the list needs one trailing entry reserved for it.
     */
    private List<Expert> expertList;

    public ExpertsAdapter(Context context, List<Expert> expertList) {
        this.context = context;
        this.expertList = expertList;
    }

    public static class ExpertsViewHolder extends RecyclerView.ViewHolder {

        public ImageView expertImage;
        public TextView expertName, jobField, degreeMajor, province;
        /**
         * Visible while the avatar loads; the Glide listener hides it on both success and failure.
         */
        public ProgressBar progressBar;

        public ExpertsViewHolder(View itemView) {
            super(itemView);

            expertImage = itemView.findViewById(R.id.expert_image);
            expertName = itemView.findViewById(R.id.expert_name);
            jobField = itemView.findViewById(R.id.job_field);
            degreeMajor = itemView.findViewById(R.id.degree_major);
            province = itemView.findViewById(R.id.province);
            progressBar = itemView.findViewById(R.id.progressbar);

        }


    }

    public static class ShowMoreViewHolder extends RecyclerView.ViewHolder {

        public NeumorphCardView showMoreExpertsButton;

        public ShowMoreViewHolder(View itemView) {
            super(itemView);
            showMoreExpertsButton = itemView.findViewById(R.id.show_more_btn);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any view type other than the two codes yields null, which RecyclerView cannot use, so
        // getItemViewType must return only these codes.
        switch (viewType) {
            case EXPERT_LAYOUT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.experts_row_layout, parent, false);
                return new ExpertsViewHolder(view);
            case SHOW_MORE_LAYOUT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_more_layout, parent, false);
                return new ShowMoreViewHolder(view);
            default:
                return null;
        }
    }

    //the last position is used for the "show more" button
    @Override
    public int getItemViewType(int position) {
        // With five entries, positions 0 to 3 are experts and 4 is the show-more card; with an
        // empty list getItemCount is 0, so no position is ever asked for.
        if (position == expertList.size() - 1)
            return SHOW_MORE_LAYOUT;
        else
            return EXPERT_LAYOUT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the same last-position test as getItemViewType, so the cast below matches the
        // holder type created for this position.
        if (position == expertList.size() - 1) {
            ((ShowMoreViewHolder) holder).showMoreExpertsButton.setOnClickListener(view -> {
                ExpertsWebViewFragment expertsWebViewFragment = new ExpertsWebViewFragment();
                Bundle bundle = new Bundle();
                // Passes the page address to the fragment under the "URL" argument key.
                bundle.putString("URL" , "https://advisors.example");
                expertsWebViewFragment.setArguments(bundle);
                manageFragment(expertsWebViewFragment , "ExpertsWebViewFragment");
            });
        } else {

            Expert currentExpert = expertList.get(position);
            // The avatar path from the model is appended to a fixed storage base;
            // DiskCacheStrategy.ALL keeps both the original and the resized image in the disk
            // cache.
            Glide.with(context)
                    .load("https://s3.ir-thr-at1.arvanstorage.ir/" + currentExpert.getAvatar())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ((ExpertsViewHolder) holder).progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide continue its normal handling of the
                            // target rather than consuming the event here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ((ExpertsViewHolder) holder).progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(((ExpertsViewHolder) holder).expertImage);

            ((ExpertsViewHolder) holder).expertName.setText(generateFullName(currentExpert.getFirstName() + " " + currentExpert.getLastName(), currentExpert.getAcademicDegree().getName()));
            ((ExpertsViewHolder) holder).jobField.setText(generateActivityFields(currentExpert.getActivityFields()));
            ((ExpertsViewHolder) holder).degreeMajor.setText(generateDegreeField(currentExpert.getAcademicDegree(), currentExpert.getAcademicField()));
            ((ExpertsViewHolder) holder).province.setText(currentExpert.getProvince());
        }
    }

    @Override
    public int getItemCount() {
        return expertList.size();
    }

    /**
     * Prepends a title to the full name based on the degree name: one exact degree value gets one
     * prefix, any degree containing the second value gets the other, and every other degree leaves
     * the name unchanged.
     */
    private String generateFullName(String name, String degree) {
        if (degree.equals("دکتری"))
            name = "دکتر " + name;
        else if (degree.contains("کارشناسی") || degree.contains("کارشناسی ارشد"))
            name = "مهندس " + name;

        return name;
    }

    /**
     * Joins the field names with slashes and no trailing separator, so names A, B, C give "A/B/C",
     * a single field gives just its name, and an empty list gives an empty string.
     */
    private String generateActivityFields(List<Expert.ActivityField> fieldList) {
        StringBuilder activityFieldBuilder = new StringBuilder();
        for (int i = 0; i < fieldList.size(); i++) {
            activityFieldBuilder.append(fieldList.get(i).getName());
            if (i < fieldList.size() - 1)
                activityFieldBuilder.append("/");
        }

        return activityFieldBuilder.toString();
    }

    /*
    if expert has no university degree or a non-agricultural field , the degree title should be set to "کاردان"
    */
    private String generateDegreeField(Expert.AcademicDegree degree, Expert.AcademicField field) {
        // A null degree, field or name makes these calls throw, and the catch turns that into an
        // empty string, so the row shows a blank degree line instead of crashing; otherwise the
        // result is the degree name, a space, then the field name.
        try {
            if (degree.getName().equals("فاقد تحصیلات دانشگاهی") || field.getName().equals("رشته غیر کشاورزی"))
                return "کاردان";
            return degree.getName() + " " + field.getName();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Casts the context to MainActivity, so the adapter must be built with that activity; the
     * fragment replaces whatever is in fragment_container under the given tag, with no back-stack
     * entry added.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }
}
