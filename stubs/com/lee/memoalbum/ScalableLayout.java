/*
 * Stand-in for the ScalableLayout library that the app used (not served by any registry here): a
 * small working replacement with only the members the app calls. Children are placed in base
 * units; the layout takes its real width, keeps the base aspect ratio, and scales each child's
 * box and text size by realWidth / baseWidth.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class ScalableLayout extends ViewGroup {

	private final float baseWidth;
	private final float baseHeight;
	private final HashMap<View, float[]> boxes = new HashMap<View, float[]>();
	private final HashMap<TextView, Float> textSizes = new HashMap<TextView, Float>();

	public ScalableLayout(Context context, float baseWidth, float baseHeight) {
		super(context);
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}

	/** Adds a child at (left, top) with the given size, all in base units. */
	public void addView(View child, float left, float top, float width, float height) {
		boxes.put(child, new float[] { left, top, width, height });
		addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Sets a text size in base units, applied scaled at every measure. */
	public void setScale_TextSize(TextView textView, float textSize) {
		textSizes.put(textView, textSize);
		requestLayout();
	}

	private float scale() {
		return getMeasuredWidth() / baseWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Math.round(baseWidth) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, Math.round(width * baseHeight / baseWidth));
		float scale = scale();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float[] box = boxes.get(child);
			if (box == null) {
				continue;
			}
			Float textSize = textSizes.get(child);
			if (textSize != null && ((TextView) child).getTextSize() != textSize * scale) {
				((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
			}
			child.measure(MeasureSpec.makeMeasureSpec(Math.round(box[2] * scale), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.round(box[3] * scale), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float scale = scale();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float[] box = boxes.get(child);
			if (box == null) {
				continue;
			}
			int left = Math.round(box[0] * scale);
			int top = Math.round(box[1] * scale);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
