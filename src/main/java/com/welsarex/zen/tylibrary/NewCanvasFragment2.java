/*
 * A second version of the new-drawing screen, built on one fixed layout. A blank tile starts the
 * blank painter, switching between white and black backgrounds on each tap. Two preview tiles show
 * the first two built-in pictures: one opens FloodFillActivity, the other opens a random picture
 * in the square painter. There is also a system picker tile, plus a LoadActivity button on open
 * channels. Views are found in onViewCreated, then onActivityCreated loads the previews and wires
 * the listeners. blankCanvasClickCount is the only state kept between clicks, and it lasts as long
 * as this fragment instance.
 */
package com.welsarex.zen.tylibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welsarex.zen.framework.ui.BaseBottomFragment;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.kidpainter.Starter;
import com.welsarex.zen.tylibrary.common.Res;
import com.welsarex.zen.xiepintu.LoadActivity;

import java.io.File;
import java.util.Random;

public class NewCanvasFragment2 extends BaseBottomFragment {

    /**
     * Has the same value as the code in NewCanvasFragment; each fragment checks it only in its own
     * onActivityResult.
     */
    public static final int ALBUM_REQUEST_CODE = 200;

	private View mBlankCanvasView;
	private View mSystemGalleryView;
	private View mReserveView;
    private View mCG01View;
    private View mCG02View;
    private ImageView mCG01Image;
    private ImageView mCG02Image;
    private TextView textView1;
    private TextView textView2;
    /**
     * Counts taps on the blank canvas; its parity picks the background color.
     */
    private int blankCanvasClickCount;

	public static NewCanvasFragment2 newInstance() {
		NewCanvasFragment2 fragment = new NewCanvasFragment2();
		 return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_canvas2, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		mBlankCanvasView = view.findViewById(R.id.blank_view);
		mSystemGalleryView = view.findViewById(R.id.system_gallery_view);
        mCG01View = view.findViewById(R.id.cg_view01);
		mCG02View = view.findViewById(R.id.cg_view02);
        mCG01Image = (ImageView)view.findViewById(R.id.cg_image01);
        mCG02Image = (ImageView)view.findViewById(R.id.cg_image02);
        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView2 = (TextView)view.findViewById(R.id.textView2);

		if(YHUtils.isCurrentChannelOpened(getActivity())){
			RelativeLayout reserveLayout = (RelativeLayout)view.findViewById(R.id.reserve_layout);

				// Only the default reserve layout is used here, with no template variants.
				mReserveView = LayoutInflater.from(getActivity()).inflate(R.layout.button_reserve, null);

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
        // Entries 0 and 1 of sGalleryInfoList fill the two previews, so the list needs at least
        // two entries by the time this runs.
        Picasso picasso = Picasso.with(getActivity().getApplicationContext());
        picasso.load(MyApplicationContext.sGalleryInfoList.get(0).getPicPath()).fit().into(mCG01Image);
        picasso.load(MyApplicationContext.sGalleryInfoList.get(1).getPicPath()).fit().into(mCG02Image);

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
		// mCG01View and mCG02View get listeners without a null check, so fragment_new_canvas2 must
		// contain both views.
		mCG01View.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FloodFillActivity.class);
					getActivity().startActivity(intent);

				}
			});

		mCG02View.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Random random = new Random();
                // nextInt needs a positive bound, so the list must be non-empty; a size of 8 gives
                // an index from 0 to 7.
                int num = random.nextInt(MyApplicationContext.sGalleryInfoList.size());

                GalleryInfo galleryInfo = MyApplicationContext.sGalleryInfoList.get(num);

                try {
					String galleryFolder = MyApplicationContext.getMyGalleryRoot().getAbsolutePath();
                    // The painter works on a temp copy of the picture, reached through a file Uri.
                    File temp = IOUtils.copy2Temp(getActivity(), galleryInfo.getPicPath());
                    Uri data = Uri.fromFile(temp);
					Starter.startSquarePhotoPainter(getActivity(), data, galleryFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});

        // Blank canvas alternates between white and black backgrounds
		if(mBlankCanvasView != null){
			mBlankCanvasView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

				    // The post-increment tests the count before adding to it: tap 1 sees 0 and
				    // gives white, tap 2 sees 1 and gives black, tap 3 sees 2 and gives white.
				    // Past Integer.MAX_VALUE the count wraps negative, where odd values give -1,
				    // which is still not 0, so the colors keep alternating.
				    int backgroundColor = (blankCanvasClickCount++ % 2 == 0) ? Color.WHITE : Color.BLACK;

					// The chosen color and the gallery root path go to the painter.
					Starter.startBlankPainter(getActivity(), backgroundColor, MyApplicationContext.getMyGalleryRoot().getAbsolutePath());

                }
			});
		}

		if(mSystemGalleryView != null){
			mSystemGalleryView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, (Uri)null);

                    // setAction replaces ACTION_PICK with ACTION_GET_CONTENT, keeping the image
                    // type and MediaStore data.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(intent, NewCanvasFragment2.ALBUM_REQUEST_CODE);
				}
			});
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns before the request code is looked at.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == NewCanvasFragment2.ALBUM_REQUEST_CODE ) {


            try {

                Uri uri = data.getData();
                /**
                 * kid painter
                 */
                if(!YHUtils.isMonkeyTesting(getActivity()))
                    Starter.startPhotoPainter(getActivity(), uri, MyApplicationContext.getMyGalleryRoot().getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
