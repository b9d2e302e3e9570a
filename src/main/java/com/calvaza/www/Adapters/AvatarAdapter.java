/*
 * Drives an avatar picker. Every position except the last shows a preset avatar loaded from its
 * URL, and the last position shows a plus card that opens an image chooser. The chooser is started
 * through the hosting MainActivity with a request code. A FileProvider URI to a fixed file in
 * internal storage is attached as the output target, with read and write permission granted to
 * each matching app. The result comes back to MainActivity's activity-result handling under
 * AVATAR_FROM_GALLERY_REQUEST.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.GlideApp;
import com.calvaza.www.Utils.GlideRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class AvatarAdapter extends RecyclerView.Adapter {

    /**
     * Request code sent with the chooser intent; the activity result arrives with this code so it
     * can be told apart from other results.
     */
    public static final int AVATAR_FROM_GALLERY_REQUEST = 658;

    Context context;
    List<String> avatarUrls;
    CardView progressBar;
    LinearLayout touchDisabler;
    /**
     * Target view that setProfileImage loads a circular image into.
     */
    ImageView profileImage;

    /**
     * Absolute path of the fixed avatar file; set by createImageFile whenever it returns a file.
     */
    String currentImagePath;

    /**
     * View type codes: the last position is the user-avatar (plus) slot, and all others are preset
     * avatars.
     */
    final int USER_AVATAR = 0;
    final int STATIC_AVATARS = 1;

    /**
     * Same object as context, cast in the constructor, so a context that is not a MainActivity
     * fails at construction with ClassCastException.
     */
    MainActivity mainActivity;

    public AvatarAdapter(Context context,
                         List<String> avatarUrls,
                         LinearLayout touchDisabler,
                         CardView progressBar,
                         ImageView profileImage) {
        this.context = context;
        this.avatarUrls = avatarUrls;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.profileImage = profileImage;
        this.mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null only for a type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case USER_AVATAR:
                View userAvatarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_avatar_layout, parent, false);
                viewHolder = new UserAvatarViewHolder(userAvatarView);
                break;

            case STATIC_AVATARS:
                View staticAvatarsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.static_avatars_layout, parent, false);
                viewHolder = new StaticAvatarsViewHolder(staticAvatarsView);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 4 URLs, positions 0 to 2 are preset avatars and position 3 is the plus
        // slot. The string at the last index is read but never shown.
        if (position == avatarUrls.size() - 1) {
            return USER_AVATAR;
        } else {
            return STATIC_AVATARS;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Read for every position, including the last, where it goes unused.
        String avatarUrl = avatarUrls.get(position);

        // Must agree with getItemViewType so that each cast below matches the holder created for
        // this position.
        if (position != avatarUrls.size() - 1) {

            //load the avatar by glide
            GlideRequest<Drawable> image = GlideApp.with(context)
                    .load(
                            avatarUrl
                    )
                    .addListener(new RequestListener<Drawable>() {
                        // Both callbacks hide the item's spinner and return false, so Glide still
                        // sets the image or applies its failure handling.
                        @Override
                        public boolean onLoadFailed
                                (
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource
                                ) {
                            ((StaticAvatarsViewHolder) holder).progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady
                                (
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource
                                ) {
                            ((StaticAvatarsViewHolder) holder).progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Loading into the view replaces any earlier request on the same ImageView, so a
            // recycled item does not show a late image from its old position.
            image.into(((StaticAvatarsViewHolder) holder).staticAvatarImage);

            ((StaticAvatarsViewHolder) holder).staticAvatarCard.setOnClickListener(view -> {

                selectAvatar(avatarUrl);
            });

        } else {
            ((UserAvatarViewHolder) holder).userAvatarImage.setImageResource(R.drawable.ic_plus);
            ((UserAvatarViewHolder) holder).userAvatarCard.setOnClickListener(view -> {
                // Sets the shared static crop-source value to 0 before the chooser opens.
                Constants.CROP_SOURCE = 0;
                selectImageFromGallery();
            });
        }
    }

    private void selectImageFromGallery() {

        Intent pictureActionSource = new Intent(Intent.ACTION_GET_CONTENT);
        pictureActionSource.setType("image/*");
        // Lists every activity that matches the intent with the default category; each one is
        // granted URI access below.
        List<ResolveInfo> resInfoList = context
                .getPackageManager()
                .queryIntentActivities(pictureActionSource,
                        PackageManager.MATCH_DEFAULT_ONLY);

        // resolveActivity returns null when no app can handle the intent, and in that case nothing
        // happens.
        if (pictureActionSource.resolveActivity(context.getPackageManager()) != null) {
            File imgFile = createImageFile();
            // createImageFile returns null if the directory could not be created, and then the
            // chooser is not shown.
            if (imgFile != null) {

                String authority = "com.calvaza.www.provider";
                // The authority must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri photoUri = FileProvider.getUriForFile(context, authority, imgFile);
                pictureActionSource.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // A FileProvider content URI is not readable or writable by other apps without an
                // explicit grant, so read and write are granted to each matching package.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Started on the activity rather than from the adapter, so the result is delivered
                // to MainActivity with this request code.
                mainActivity.startActivityForResult(
                        Intent.createChooser(pictureActionSource, "Select Image"),
                        AVATAR_FROM_GALLERY_REQUEST);
            }
        }
    }


    /**
     * Returns myAvatar.jpg inside a myAvatarImage directory under internal files storage, creating
     * the directory if it is absent. It returns null only when mkdirs fails. Only the directory is
     * created, so the returned file may not exist yet. The same path is returned on every call.
     */
    private File createImageFile() {
        File dir = new File(context.getFilesDir().getAbsolutePath()
                + "/myAvatarImage/");
        boolean res;
        File imgFile = null;

        if (!dir.exists()) {
            res = dir.mkdirs();
            if (res) {
                imgFile = new File(context.getFilesDir().getAbsolutePath()
                        + "/myAvatarImage/" + "myAvatar.jpg");
                currentImagePath = imgFile.getAbsolutePath();

            }
        } else {
            imgFile = new File(context.getFilesDir().getAbsolutePath()
                    + "/myAvatarImage/" + "myAvatar.jpg");
            currentImagePath = imgFile.getAbsolutePath();
        }
        return imgFile;

    }

    @Override
    public int getItemCount() {
        // Counts every URL, including the last one, which is drawn as the plus slot.
        return avatarUrls.size();
    }

    /**
     * Holds the views of one preset-avatar item.
     */
    public static class StaticAvatarsViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView staticAvatarCard;
        public ImageView staticAvatarImage;
        public ProgressBar progressBar;

        public StaticAvatarsViewHolder(View itemView) {
            super(itemView);
            staticAvatarCard = itemView.findViewById(R.id.static_avatars_card);
            staticAvatarImage = itemView.findViewById(R.id.static_avatars_image);
            // Spinner that the Glide listener hides once the image loads or fails.
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }

    /**
     * Holds the views of the plus slot; its image is set to a plus icon on bind.
     */
    public static class UserAvatarViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView userAvatarCard;
        public ImageView userAvatarImage;

        public UserAvatarViewHolder(View itemView) {
            super(itemView);
            userAvatarCard = itemView.findViewById(R.id.user_avatar_card);
            userAvatarImage = itemView.findViewById(R.id.user_avatars_image);
        }
    }


    private void selectAvatar(String avatarUrl) {
    }

    private void setProfileImage(String src) {
        // Loads src through CircleTransform and caches it on disk in both original and transformed
        // forms before setting it on the profile image.
        RequestBuilder<Drawable> image = Glide.with(context).load(src).transform(new CircleTransform(context));

        image.diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
    }

}
