/*
 * Shows a bottom sheet over the activity's content where the user takes a photo or picks one from
 * the gallery, then hands an image file to the host activity. A camera or gallery tap starts an
 * external activity with request code 11 or 12. onActivityResult either sends the image to a
 * square crop (code 13), whose output is masked to a circle and saved as PNG, or runs
 * ImageLoadTask to downsample and re-encode it as JPEG. cameraFile and cropFile go into instance
 * state so they survive recreation while the external activity runs. deliverResult calls the
 * listener and pops the fragment's back stack entry.
 */
package com.cymetro.common.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.R;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

@SuppressLint("NewApi")
public class ImagePickerFragment extends ClickFragment implements View.OnClickListener {

    /**
     * Photo destination handed to the camera; read back when request 11 returns.
     */
    private File cameraFile;
    /**
     * Crop destination; after request 13 the circular PNG is written over this same file.
     */
    private File cropFile;
    private boolean needCrop = false;
    private ProgressBar progressBar;
    private View container;
    /**
     * Kept so onDestroyView can cancel an import still in progress.
     */
    private ImageLoadTask loadTask;

    /**
     * Gives the decor view an id so the fragment fills the whole window. The color is stored under
     * "cancleTextColor", the key onCreateView reads.
     */
    public static void showWithCancelColor(Activity activity, boolean needCrop, int cancelColor) {
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle bundle = new Bundle();
        bundle.putBoolean("needCrop", needCrop);
        bundle.putInt("cancleTextColor",cancelColor);
        activity.getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.from_the_bottom_up, //
                R.animator.from_top_to_bottom,//
                R.animator.from_the_bottom_up,//
                R.animator.from_top_to_bottom)
                .add(R.id.decor_view, Fragment.instantiate(activity, ImagePickerFragment.class.getName(), bundle))//
                .addToBackStack("GetImgFragment").commit();
    }

    /**
     * Same as showWithCancelColor but without a color, so the cancel text keeps its layout color.
     */
    public static void show2(Activity activity, boolean needCrop) {
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle bundle = new Bundle();
        bundle.putBoolean("needCrop", needCrop);
        activity.getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.from_the_bottom_up, //
                R.animator.from_top_to_bottom,//
                R.animator.from_the_bottom_up,//
                R.animator.from_top_to_bottom)
                .add(R.id.decor_view, Fragment.instantiate(activity, ImagePickerFragment.class.getName(), bundle))//
                .addToBackStack("GetImgFragment").commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_get_img, container, false);

        rootView.findViewById(R.id.camera_img).setOnClickListener(this);
        rootView.findViewById(R.id.select_img).setOnClickListener(this);
        TextView cancelTv =  (TextView) rootView.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(this);
        // Taps on the root view outside the sheet dismiss it, like the cancel button.
        rootView.findViewById(R.id.root_view).setOnClickListener(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        this.container = rootView.findViewById(R.id.container);

        if (getArguments() != null) {
            needCrop = getArguments().getBoolean("needCrop");
            cancelTv.setTextColor(getArguments().getInt("cancleTextColor", cancelTv.getCurrentTextColor()));
        }
        // Restores the paths chosen before the external activity took over.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            cropFile = (File) savedInstanceState.getSerializable("cropFile");
        }

        // 动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.container, "translationY", 200, 0);
        // Slides the sheet up 200 px over 500 ms.
        animator.setDuration(500);
        animator.start();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cropFile", cropFile);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.container, "translationY", 0, this.container.getHeight());
        // Slides the container down by its own height over 500 ms.
        animator.setDuration(500);
        animator.start();

        // 取消倒入图片
        if (loadTask != null && loadTask.getStatus() == BackgroundTask.Status.RUNNING) {
            // doInBackground checks isCancelled between 1 KB reads and returns null, so no file is
            // delivered.
            loadTask.cancel2(true);
        }
    }

    @Override
    public void onViewClicked(View v) {
        if (v.getId() == R.id.camera_img) {
            // The extra ".temp" part makes names such as sixteen capital letters followed by
            // ".temp.jpg".
            cameraFile = createOutputFile("temp");
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(i, 11);
        } else if (v.getId() == R.id.select_img) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 12);
        } else if (v.getId() == R.id.root_view || v.getId() == R.id.cancel) {
            closeFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Fragment:" + requestCode + ";" + resultCode + ";" + data);
        // Cancelled or failed results are ignored and the sheet stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                case 12:
                    Uri uri = null;
                    // Camera results are read from the file we chose; gallery results carry their
                    // URI in the intent.
                    if (requestCode == 11) {
                        uri = Uri.fromFile(cameraFile);
                    } else if (requestCode == 12) {
                        uri = data.getData();
                    }
                    if (needCrop) {
                        startCrop(uri);
                    } else {
                        loadTask = new ImageLoadTask();
                        loadTask.execute2(uri);
                    }
                    break;
                case 13:
                    // The crop activity wrote into cropFile; this masks it to a circle before
                    // delivering.
                    File file = toCircleImage(cropFile);
                    deliverResult(file);
                    break;
            }
        }
    }

    private void deliverResult(File file) {
        // Delivery and closing need both a listener host and a non-null file. A failed import
        // leaves the sheet open.
        if (getActivity() instanceof OnImageFileListener && file != null) {
            ((OnImageFileListener) getActivity()).onFileReady(file);
            closeFragment();
        }
    }

    private void startCrop(Uri uri) {
        cropFile = createOutputFile();

        // A square crop, since aspectX and aspectY are both 1.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        // Only URIs whose path is not an http(s) address are probed for size. Any exception while
        // reading shows a toast and abandons the crop.
        if (uri == null || !uri.getPath().matches(".*https?://.*")) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsIn = getActivity().getContentResolver().openInputStream(uri);
                try {
                    BitmapFactory.decodeStream(boundsIn, null, options);
                } finally {
                    if (boundsIn != null) {
                        boundsIn.close();
                    }
                }
                // For example, a 1000x800 image gets a 200x200 output size, while a 150x150 image
                // gets no output size extra.
                if (options.outWidth > 200 || options.outHeight > 200) {
                    i.putExtra("outputX", 200);
                    i.putExtra("outputY", 200);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.read_img_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        i.putExtra("scale", true);
        // With return-data false the crop result is written to cropFile instead of coming back in
        // the intent.
        i.putExtra("return-data", false);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(i, 13);
    }

    /**
     * Builds a path in StorageUtils' "img" external cache location: 16 random letters, each prefix
     * with a leading dot, then ".jpg".
     */
    private File createOutputFile(String... prefix) {
        StringBuilder prefixStr = new StringBuilder();
        for (String str : prefix) {
            prefixStr.append(".");
            prefixStr.append(str);
        }
        File file = new File(StorageUtils.getExternalCacheFile("img"), randomName() + prefixStr.toString() + ".jpg");
        return file;
    }

    private void closeFragment() {
        // Pops the entry named in show2/showWithCancelColor and everything above it, which removes
        // this fragment.
        getFragmentManager().popBackStack("GetImgFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private String randomName() {
        StringBuilder builder = new StringBuilder();
        int count = 16;
        // Each character is 'A' through 'Z', the codes 65 to 90.
        for (int i = 0; i < count; i++) {
            builder.append((char) (ImagePickerFragment.randomInt(65, 90)));
        }
        return builder.toString();
    }

    /**
     * Both bounds are inclusive: for 65 and 90, nextInt(26) gives 0..25, and adding 65 gives
     * 65..90. A new Random is made on every call.
     */
    public static int randomInt(int lowerBound, int upperBound) {
        Random random = new Random();
        return random.nextInt(upperBound + 1 - lowerBound) + lowerBound;
    }

    @SuppressLint("NewApi")
    private File toCircleImage(File pathName) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName.toString());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The new bitmap starts fully transparent because of ARGB_8888 and the zero drawARGB.
        Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(circleBitmap);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(0xff434343);
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is the mean of the half width and half height. For 200x200 it is 100, so the
        // circle touches all four edges.
        canvas.drawCircle(width / 2, height / 2, (width + height) / 4, paint);
        // With SRC_IN the photo is kept only where the circle was painted, and the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // PNG keeps the transparent corners.
        return saveBitmap(circleBitmap, pathName, Bitmap.CompressFormat.PNG);
    }

    /**
     * Returns file even when writing failed, since exceptions are only printed.
     */
    public static File saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (compressFormat != Bitmap.CompressFormat.PNG){
                // 最多压缩到50k大小
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Lowers quality by 2 until the JPEG is at most 50 KB. If it never fits, the loop
                // ends with q at 0 and the bytes written are the quality-2 encoding.
                int q = 100;
                for (; q > 0; q -= 2) {
                    byteArrayOutputStream.reset();
                    bitmap.compress(compressFormat, q, byteArrayOutputStream);
                    if (byteArrayOutputStream.size() <= 50*1024){
                        break;
                    }
                }
                System.out.println("q= " + q );
                outputStream.write(byteArrayOutputStream.toByteArray());
            }else {
                // PNG is lossless, so the quality value has no effect and the data streams
                // straight to the file.
                bitmap.compress(compressFormat, 100, outputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * The host activity implements this to receive the finished image file.
     */
    public static interface OnImageFileListener {
        public void onFileReady(File file);
    }

    /**
     * Copies the picked image off the UI thread, downsamples it and saves it as a JPEG; the result
     * goes to deliverResult.
     */
    private class ImageLoadTask extends BackgroundTask<Uri, Integer, File> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(Uri... datas) {
            Uri uri = datas[0];
            File target = null;
            // With external storage unmounted the task returns null and nothing is delivered.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File outputFile = createOutputFile();
                // Creates the cache folder when it is missing; if that fails the result stays
                // null.
                if (outputFile.getParentFile().exists() || outputFile.getParentFile().mkdirs()) {
                    InputStream in = null;
                    try {
                        in = getActivity().getContentResolver().openInputStream(uri);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int count;
                        // Buffers the whole stream in memory so the bounds pass and the decode
                        // pass can both read it.
                        while ((count = in.read(bytes)) != -1) {
                            if (isCancelled()) {
                                System.out.println("已取消：" + out.toByteArray().length);
                                return null;
                            }
                            out.write(bytes, 0, count);
                        }

                        byte[] data = out.toByteArray();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // The first pass reads only the dimensions, without decoding pixels.
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        int hefiht = options.outHeight;
                        int weight = options.outWidth;
                        // Integer division by 800 on each side; for a 3000x4000 image max(3,5) is
                        // 5. Images under 800 on both sides give 0, which BitmapFactory treats as
                        // 1, i.e. full size.
                        int inSample = Math.max(hefiht / 800, weight / 800);
                        options.inSampleSize = inSample;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        System.out.println(hefiht + ";" + weight);
                        System.out.println(bitmap.getHeight() + ";" + bitmap.getWidth());

                        // Re-encodes as JPEG, so saveBitmap's 50 KB quality search applies.
                        target = saveBitmap(bitmap, outputFile, Bitmap.CompressFormat.JPEG);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return target;
        }

        @Override
        protected void onPostExecute(File file) {
            progressBar.setVisibility(View.GONE);
            // Hides the spinner, then hands over the file; null keeps the sheet open.
            deliverResult(file);
        }

        @Override
        protected void onCancelledWithResult(File file) {
            // A cancelled task skips onPostExecute, so nothing is delivered.
            super.onCancelledWithResult(file);
            System.out.println("中断~~");
        }
    }
}
