/*
 * Runs a crop, rotate and flip screen for one bitmap. The bitmap comes from newInstance or, when
 * arguments are supplied, is loaded from the path under "crop_image". Each rotate or flip tap
 * writes its transform straight into the bitmap's pixels, shows a screen-width scaled copy and
 * resets the shared matrix to identity, so the later crop and save steps do not transform the
 * pixels again. Crop hands the current bitmap to a CropFragment stacked on top, which sends its
 * result back through onCropped. Save passes the bitmap and a running rotation count to the
 * EditCallback and pops this screen; exit pops it without reporting.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.hoavt.photo.pip.util.BitmapLoader;
import com.ralviria.foldergallery.util.AppUtils;
import com.videomaker.photovideos.pro.R;

import bsoft.com.lib_filter.filter.gpu.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class CropRotateFragment extends BaseFragment implements View.OnClickListener, CropFragment.CropCallback {
    private static final String TAG = "SampleCropImage";
    private AdView adView;
    private EditCallback listener;
    private Handler handler = new Handler();
    /**
     * Running angle in degrees that save reports: a left turn subtracts 90, a right turn adds 90
     * and the top-flip button moves it by 180, so two right turns and then one left turn give 90.
     */
    private float rotation = 0;
    private String originalPath, tempPath;
    private String imagePath;
    private int mode;
    private Bitmap bitmap;
    private DisplayMetrics displayMetrics;
    private ImageView photoView;
    private ImageView cropIcon, rotateLeftIcon, rotateRightIcon, flipRightIcon, flipTopIcon;
    /**
     * Holds a transform only while one is being applied, because each transform method resets it
     * to identity afterwards. The createBitmap calls in crop and save therefore leave the pixels
     * unchanged.
     */
    private Matrix matrix = new Matrix();


    /**
     * The listener and bitmap are kept only in fields, not in args, so an instance the system
     * recreates has neither. When args are given, loadImage replaces the bitmap with one loaded
     * from the "crop_image" path.
     */
    public static CropRotateFragment newInstance(Bundle args, EditCallback listener, Bitmap bitmap) {
        CropRotateFragment fragment = new CropRotateFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without the picture to work on: the editor shows again.
        if (bitmap == null && getArguments() == null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        // Runs after bindViews because loadImage writes into photoView.
        loadImage();
    }

    @Override
    public void onReady() {

    }


    /**
     * The banner is hidden when loading fails and shown once onAdLoaded reports it loaded.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.edit_adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("xxxx", "failed");
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("xxxx", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void bindViews() {
        photoView = getView().findViewById(R.id.img_edit);
        cropIcon = getView().findViewById(R.id.img_edit_crop);
        rotateLeftIcon = getView().findViewById(R.id.img_edit_rotateL);
        rotateRightIcon = getView().findViewById(R.id.img_edit_rotateR);
        flipRightIcon = getView().findViewById(R.id.img_edit_flipR);
        flipTopIcon = getView().findViewById(R.id.img_edit_flipT);
        getView().findViewById(R.id.btn_crop).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Every branch except exit and save starts the 100 ms icon press feedback before it
        // changes the bitmap.
        switch (view.getId()) {
            case R.id.btn_crop:
                animatePress(1);
                // The matrix is identity at this point, so the crop screen receives the bitmap
                // with earlier turns and flips already in its pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The crop screen is added on top with a back stack entry, so this fragment keeps
                // its state, and onCropped pops that entry to return here.
                getActivity().getSupportFragmentManager().beginTransaction().
                        add(R.id.view_add_fragment_edit, CropFragment.newInstance(bitmap, this))
                        .addToBackStack(CropFragment.class.getSimpleName()).commit();

                break;
            case R.id.btn_rotate_left:
                animatePress(2);
                rotateLeft();
                // The running angle is updated only after the pixels are turned. Starting from 0,
                // one left turn gives -90.
                rotation -= 90;
                break;

            case R.id.btn_rotate_right:
                animatePress(3);
                rotateRight();
                rotation += 90;

                break;

            case R.id.btn_flip_left:
                animatePress(4);
                // Mirrors the picture left to right and leaves rotation unchanged.
                flipVertical();
                break;

            case R.id.btn_flip_top:

                animatePress(5);
                flipHorizontal();
                // The top flip counts as a half turn. 0 becomes 180, while any other value drops
                // by 180: 180 returns to 0, and 90 becomes -90.
                if (rotation == 0) {
                    rotation += 180;
                } else {
                    rotation -= 180;
                }

                break;

            case R.id.btn_edit_exit:
                // Leaves without calling the listener, so the edits made on this screen are not
                // reported.
                getActivity().getSupportFragmentManager().popBackStack();

                break;

            case R.id.btn_edit_save:
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "EDIT");
                // With no listener this tap does nothing and the screen stays open.
                if (listener != null) {
                    listener.onEdited(bitmap, rotation);
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                break;
        }
    }

    private void rotateRight() {
        // Turns about the centre. createBitmap sizes its result from the turned bounds, so a
        // 400x300 bitmap becomes 300x400.
        matrix = new Matrix();
        matrix.postRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int screenWidth = AppUtils.getScreenSize(getActivity())[0];
        // The field keeps the unscaled result for later edits and save; only the image shown on
        // screen goes through scaleBitmap with the screen width.
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, screenWidth, screenWidth);
        photoView.setImageBitmap(scaledBitmap);
        // The turn is in the pixels now; the matrix goes back to identity so that crop and save
        // do not turn or scale the bitmap again.
        matrix.reset();
    }

    private void rotateLeft() {
        // Works like rotateRight but turns by -90 degrees, so a 400x300 bitmap also becomes
        // 300x400.
        matrix = new Matrix();
        matrix.postRotate(-90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int screenWidth = AppUtils.getScreenSize(getActivity())[0];
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, screenWidth, screenWidth);
        photoView.setImageBitmap(scaledBitmap);
        matrix.reset();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    // Shows the pressed icon for the tapped tool and restores it after 100 ms.
    private void animatePress(int tool) {
        // Tool numbers match onClick: 1 crop, 2 rotate left, 3 rotate right, 4 the flip-left
        // button, 5 the flip-top button. Any other number changes nothing.
        switch (tool) {
            case 1:
                cropIcon.setImageResource(R.drawable.ic_edit_crop_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropIcon.setImageResource(R.drawable.ic_edit_crop);
                    }
                }, 100);
                break;

            case 2:
                rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1);
                    }
                }, 100);
                break;

            case 3:
                rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2);
                    }
                }, 100);
                break;

            case 4:
                flipRightIcon.setImageResource(R.drawable.ic_edit_flip1_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipRightIcon.setImageResource(R.drawable.ic_edit_flip1);
                    }
                }, 100);
                break;

            case 5:
                flipTopIcon.setImageResource(R.drawable.ic_edit_flip2_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipTopIcon.setImageResource(R.drawable.ic_edit_flip2);
                    }
                }, 100);
                break;
        }
    }

    public void loadImage() {
        // With arguments, the bitmap given to newInstance is replaced by one loaded from the
        // "crop_image" path, with the display width in pixels passed to the loader. Without
        // arguments, the given bitmap is used.
        if (getArguments() != null) {
            imagePath = getArguments().getString("crop_image", null);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
            bitmap = bitmapLoader.loadBitmap(imagePath, displayMetrics.widthPixels);
        }
        // Unlike the transform and crop paths, this shows the bitmap without scaling it to the
        // screen width.
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the bitmap as a new gallery image titled "Title" through MediaStore.insertImage and
     * parses the string that call returns into a Uri.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Receives the edited bitmap and the running rotation in degrees when save is tapped.
     */
    public interface EditCallback {
        void onEdited(Bitmap bitmap, float rotate);
    }

    private void flipVertical() {
        matrix = new Matrix();
        final Bitmap src = this.bitmap;
        final float x = src.getWidth() / 2;
        final float y = src.getHeight() / 2;
        // Scaling y by -1 and then turning 180 degrees leaves only x negated, so the picture is
        // mirrored left to right: a pixel near the left edge ends up near the right edge.
        matrix.postScale(1, -1, x, y);
        matrix.postRotate(180, src.getWidth() / 2, src.getHeight() / 2);
        this.bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        int screenWidth = AppUtils.getScreenSize(getActivity())[0];
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(this.bitmap, screenWidth, screenWidth);
        photoView.setImageBitmap(scaledBitmap);
        matrix.reset();
    }

    private void flipHorizontal() {
        matrix = new Matrix();
        final Bitmap src = this.bitmap;
        final float x = src.getWidth() / 2;
        final float y = src.getHeight() / 2;
        // Scaling x by -1 and then turning 180 degrees leaves only y negated, so the picture is
        // mirrored top to bottom and its size stays the same.
        matrix.postScale(-1, 1, x, y);
        matrix.postRotate(180, src.getWidth() / 2, src.getHeight() / 2);
        this.bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        int screenWidth = AppUtils.getScreenSize(getActivity())[0];
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(this.bitmap, screenWidth, screenWidth);
        photoView.setImageBitmap(scaledBitmap);
        matrix.reset();
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // Pops the crop screen first, then makes its result the working bitmap. The matrix stays
        // identity, so a later save applies no further transform to it.
        getActivity().getSupportFragmentManager().popBackStack();
        this.bitmap = bitmap;
        int screenWidth = AppUtils.getScreenSize(getActivity())[0];
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(this.bitmap, screenWidth, screenWidth);
        photoView.setImageBitmap(scaledBitmap);
    }
}
