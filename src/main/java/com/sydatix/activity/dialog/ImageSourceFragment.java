/*
 * Shows a slide-up panel offering camera or album as an image source and passes the choice to the
 * host activity through ImageSourceCallback. show adds it over the window's decor view under the
 * back-stack name that dismiss pops. Tapping outside or cancel only closes it.
 */
package com.sydatix.activity.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cymetro.common.ui.ClickFragment;
import com.sydatix.R;

@SuppressLint("NewApi")
public class ImageSourceFragment extends ClickFragment implements
		View.OnClickListener {
	/**
	 * Passed to onSourceSelected to tell which option was tapped.
	 */
	public static final int SOURCE_CAMERA = 0;
	public static final int SOURCE_ALBUM = 1;
	
	 private ProgressBar progressBar;
	 private View container;

	 public interface ImageSourceCallback {
         void onSourceSelected(int source);
     }

	private static final String KEY_need_crop = "needCrop";

	/**
	 * The decor view gets a fixed id so the panel covers the whole window; this panel uses its own
	 * set of enter and exit animators.
	 */
	public static void show(Activity activity, boolean needCrop) {
		View decorView = activity.getWindow().getDecorView();
		decorView.setId(R.id.decor_view);

		Bundle args = new Bundle();
		args.putBoolean(KEY_need_crop, needCrop);

		FragmentManager fm = activity.getFragmentManager();
		fm.beginTransaction()
				.setCustomAnimations(R.animator.from_the_bottom_up,
						R.animator.from_top_to_bottom,
						R.animator.from_the_bottom_up,
						R.animator.from_top_to_bottom)
				.add(R.id.decor_view,
						Fragment.instantiate(activity,
								ImageSourceFragment.class.getName(), args))
				.addToBackStack("GetImgFragment").commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_get_sex, container,
				false);
		rootView.findViewById(R.id.camera_img).setOnClickListener(this);
		rootView.findViewById(R.id.camera_img);
		rootView.findViewById(R.id.select_img).setOnClickListener(this);
		rootView.findViewById(R.id.cance11l).setOnClickListener(this);
		rootView.findViewById(R.id.root_view).setOnClickListener(this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		this.container = rootView.findViewById(R.id.container);
		// Slides the panel 200 pixels up into place over half a second; onDestroyView slides it
		// back down by its own height.
		ObjectAnimator.ofFloat(this.container, "translationY",
				new float[] { 200.0F, 0.0F }).setDuration(500L).start();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObjectAnimator.ofFloat(this.container, "translationY",
				new float[] { 0.0F, this.container.getHeight() }).setDuration(
				500L).start();
	}

	/**
	 * Camera and album report their source, then close; the outer root view and cancel only close.
	 */
	@Override
	public void onViewClicked(View view) {
		if (view.getId() == R.id.camera_img) {
			openSource(SOURCE_CAMERA);
			dismiss();
		} else if (view.getId() == R.id.select_img) {
			openSource(SOURCE_ALBUM);
			dismiss();
		} else if(view.getId()==R.id.root_view){
			dismiss();
		} else if (view.getId() == R.id.cance11l) {
			dismiss();
		}
	}

	/**
	 * Does nothing unless the host activity implements ImageSourceCallback.
	 */
	private void openSource(int source) {
		if (getActivity() instanceof ImageSourceCallback) {
			ImageSourceCallback callback = (ImageSourceCallback) getActivity();
			callback.onSourceSelected(source);
			dismiss();
		}
	}

	/**
	 * Pops the entry named in show, inclusively, along with anything added above it.
	 */
	private void dismiss() {
		getFragmentManager().popBackStack("GetImgFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

}
