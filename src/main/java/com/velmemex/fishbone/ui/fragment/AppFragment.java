/*
 * Shows a screen with two clickable layouts and a hint line. After the layout is inflated,
 * onViewCreated looks up the views, sets the hint text and loads a rotate animation into
 * arrowAnim. It then attaches a single ContactsLayoutClickListener, built with this fragment, to
 * both layouts.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 通信录界面内容
 *
 */
public class AppFragment extends BaseFragment{
	
	private ImageView arrowImage;
	private Animation arrowAnim;
	
	private TextView hintView;
	
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	
	/**
	 * Runs from onViewCreated. It uses the inherited context to load the animation resource.
	 */
	private void initViews(View rootView){
		topLayout=(LinearLayout)rootView.findViewById(R.id.app_contacts_top);
		bottomLayout=(LinearLayout)rootView.findViewById(R.id.app_contacts_bottom);
		hintView=(TextView)rootView.findViewById(R.id.app_contacts_hint);
		
		arrowImage=(ImageView)rootView.findViewById(R.id.app_contacts_hint_img);
		arrowAnim=AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		
		hintView.setText(R.string.app_contacts_hint);
	}
	
	private void bindListeners(){
		// One listener instance is shared by the top and bottom layouts.
		ContactsLayoutClickListener clickListener=new ContactsLayoutClickListener(this);
		topLayout.setOnClickListener(clickListener);
		bottomLayout.setOnClickListener(clickListener);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.main_app_contacts, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}
}
