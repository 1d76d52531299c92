/*
 * Provides a screen for starting a new drawing. One tile opens FloodFillActivity, one opens a
 * random built-in picture in the square photo painter, and a picker tile starts the photo painter
 * with an image the user chooses. On open channels an extra button also opens LoadActivity. The
 * main layout and the extra button each come in variants chosen by the app_template string. Views
 * are found in onViewCreated, then onActivityCreated sets the texts and wires the listeners; every
 * listener except the picker result is guarded by a null check, so a variant may leave a view out.
 */
package com.welsarex.zen.tylibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.kidpainter.Starter;
import com.welsarex.zen.tylibrary.common.Res;
import com.welsarex.zen.xiepintu.LoadActivity;

import java.io.File;
import java.util.Random;

public class NewCanvasFragment extends BaseBottomFragment {

    /**
     * Sent with the picker intent and matched in onActivityResult to recognise its result.
     */
    public static final int ALBUM_REQUEST_CODE = 200;

	private View mWhiteCanvasView;
	private View mBlackCanvasView;
	private View mSystemGalleryView;
	private View mReserveView;
    private TextView textView1;
    private TextView textView2;

	public static NewCanvasFragment newInstance() {
		NewCanvasFragment fragment = new NewCanvasFragment();
		 return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Templates 4 and 5 have their own layouts, and any other value gets the default one.
		if("4".equals(getString(R.string.app_template))){
			return inflater.inflate(R.layout.fragment_new_canvas4, container, false);
		}else if("5".equals(getString(R.string.app_template))){
			return inflater.inflate(R.layout.fragment_new_canvas5, container, false);
		}else{
			return inflater.inflate(R.layout.fragment_new_canvas, container, false);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		mWhiteCanvasView = view.findViewById(R.id.white_view);
		mBlackCanvasView = view.findViewById(R.id.black_view);
		mSystemGalleryView = view.findViewById(R.id.system_gallery_view);
        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView2 = (TextView)view.findViewById(R.id.textView2);

        // Unless app_background equals that fixed value, the load view gets the static load
        // drawable as its background.
        if(!"动态".equals(getString(R.string.app_background)))
            view.findViewById(R.id.load).setBackgroundResource(R.drawable.load);

		// The extra button is added only when YHUtils reports the channel open; otherwise
		// mReserveView stays null and bindListener skips it.
		if(YHUtils.isCurrentChannelOpened(getActivity())){
			RelativeLayout reserveLayout = (RelativeLayout)view.findViewById(R.id.reserve_layout);

			if("4".equals(getString(R.string.app_template))){
				// Inflated with a null parent, so its layout params come from the addView call
				// below.
				mReserveView = LayoutInflater.from(getActivity()).inflate(R.layout.button_reserve4, null);
			}else if("5".equals(getString(R.string.app_template))){
				mReserveView = LayoutInflater.from(getActivity()).inflate(R.layout.button_reserve5, null);
			}else{
				mReserveView = LayoutInflater.from(getActivity()).inflate(R.layout.button_reserve, null);
			}

			reserveLayout.addView(mReserveView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		initializeUI(savedInstanceState);
		bindListener();
	}
	
	private void initializeUI(Bundle savedInstanceState){

		setTitle(getString(R.string.new_canvas_item));

        textView1.setText(Res.getString(getContext(), R.string.white_canvas));
        textView2.setText(Res.getString(getContext(), R.string.black_canvas));

	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);

		if(!hidden){
			setTitle(getString(R.string.new_canvas_item));
		}
	}

	private void bindListener(){

		if(mReserveView != null){
			mReserveView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), LoadActivity.class));
				}
			});
		}
		if(mWhiteCanvasView != null){
			mWhiteCanvasView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FloodFillActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}

		if(mBlackCanvasView != null){
			mBlackCanvasView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                    Random random = new Random();
                    // nextInt needs a positive bound, so sGalleryInfoList must be non-empty; num
                    // falls in 0 to size-1, so a size of 10 gives 0 to 9.
                    int num = random.nextInt(MyApplicationContext.sGalleryInfoList.size());

                    GalleryInfo galleryInfo = MyApplicationContext.sGalleryInfoList.get(num);

                    try {
						String galleryFolder = MyApplicationContext.getMyGalleryRoot().getAbsolutePath();
                        // The picture is first copied to a temp file, and the painter receives a
                        // file Uri to that copy rather than the original path.
                        File temp = IOUtils.copy2Temp(getActivity(), galleryInfo.getPicPath());
                        Uri data = Uri.fromFile(temp);
						Starter.startSquarePhotoPainter(getActivity(), data, galleryFolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			});
		}


		if(mSystemGalleryView != null){
			mSystemGalleryView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                    // setAction below replaces ACTION_PICK with ACTION_GET_CONTENT, so the final
                    // intent asks for image content, with the MediaStore images URI as its data.
                    Intent intent = new Intent(Intent.ACTION_PICK, (Uri)null);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
				}
			});
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, before the request code is checked.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == ALBUM_REQUEST_CODE ) {

            // While monkey testing is detected, the picked image is ignored and the painter is not
            // opened.
            if(YHUtils.isMonkeyTesting(getActivity()))
                return;

            try {

                // The returned Intent's data Uri points at the chosen image, and the painter is
                // also given the gallery root path.
                Uri uri = data.getData();
                /**
                 * kid painter
                 */
                String galleryFolder = MyApplicationContext.getMyGalleryRoot().getAbsolutePath();
                Starter.startPhotoPainter(getActivity(), uri, galleryFolder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
