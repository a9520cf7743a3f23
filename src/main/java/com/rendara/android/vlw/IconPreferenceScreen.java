/*
 * A plain preference drawn with the preference_icon layout, whose icon view is set to the
 * live_wallpaper_manager image each time the row is bound.
 */
package com.rendara.android.vlw;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rendara.android.vlw.lamp.R;

public class IconPreferenceScreen extends Preference {

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		// The layout must contain an ImageView with id icon, or this cast or call fails.
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.live_wallpaper_manager);
	}

}
