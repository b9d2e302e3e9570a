/*
 * Shows a paged list of radio episodes in a RecyclerView, with a spinner row at the end while the
 * next page loads. addLoadingFooter adds a blank placeholder item and sets isLoadingAdded, and
 * getItemViewType then reports the last position as the loading type. removeLoadingFooter drops
 * that placeholder again. An item row shows the title, the first author's name, a date converted
 * to the Persian calendar, a cover image and a round author avatar, all loaded with Glide. Tapping
 * a card replaces the activity's fragment_container with a player fragment and adds the change to
 * the back stack.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Fragments.PlayRadioDayanFragment;
import com.calvaza.www.Fragments.RadioDayanFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.RadioDayan;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.DateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.LinkedList;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class RadioDayanAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. getItemViewType returns only these two values, so onCreateViewHolder always
     * returns a holder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 0;
    Context context;
    RadioDayanFragment radioDayanFragment;
    List<RadioDayan> radioDayanList;
    FragmentActivity activity;
    /**
     * True only while the last list entry is the placeholder added by addLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    /**
     * The context must be a FragmentActivity, because the constructor casts it so it can reach the
     * support fragment manager for navigation.
     */
    public RadioDayanAdapter(@NonNull Context context, RadioDayanFragment radioDayanFragment) {
        this.context = context;
        this.radioDayanFragment = radioDayanFragment;
        radioDayanList = new LinkedList<>();
        activity = (FragmentActivity) context;
    }

    /**
     * Swaps in the list object itself and sends no change notification; later add calls then
     * change the caller's list.
     */
    public void setRadioDayanList(List<RadioDayan> radioDayanList) {
        this.radioDayanList = radioDayanList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case LOADING:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refresh_layout, viewGroup, false);
                viewHolder = new RefreshViewHolder(v);
                break;
            case ITEM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_dayan_layout, viewGroup, false);
                viewHolder = new RadioDayanViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The footer row is the blank RadioDayan from addLoadingFooter, so this get succeeds for
        // it too; only the ITEM branch reads the item's fields.
        final RadioDayan radioDayan = radioDayanList.get(position);

        switch (getItemViewType(position)) {
            case LOADING:
                final RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;
                refreshViewHolder.refreshProgressBar.setVisibility(View.VISIBLE);
                break;
            case ITEM:
                final RadioDayanViewHolder radioDayanViewHolder = (RadioDayanViewHolder) holder;
                // Needs the item to have a title and at least one embedded author; get(0) throws
                // on an empty author list.
                radioDayanViewHolder.radioDayanNameText.setText(radioDayan.getTitle().rendered);
                radioDayanViewHolder.authorNameText.setText(radioDayan.getEmbedded().getAuthor().get(0).getName());
                // Expects the featured media date to begin with "yyyy-MM-dd". An episode without
                // featured media shows no date and loads null, which Glide reports as a failed load.
                boolean hasMedia = radioDayan.getEmbedded().getWpFeaturedmedia() != null
                        && !radioDayan.getEmbedded().getWpFeaturedmedia().isEmpty();
                radioDayanViewHolder.publishDateText.setText(hasMedia ? convertDateToPersian(radioDayan.getEmbedded().getWpFeaturedmedia().get(0).getDate()) : "");

                // Resizes to 600x200 and caches both the original and the resized image on disk.
                // Both callbacks hide the row's spinner and return false, so Glide still applies
                // the image or its failure handling to the target.
                Glide.with(context).load(hasMedia ? radioDayan.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() : null)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ((RadioDayanViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ((RadioDayanViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(new RequestOptions().override(600, 200))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(radioDayanViewHolder.radioDayanImage);

                // The avatar load hides the same shared spinner, so the spinner disappears when
                // either image finishes, whichever comes first. The circle crop is applied after
                // the 600x200 resize.
                Glide.with(context).load(radioDayan.getEmbedded().getAuthor().get(0).getAvatarUrls().get_96())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ((RadioDayanViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ((RadioDayanViewHolder) holder).progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().override(600, 200))
                        .transform(new CircleTransform(context))
                        .into(radioDayanViewHolder.authorImage);

                // Passes the item and its adapter position to the player fragment. The lambda
                // captures the position at bind time.
                radioDayanViewHolder.radioDayanCard.setOnClickListener(view -> manageFragment(new PlayRadioDayanFragment(radioDayan, position), "PlayRadioDayanFragment"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return radioDayanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 11 entries and the footer added, position 10 is LOADING and positions
        // 0 to 9 are ITEM.
        return (position == radioDayanList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Set the flag first, so the inserted placeholder is bound as a spinner row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RadioDayan());
    }

    /**
     * Expects a non-empty list: on an empty list, position is -1 and getItem throws. The last
     * entry is removed whether or not it is a placeholder.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = radioDayanList.size() - 1;
        RadioDayan item = getItem(position);
        if (item != null) {
            radioDayanList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Notifies the single inserted index. addAll calls this once per element, which gives one
     * insert notification per item.
     */
    public void add(RadioDayan r) {
        radioDayanList.add(r);
        notifyItemInserted(radioDayanList.size() - 1);
    }

    public void addAll(List<RadioDayan> result) {
        for (RadioDayan radioDayan : result) {
            add(radioDayan);
        }
    }

    public List<RadioDayan> getRadioDayanList() {
        return radioDayanList;
    }

    public RadioDayan getItem(int position) {
        return radioDayanList.get(position);
    }

    /**
     * The two-argument fromHtml exists only from API 24; older versions use the single-argument
     * form.
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * Stores the tag in the shared Constants field before committing, so code that reads it sees
     * the new screen.
     */
    private void manageFragment(Fragment fragment, String fragmentTag){
        Constants.CURRENT_FRAGMENT_TAG = fragmentTag;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTag);
        // The back stack entry is named "BlogPostsFragment" whatever the fragment tag is.
        fragmentTransaction.addToBackStack("BlogPostsFragment");
        fragmentTransaction.commit();
    }

    private String convertDateToPersian(String date){
        // Reads fixed positions from a "yyyy-MM-dd..." prefix. For example, "2021-03-05T10:00:00"
        // gives "2021", "03" and "05". A shorter string throws StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String monthWantToBeConverted = date.substring(5, 7);
        String dayWantToBeConverted = date.substring(8, 10);

        String month = "";
        String day = "";
        // A single leading zero is dropped, so "03" becomes "3" and "05" becomes "5" before
        // parsing.
        if (monthWantToBeConverted.startsWith("0")) {
            month = monthWantToBeConverted.substring(1);
        } else {
            month = monthWantToBeConverted;
        }

        if (dayWantToBeConverted.startsWith("0")) {
            day = dayWantToBeConverted.substring(1);
        } else {
            day = dayWantToBeConverted;
        }

        DateConverter dateConverter = new DateConverter();
        // The converter keeps the result in its own state, which the getters below read back.
        dateConverter.gregorianToPersian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

        // Joins the converted year, month and day with slashes, without zero padding, for example
        // 1399/12/15.
        return String.valueOf(dateConverter.getYear()) + "/" + String.valueOf(dateConverter.getMonth()) + "/" + String.valueOf(dateConverter.getDay());
    }

    /**
     * Holds the views of one episode row; progressBar is the spinner shown while that row's images
     * load.
     */
    public static class RadioDayanViewHolder extends RecyclerView.ViewHolder {

        TextView radioDayanNameText;
        TextView authorNameText;
        TextView publishDateText;
        ImageView radioDayanImage;
        ImageView authorImage;
        NeumorphCardView radioDayanCard;
        ProgressBar progressBar;

        public RadioDayanViewHolder(@NonNull View itemView) {
            super(itemView);
            radioDayanNameText = (TextView) itemView.findViewById(R.id.radio_dayan_name);
            authorNameText = (TextView) itemView.findViewById(R.id.author_name);
            publishDateText = (TextView) itemView.findViewById(R.id.publish_date);
            radioDayanImage = (ImageView) itemView.findViewById(R.id.radio_dayan_image);
            authorImage = (ImageView) itemView.findViewById(R.id.author_image);
            radioDayanCard = (NeumorphCardView) itemView.findViewById(R.id.radio_dayan_card);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }
    }

    /**
     * Holder for the footer row, which only has a progress spinner.
     */
    public static class RefreshViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar refreshProgressBar;

        public RefreshViewHolder(View itemView) {
            super(itemView);
            refreshProgressBar = (ProgressBar) itemView.findViewById(R.id.refresh_progressbar);
        }
    }

}
