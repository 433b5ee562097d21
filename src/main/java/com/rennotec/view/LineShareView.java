/*
 * Inflates the share_view layout into this LinearLayout, finds its six share icons and makes
 * itself the click listener of each. A tap is matched by view id to the corresponding method of
 * the one onItemClick listener set through setOnItemClick; until a listener is set, taps are
 * ignored.
 */
package com.rennotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennotec.R;

public class LineShareView extends LinearLayout implements View.OnClickListener {

private ImageView firstShareIcon;
private ImageView secondShareIcon;
private ImageView thirdShareIcon;
private ImageView fourthShareIcon;
private ImageView fifthShareIcon;
private ImageView sixthShareIcon;

public LineShareView(Context context) {
this(context, null);
}
/**
 * Because inflate is given this view as its root, it attaches the layout and returns this view
 * itself, not the layout's top element.
 */
private View rootView;
/**
 * Every id looked up here must exist in share_view, otherwise findViewById returns null and the
 * setOnClickListener calls below throw.
 */
public LineShareView(Context context, AttributeSet attrs) {
super(context, attrs);
rootView = View.inflate(context, R.layout.share_view, this);
sixthShareIcon = (ImageView) rootView.findViewById(R.id.sixth_share_icon);
firstShareIcon=(ImageView)rootView.findViewById(R.id.first_share_icon);
secondShareIcon=(ImageView)rootView.findViewById(R.id.second_share_icon);
thirdShareIcon=(ImageView)rootView.findViewById(R.id.third_share_icon);
fourthShareIcon=(ImageView)rootView.findViewById(R.id.fourth_share_icon);
fifthShareIcon=(ImageView)rootView.findViewById(R.id.fifth_share_icon);

fifthShareIcon.setOnClickListener(this);
fourthShareIcon.setOnClickListener(this);
thirdShareIcon.setOnClickListener(this);
secondShareIcon.setOnClickListener(this);
firstShareIcon.setOnClickListener(this);
sixthShareIcon.setOnClickListener(this);
}

private onItemClick itemClickListener;
/**
 * Dispatches on the tapped view's id; an id other than the six icons, or a null listener, does
 * nothing.
 */
@Override
public void onClick(View view) {
switch (view.getId()){
case R.id.first_share_icon:
if(itemClickListener!=null){
itemClickListener.onFirstShareClick(view);
}
break;
case R.id.second_share_icon:
if(itemClickListener!=null){
itemClickListener.onSecondShareClick(view);
}
break;
case R.id.third_share_icon:
if(itemClickListener!=null){
itemClickListener.onThirdShareClick(view);
}
break;
case R.id.fourth_share_icon:
if(itemClickListener!=null){
itemClickListener.onFourthShareClick(view);
}
break;
case R.id.fifth_share_icon:
if(itemClickListener!=null){
itemClickListener.onFifthShareClick(view);
}
break;
case R.id.sixth_share_icon:
if(itemClickListener!=null){
itemClickListener.onSixthShareClick(view);
}
break;
default:
break;
}
}
/**
 * Replaces any earlier listener; passing null makes all six icons ignore taps again.
 */
public void setOnItemClick(onItemClick listener){
this.itemClickListener=listener;
}

public static interface onItemClick{
void onFirstShareClick(View view);
void onSecondShareClick(View view);
void onThirdShareClick(View view);
void onFourthShareClick(View view);
void onFifthShareClick(View view);
void onSixthShareClick(View view);

}
}
