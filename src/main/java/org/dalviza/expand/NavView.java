/*
 * Builds a bottom tab bar: a vertical LinearLayout holds a frame of pages that takes all spare
 * height, plus a 55 dp RadioGroup with one icon-and-label button per page. Button ids are page
 * index plus one. The checked-change listener turns that id back into an index, shows that page
 * and hides the one in lastIndex. It then reports the index through GlobalUtils.methodReflect
 * under the name navCallback. setSelectedIndex drives the same listener by checking a button, so
 * code and touches switch pages the same way.
 */
package org.dalviza.expand;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;

public class NavView extends RelativeLayout {

	private RadioGroup rg;
	private FrameLayout pageFrame = null;
	private int lastIndex = 0;
	
	/**
	 * pages, icons and labs must be non-null and of one equal, non-zero length, otherwise a plain
	 * Exception is thrown before any view is built; icons holds drawable resource ids.
	 */
	public NavView(final Context context, final View[] pages, int[] icons, String[] labs, ColorStateList csl, final int bgColor) throws Exception {
		super(context);
		
		if(pages==null||icons==null||labs==null){
			throw new Exception("exp::have a null param at lease");
		}
		int count = pages.length;
		if(count<1||count!=icons.length||count!=labs.length)
			throw new Exception("exp::length is error");
				
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		
		pageFrame = new FrameLayout(context);
		// Height 0 with weight 1 lets the page frame fill whatever the tab bar leaves in the
		// vertical LinearLayout.
		LinearLayout.LayoutParams pageFrameParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                0,
                1.0f);
        pageFrame.setLayoutParams(pageFrameParams);

		rg = new RadioGroup(context);
		rg.setBackgroundColor(bgColor);
		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.setGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams rgLayoutParam = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT,(int)(55*ScreenUtils.getDensity()));
		rg.setLayoutParams(rgLayoutParam);
		
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
			radioButton.setButtonDrawable(android.R.color.transparent);
			// Id i + 1 pairs button i with page i, since the listener subtracts one from the
			// checked id.
			radioButton.setId(i + 1);
			Drawable drawable = getResources().getDrawable(icons[i]);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			radioButton.setCompoundDrawables(null, drawable, null, null);
			radioButton.setTextSize(12);
			radioButton.setText(labs[i]);
			
			radioButton.setTextColor(csl);
			
			// Each button gets an equal share of the screen width, e.g. 1080 px over 4 tabs gives
			// 270 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ScreenUtils.getDisplayMetrics().widthPixels / count,
					LayoutParams.WRAP_CONTENT);
			rg.addView(radioButton, params);
			
			// Every page starts hidden; the first check below makes one visible.
			pages[i].setVisibility(GONE);
			pageFrame.addView(pages[i]);
		}
		// Starting at the last page makes the first check below count as a change, which shows
		// page 0. With a single page the two indexes match, so that page is shown here.
		lastIndex=count-1;
		if(count==1)
			pages[0].setVisibility(VISIBLE);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				final int currentIndex=checkedId-1;
				if(currentIndex!=lastIndex){
					View v=pageFrame.getChildAt(currentIndex);
					// An EmptyView page is never shown: the previous button is checked again, and
					// that nested call sees the same index as lastIndex and does nothing. The
					// callback still gets the empty tab's index, e.g. tapping tab 2 from tab 0
					// reverts to tab 0 and reports 2.
					if(!(v instanceof EmptyView)){
						v.setVisibility(VISIBLE);
						pageFrame.getChildAt(lastIndex).setVisibility(GONE);
						lastIndex=currentIndex;
					}else{
						group.check(lastIndex+1);
					}
					GlobalUtils.methodReflect(context, "navCallback", currentIndex);
				}
			}
		});
		
		rg.check(rg.getChildAt(0).getId());
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		linearLayout.addView(pageFrame);  
        linearLayout.addView(rg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * index must be below the button count, or getChildAt returns null and getId throws a
	 * NullPointerException.
	 */
	public void setSelectedIndex(int index){
		rg.check(rg.getChildAt(index).getId());
	}
}
