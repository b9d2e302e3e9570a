/*
 * display() stores the bytes and the path as arguments and shows the dialog under TAG. onCreate
 * applies the theme before the dialog exists, onCreateView decodes the image, and onStart
 * stretches the window to fill the screen.
 */
package com.calvaza.www.Fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calvaza.www.R;

/**
 * Full-screen dialog that shows one image, either from its bytes or, when no bytes are given,
 * from a file path.
 */
public class LightBoxFragment extends DialogFragment {
    public static final String TAG = "LightBoxFragment";
    ImageView lightBoxImage;

    /**
     * Either argument may be null, and the bytes win when both are given.
     */
    public static LightBoxFragment display(FragmentManager fragmentManager, byte[] imageBytes, String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("imageBytes", imageBytes);
        bundle.putString("imagePath", imagePath);
        LightBoxFragment dialogFragment = new LightBoxFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, TAG);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A window feature must be requested before content is set, and onCreateView runs before
        // the view becomes the dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_light_box, container, false);
        lightBoxImage = view.findViewById(R.id.light_box_image);

        if (getArguments() != null) {
            byte[] imageBytes = getArguments().getByteArray("imageBytes");
            String imagePath = getArguments().getString("imagePath");
            // BitmapFactory returns null when the data or file cannot be decoded, which leaves the
            // image empty.
            Bitmap bitmap = imageBytes != null ?
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)
                    : BitmapFactory.decodeFile(imagePath);
            lightBoxImage.setImageBitmap(bitmap);
        }

        return view;
    }
}
